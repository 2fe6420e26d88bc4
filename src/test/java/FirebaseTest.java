/*
 * Checks what FIRHelper sends Unity. It covers remote config read from the file named by
 * remoteconfig.values and the fail message when that file is unset. It also covers rating with and
 * without the Play Store package, and the reboot flag kept in shared preferences.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.games.helper.fir.FIRHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

public class FirebaseTest extends GameTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void remoteConfigValuesReachTheGame() {
        System.setProperty("remoteconfig.values", "example/remoteconfig.properties");
        FIRHelper.getInstance().getIdxAds();
        // The four messages must arrive in this order: the dash-joined numbers, then the two
        // links, then the other config.
        assertEquals(Arrays.asList("MyApp.nativeOnGetFull 3-45-1-30-1-1", "MyApp.nativeOnGetLkFc https://example.com/fc",
                "MyApp.nativeOnGetLkDc https://example.com/dc", "MyApp.nativeOnOtherCf 1,2-dark"), messages());
    }

    @Test
    public void missingRemoteConfigKeysGetTheirDefaults() throws Exception {
        File values = folder.newFile();
        // Only maxver and time are given, so they produce 4 and 50. Everything else takes its
        // default: 0, 60, 2 and 0, empty links, and 0,0-0.
        Files.writeString(values.toPath(), "maxver=4\ntime=50\n");
        System.setProperty("remoteconfig.values", values.getPath());
        FIRHelper.getInstance().getIdxAds();
        assertEquals(Arrays.asList("MyApp.nativeOnGetFull 4-50-0-60-2-0", "MyApp.nativeOnGetLkFc ",
                "MyApp.nativeOnGetLkDc ", "MyApp.nativeOnOtherCf 0,0-0"), messages());
    }

    @Test
    public void failedFetchTellsTheGame() {
        // With no values file the fetch fails, and the game gets an empty fail message.
        FIRHelper.getInstance().getIdxAds();
        assertEquals(Collections.singletonList("MyApp.nativeOnGetFullFail "), messages());
    }

    @Test
    public void rateAppOpensTheStorePageWithoutTheStoreApp() {
        FIRHelper.getInstance().showRateApp();
        idle();
        // Without the store app, the store page opens as a market link to the app's own package.
        assertEquals("market://details?id=com.unity3d.player", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateAppRunsTheReviewWithTheStoreApp() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // With com.android.vending installed, rating takes the review path, which logs once under
        // Review and starts no screen.
        shadowOf(activity.getPackageManager()).installPackage(store);
        FIRHelper.getInstance().showRateApp();
        assertEquals(1, logs("Review").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rebootFlagIsAnsweredOnceThenCleared() throws Exception {
        SharedPreferences preferences = activity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
        // The flag is answered true once and is false after the looper runs. It stays false after
        // the game starts again.
        preferences.edit().putBoolean("key_devices_rb", true).commit();
        assertTrue(FIRHelper.getInstance().getReboot());
        idle();
        assertFalse(preferences.getBoolean("key_devices_rb", true));
        startGame();
        assertFalse(FIRHelper.getInstance().getReboot());
    }
}
