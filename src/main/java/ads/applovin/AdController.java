/*
 * The fallback behind MaxAdManager. Once initialize has run, each failed MAX load makes it load a
 * backup ad of that type, unless one is loaded or loading, and when no MAX ad is ready the show
 * calls hand over to it. Backup ads tell the game what they did with the same AdsHelper codes as
 * MaxAdManager's, and pay their revenue to it.
 */
package ads.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.games.helper.ads.AdsHelper;
import com.unity3d.player.UnityPlayer;

/**
 * One lazily created instance holds all the state. For each ad type, the loading and loaded flags
 * together allow at most one backup load in flight, and keep a loaded backup from being loaded
 * again.
 */
public class AdController {
    private static AdController instance = null;

    /**
     * Synchronized, so two threads calling this at the same time get the same instance.
     */
    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    // Set by initialize, which runs on its own thread after MAX has started.
    private volatile boolean ready = false;
    /**
     * Created on the first failed MAX load after initialize and reused for every later backup
     * load. While it is null, the show methods report nothing to show.
     */
    private MaxInterstitialAd interstitialAd = null;
    private MaxRewardedAd rewardedAd = null;
    /**
     * Loading is true from loadAd until a load callback arrives. Loaded is true from a successful
     * load until a show takes the ad.
     */
    private boolean interstitialLoading = false;
    private boolean interstitialLoaded = false;
    private boolean rewardedLoading = false;
    private boolean rewardedLoaded = false;
    /**
     * Cleared when a backup rewarded ad is displayed and set by onUserRewarded, so that onAdHidden
     * can tell whether this show earned the reward.
     */
    private boolean rewardGranted = false;

    /**
     * Until this runs, both load-failed handlers return at once, so MAX failures before it load no
     * backups.
     */
    public void initialize() {
        ready = true;
    }

    /**
     * Builds the backup interstitial once, then starts a load unless a backup is already loaded or
     * loading. For example, two MAX failures before the backup answers start only one load: the
     * first sets interstitialLoading, and the second returns at that check.
     */
    public void onInterstitialLoadFailed() {
        if (!ready) return;
        if (interstitialAd == null) {
            // The ad is tied to whichever activity is current when it is first built.
            interstitialAd = new MaxInterstitialAd("YOUR_BACKUP_INTERSTITIAL_AD_UNIT_ID", UnityPlayer.currentActivity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    interstitialLoading = false;
                    interstitialLoaded = true;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Only loading is cleared, so the next failed MAX load tries again.
                    interstitialLoading = false;
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdsHelper.javaOnShowFull(2, 4);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdsHelper.javaOnShowFull(7, 4);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A failed display sends the same 7 as a close, so the game hears the ad end
                    // either way.
                    AdsHelper.javaOnShowFull(7, 4);
                }
            });
            // Backup impressions report revenue to the same MaxAdManager that handles MAX's own
            // ads.
            interstitialAd.setRevenueListener(MaxAdManager.getInstance());
        }
        if (interstitialLoaded || interstitialLoading) return;
        interstitialLoading = true;
        interstitialAd.loadAd();
    }

    public void onRewardedLoadFailed() {
        if (!ready) return;
        if (rewardedAd == null) {
            rewardedAd = MaxRewardedAd.getInstance("YOUR_BACKUP_REWARDED_AD_UNIT_ID", UnityPlayer.currentActivity);
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    rewardGranted = true;
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    rewardedLoading = false;
                    rewardedLoaded = true;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    rewardedLoading = false;
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Reset on each display, so a reward from an earlier show cannot count for
                    // this one.
                    rewardGranted = false;
                    AdsHelper.javaOnShowGift(2, 4);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // For example, display, reward, hide sends 2;4 then 5;4, while display then
                    // hide sends 2;4 then 4;4.
                    AdsHelper.javaOnShowGift(rewardGranted ? 5 : 4, 4);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A failed display sends 4, the same as closing without a reward.
                    AdsHelper.javaOnShowGift(4, 4);
                }
            });
            rewardedAd.setRevenueListener(MaxAdManager.getInstance());
        }
        if (rewardedLoaded || rewardedLoading) return;
        rewardedLoading = true;
        rewardedAd.loadAd();
    }

    /**
     * Returns false when no backup was built, none has loaded, or the SDK says it is not ready.
     * Otherwise it returns true before the ad actually appears.
     */
    public boolean showInterstitial() {
        if (interstitialAd == null || !interstitialLoaded || !interstitialAd.isReady()) return false;
        // A backup ad shows once; the next failed MAX load loads another.
        interstitialLoaded = false;
        // The show is posted to the UI thread because callers may be on another thread.
        UnityPlayer.currentActivity.runOnUiThread(() -> interstitialAd.showAd(UnityPlayer.currentActivity));
        return true;
    }

    /**
     * Works as showInterstitial does; once shown, another backup needs another failed MAX load.
     */
    public boolean showRewarded() {
        if (rewardedAd == null || !rewardedLoaded || !rewardedAd.isReady()) return false;
        rewardedLoaded = false;
        UnityPlayer.currentActivity.runOnUiThread(() -> rewardedAd.showAd(UnityPlayer.currentActivity));
        return true;
    }
}
