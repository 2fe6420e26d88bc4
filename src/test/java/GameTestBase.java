import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import ads.applovin.AdController;
import ads.applovin.MaxAdManager;
import com.games.helper.ads.AdsHelper;
import com.games.helper.billing.BillingHelper;
import com.games.helper.fir.FIRHelper;
import com.games.helper.game.GGHelper;
import com.games.helper.game.SnapshotCoordinator;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Starts the game as UnityHost does. Robolectric keeps static fields from test to test, so the
 * project's singletons, the device's sign-in and the stand-in settings start anew each time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.matches("(applovin|billing|remoteconfig|games)\\..*"))
                .forEach(System::clearProperty);
        setStatic(MaxAdManager.class, "instance", null);
        setStatic(AdController.class, "instance", null);
        setStatic(FIRHelper.class, "mInstance", null);
        setStatic(GGHelper.class, "mInstance", null);
        setStatic(SnapshotCoordinator.class, "mInstance", null);
        BillingHelper.mInstance = null;
        AdsHelper.isShowBanner = false;
        activity = UnityHost.startGame();
        setStatic(BillingHelper.class, "mActivity", activity);
        setStatic(FIRHelper.class, "mActivity", activity);
        GoogleSignIn.getClient(activity, null).signOut();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the given tag has logged so far, once the main looper has run. */
    protected static List<String> logs(String tag) {
        idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The messages Unity has received so far, as "MyApp.method message". */
    protected static List<String> messages() {
        return logs("Unity");
    }
}
