/*
 * Drives MaxAdManager with MAX behaviour set through applovin system properties and checks what
 * reaches the Unity, FirebaseAnalytics and AppsFlyer logs. GameTestBase resets the singletons and
 * settings, and getHelper then takes a fresh manager. idle and idleFor run the main looper so that
 * posted loads, retries and callbacks happen before the asserts.
 */
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import ads.applovin.MaxAdManager;
import com.games.helper.game.GameHelper;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class AdsTest extends GameTestBase {
    private MaxAdManager ads;

    @Before
    public void getHelper() {
        ads = MaxAdManager.getInstance();
    }

    /**
     * Matches by prefix, so events count whatever parameters follow their name; logs runs the
     * looper first, so pending events are included.
     */
    private static long count(String tag, String prefix) {
        return logs(tag).stream().filter(msg -> msg.startsWith(prefix)).count();
    }

    @Test
    public void initSdkStartsOnceAndLoadsEveryAd() {
        // A second initSdk must not start everything again, so each ad's api-called event appears
        // only once.
        ads.initSdk();
        ads.initSdk();
        idle();
        assertEquals(1, count("AppsFlyer", "af_inters_api_called"));
        assertEquals(1, count("AppsFlyer", "af_rewarded_api_called"));
        // Rewarded state is -1 before initSdk, 0 after a failed load and 1 after a successful one,
        // as failedLoadRetriesAfterTwoSeconds also checks.
        assertEquals(1, ads.getRewardedState());
        assertTrue(ads.showBanner());
    }

    @Test
    public void interstitialShowsOnceAtATimeAndReloads() {
        ads.initSdk();
        idle();
        assertTrue(ads.showInterstitial());
        // No looper task has run since the first show, so no ad is loaded yet. messages() then
        // runs the looper, letting the ad display, hide and reload: that gives two api-called
        // events and lets the third show succeed.
        assertFalse(ads.showInterstitial());
        assertTrue(messages().containsAll(Arrays.asList("MyApp.nativeOnShowFull 2;4", "MyApp.nativeOnShowFull 7;4")));
        assertEquals(1, count("FirebaseAnalytics", "af_inters"));
        assertEquals(2, count("AppsFlyer", "af_inters_api_called"));
        assertTrue(ads.showInterstitial());
    }

    @Test
    public void rewardedReportsWhetherTheRewardCame() {
        ads.initSdk();
        idle();
        assertTrue(ads.showRewarded());
        assertEquals("MyApp.nativeOnShowGift 5;4", messages().get(messages().size() - 1));
        // With the reward turned off, the same flow ends in 4;4, and the state is back to 1
        // because the ad reloaded after the show.
        System.setProperty("applovin.rewarded", "false");
        assertTrue(ads.showRewarded());
        assertEquals("MyApp.nativeOnShowGift 4;4", messages().get(messages().size() - 1));
        assertEquals(1, ads.getRewardedState());
    }

    @Test
    public void bannerShowsOnlyOnceLoadedAndHides() {
        ads.initSdk();
        // One task is not enough for the banner to load, so showBanner must refuse until idle
        // finishes the load.
        shadowOf(getMainLooper()).runOneTask();
        assertFalse(ads.showBanner());
        idle();
        assertTrue(ads.showBanner());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the first child of the last view added to the content frame.
        View banner = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(ads.isBannerShowing());
        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(ads.isBannerShowing());
        // The show and hide messages must be the first two that Unity received.
        assertEquals(Arrays.asList("MyApp.nativeOnVisibleBanner 1", "MyApp.nativeOnVisibleBanner 0"), messages().subList(0, 2));
    }

    @Test
    public void everyPaidImpressionReachesRevenue() {
        System.setProperty("applovin.revenue", "0.25");
        ads.initSdk();
        idle();
        ads.showRewarded();
        assertTrue(messages().contains("MyApp.nativeOnRevenueAds 0.25"));
        assertEquals(0.25, GameHelper.mVlRevenue, 0);
        assertEquals(1, count("FirebaseAnalytics", "ad_impression"));
        assertEquals(1, count("AppsFlyer", "ad_revenue AppLovin/APPLOVIN_MAX 0.25 USD"));
    }

    @Test
    public void failedLoadRetriesAfterTwoSeconds() {
        // With fill off, the first load fails and moves the state from -1 to 0.
        assertEquals(-1, ads.getRewardedState());
        System.setProperty("applovin.fill", "false");
        ads.initSdk();
        idle();
        assertEquals(0, ads.getRewardedState());
        System.setProperty("applovin.fill", "true");
        // The retry is due exactly 2000 ms after the failure. At 1999 ms nothing has loaded; 1 ms
        // later the load runs and succeeds, because fill is back.
        idleFor(1999);
        assertEquals(0, count("AppsFlyer", "af_inters_api_called"));
        idleFor(1);
        assertEquals(1, count("AppsFlyer", "af_inters_api_called"));
        assertEquals(1, ads.getRewardedState());
    }

    @Test
    public void adControllerServesBackupsWhenMaxHasNoFill() throws Exception {
        // Fill is turned off per unit, only for the two MAX units, so the backups under their own
        // unit IDs still fill.
        System.setProperty("applovin.fill.YOUR_INTERSTITIAL_AD_UNIT_ID", "false");
        System.setProperty("applovin.fill.YOUR_REWARDED_AD_UNIT_ID", "false");
        ads.initSdk();
        idle();
        // AdController starts on its own thread; each failed retry tells it again.
        boolean shown = false;
        // The sleep gives AdController's thread time to run initialize. Each idleFor moves the
        // clock well past a MAX retry, and that retry's failure loads a backup once initialize has
        // run. Twenty tries bound the wait.
        for (int tries = 0; !shown && tries < 20; tries++) {
            Thread.sleep(50);
            idleFor(64000);
            shown = ads.showInterstitial();
        }
        assertTrue(shown);
        assertTrue(ads.showRewarded());
        assertTrue(messages().containsAll(Arrays.asList("MyApp.nativeOnShowFull 7;4", "MyApp.nativeOnShowGift 5;4")));
        // The backup's unit name on the impression shows its revenue went through MaxAdManager.
        assertEquals(1, count("FirebaseAnalytics", "ad_impression ad_unit_name=YOUR_BACKUP_INTERSTITIAL_AD_UNIT_ID"));
    }
}
