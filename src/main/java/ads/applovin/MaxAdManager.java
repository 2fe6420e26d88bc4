/*
 * Drives AppLovin MAX interstitial, rewarded and banner ads for a Unity game, and forwards their
 * events and revenue to the game and to analytics. initSdk must run first. Its completion callback
 * sets initState to 1, which loadInterstitialAd and loadRewardedAd require before they create
 * their ad objects and start the first load. Listener callbacks then keep the loaded and showing
 * flags current, reload after each ad closes or fails, and retry failed loads with growing delays.
 * The show methods read those flags and hand over to AdController when no MAX ad is ready, and
 * every paid impression reaches onAdRevenuePaid.
 */
package ads.applovin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.facebook.ads.AdSettings;
import com.games.helper.ads.AdsHelper;
import com.games.helper.game.GameHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Holds all ad state in one object and serves as the revenue listener for every ad it creates.
 */
public class MaxAdManager implements MaxAdRevenueListener {
    // region instance
    private static MaxAdManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static MaxAdManager getInstance() {
        if (instance == null) {
            instance = new MaxAdManager();
        }
        return instance;
    }

    // region properties

    public MaxAdManager() {
        // Sets every field to the same starting values its declaration gives, so a new instance
        // starts with nothing loaded, nothing showing and the SDK not initialized.
        interstitialAd = null;
        rewardedAd = null;
        bannerView = null;
        appOpenAd = null;
        initState = -1; //0 initializing, 1 initialized
        interstitialLoaded = false;
        rewardedLoaded = false;
        bannerReady = false;
        rewardGranted = false;
        interstitialRetryCount = 0;
        rewardedRetryCount = 0;
        rewardedState = -1;
        interstitialShowing = false;
        rewardedShowing = false;
    }

    private MaxInterstitialAd interstitialAd = null;
    private MaxRewardedAd rewardedAd = null;
    private MaxAdView bannerView = null;
    private MaxAppOpenAd appOpenAd = null;
    private int initState = -1; //0 intializing, 1 initialized, -1 not init
    private boolean interstitialLoaded = false;
    private boolean rewardedLoaded = false;
    private boolean bannerReady = false;
    /**
     * Set by onUserRewarded, and cleared before each show and again on display. onAdHidden reads
     * it to choose which result to report.
     */
    private boolean rewardGranted = false;
    /**
     * Count consecutive load failures. Each successful load resets the count to 0, and the count
     * sets the retry delay.
     */
    private int interstitialRetryCount = 0;
    private int rewardedRetryCount = 0;
    private int rewardedState = -1; //-1 not request load, 0 loading, 1 loaded

    /**
     * Block a second show while an ad is on screen. They are set when a show is dispatched and
     * cleared only in onAdHidden or onAdDisplayFailed.
     */
    private boolean interstitialShowing = false;
    private boolean rewardedShowing = false;


    /**
     * Restarts loading on the existing interstitial object. Clearing the flag first stops
     * showInterstitial from using an ad that is being replaced. Its callers run from that object's
     * listener, so interstitialAd is non-null here.
     */
    private void loadInterstitial() {
        interstitialLoaded = false;
        interstitialAd.loadAd();
    }

    private void loadRewarded() {
        // Marks a load in progress, so getRewardedState reports 0 until onAdLoaded sets 1.
        rewardedState = 0;
        rewardedLoaded = false;
        rewardedAd.loadAd();
    }

    public boolean showInterstitial() {
        if (interstitialShowing) return false;
        // All three checks are needed: the object exists, our listener saw a load succeed, and the
        // SDK still reports the ad ready.
        if (interstitialAd != null && interstitialLoaded && interstitialAd.isReady()) {
            interstitialShowing = true;
            // The flag is set before posting to the UI thread, so a second call that arrives
            // before the post runs returns false.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.showAd(UnityPlayer.currentActivity);
                    GameHelper.logFirEventNotParam("af_inters");
                }
            });
            return true;
        }
        // When the object was never created, for example because initState was not yet 1 or
        // mRequestFull was false, this retries creation on the UI thread. loadInterstitialAd
        // returns early while either condition still holds.
        if (interstitialAd == null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                }
            });
        }
        // Whenever no MAX ad was shown, AdController's result becomes this method's result.
        return AdController.getInstance().showInterstitial();
    }

    public boolean showRewarded() {
        if (rewardedShowing) return false;

        if (rewardedAd != null && rewardedLoaded && rewardedAd.isReady()) {
            rewardedShowing = true;
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag before showing keeps a reward from an earlier view from
                    // counting for this one.
                    rewardGranted = false;
                    rewardedAd.showAd(UnityPlayer.currentActivity);
                    GameHelper.logFirEventNotParam("af_reward");
                }
            });
            return true;
        }

        if (rewardedAd == null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewardedAd();
                }
            });
        }
        // As with interstitials, any case that did not show a MAX ad ends here.
        return AdController.getInstance().showRewarded();
    }

    public void onInitialized() {
    }

    public boolean showBanner() {
        // Returns false, with no UI work, unless a banner view exists and is marked ready.
        if (bannerView == null) return false;
        if (!bannerReady) return false;

        // The game is told the banner is visible before the UI work posted below runs.
        AdsHelper.javaOnVisibleBanner("1");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds 0.5 and rounds, so a position of 99.6 gives round(100.1) = 100 and a
                // position of 100.0 gives round(100.5) = 101.
                int p = Math.round(AdsHelper.mPositionBanner + 0.5f);
                // The cast requires the banner's parent layout to supply RelativeLayout
                // parameters, and it throws otherwise.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                param.bottomMargin = p;
                bannerView.setVisibility(View.VISIBLE);
                // Resumes the refresh that hideBanner stops, so a hidden banner does not keep
                // refreshing.
                bannerView.startAutoRefresh();
            }
        });
        return true;
    }

    public void onResumed() {

    }

    public void onPaused() {

    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Records the impression revenue in four places: GameHelper.mVlRevenue keeps the latest
        // value, the game is told through javaOnRevenueAds, Firebase gets an ad_impression event,
        // and AppsFlyer gets an ad revenue entry.
        double revenue = ad.getRevenue();
        GameHelper.mVlRevenue = revenue;
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, "appLovin");
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getLabel());
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.getAdUnitId());
        params.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        analytics.logEvent("ad_impression", params);
        AdsHelper.javaOnRevenueAds(revenue);
        // Credits the network that served the ad and names AppLovin MAX as the mediation network.
        // The extra map carries the same unit ID and format label as the Firebase bundle.
        AFAdRevenueData adRevenueData = new AFAdRevenueData(ad.getNetworkName(), MediationNetwork.APPLOVIN_MAX, "USD", revenue);
        Map<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("ad_unit", ad.getAdUnitId());
        additionalParams.put("ad_type", ad.getFormat().getLabel());
        AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParams);

    }


    /**
     * Returns -1 before the first rewarded load, 0 while a load or scheduled retry is pending, and
     * 1 once loaded. After a show, onAdHidden's reload sets it back to 0.
     */
    public int getRewardedState() {
        return rewardedState;
    }

    public void hideBanner() {
        // Skips under the same conditions that make showBanner return false.
        if (bannerView == null) return;
        if (!bannerReady) return;

        AdsHelper.javaOnVisibleBanner("0");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(View.GONE);
                bannerView.stopAutoRefresh();
            }
        });

    }


    public void initSdk() {
        // Runs at most once. Any state other than -1, including an initialization still in
        // progress, makes later calls return at once.
        if (initState != -1) return;

        initState = 0;
        AdSettings.setDataProcessingOptions(new String[]{});

        AppLovinSdkInitializationConfiguration initConfig
                = AppLovinSdkInitializationConfiguration
                .builder("YOUR_APPLOVIN_SDK_KEY",
                        UnityPlayer.currentActivity)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();

        // The listener sets initState to 1 and only then starts the first interstitial, rewarded
        // and banner loads, because the load methods return early unless initState is 1.
        AppLovinSdk.getInstance(UnityPlayer.currentActivity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration config) {
                initState = 1;
                onInitialized();

                loadInterstitialAd();
                loadRewardedAd();
                loadBannerAd();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AdController.getInstance().initialize();
                    }
                }).start();


            }
        });


    }

    /**
     * With no banner object this reports false. Otherwise it uses AdsHelper.isShowBanner rather
     * than the view's own visibility.
     */
    public boolean isBannerShowing(){
        if(bannerView == null){
            return false;
        }else{
            return AdsHelper.isShowBanner;
        }
    }




    public void loadInterstitialAd() {
        if (initState != 1) return;
        if (!AdsHelper.mRequestFull) return;
        // Creates the interstitial object only once. Later calls return here, and all reloads go
        // through loadInterstitial on the same object.
        if (interstitialAd != null) {
            return;
        }
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", UnityPlayer.currentActivity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // A success resets the retry count, so the next series of failures starts again at
                // a 2 second delay.
                interstitialRetryCount = 0;
                interstitialLoaded = true;
                GameHelper.LogAFEvent("af_inters_api_called", "", "");
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                AdsHelper.javaOnShowFull(2, 4);
                GameHelper.LogAFEvent("af_inters_displayed", "", "");
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                // Clearing the flag and reloading as soon as the ad closes gets the next ad ready.
                // A display failure below does the same.
                interstitialShowing = false;
                AdsHelper.javaOnShowFull(7, 4);
                loadInterstitial();
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Interstitial Ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                interstitialRetryCount++;
                // Doubles the delay per failure and caps the exponent at 6. The first failure
                // waits 2^1 = 2 s (2000 ms), the sixth waits 64 s, and the tenth still waits
                // 2^min(6,10) = 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetryCount)));

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitial();
                    }
                }, delayMillis);

                // AdController is told about the failure right away, without waiting for the
                // delayed retry.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdController.getInstance().onInterstitialLoadFailed();
                    }
                });

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }


            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, MaxError maxError) {
                interstitialShowing = false;
                AdsHelper.javaOnShowFull(7, 4);
                loadInterstitial();
            }
        });

        interstitialAd.setRevenueListener(this);

        // Load the first ad
        interstitialAd.loadAd();
    }


    public void loadRewardedAd() {
        if (initState != 1) return;
        // Uses the same creation rules as loadInterstitialAd, but the gate is mRequestGift.
        if (!AdsHelper.mRequestGift) return;

        if (rewardedAd != null) {
            return;
        }

        rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", UnityPlayer.currentActivity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                rewardGranted = true;
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                rewardedRetryCount = 0;
                rewardedLoaded = true;
                rewardedState = 1;
                GameHelper.LogAFEvent("af_rewarded_api_called", "", "");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // A failure leaves the state at 0 rather than -1, because a retry is already
                // scheduled below.
                rewardedState = 0;
                // Rewarded ad failed to load
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                rewardedRetryCount++;

                // Uses the same capped backoff as interstitials: 2, 4, 8, 16, 32, then 64 seconds
                // for every later failure until a load succeeds.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetryCount)));

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRewarded();
                    }
                }, delayMillis);

                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdController.getInstance().onRewardedLoadFailed();
                    }
                });

            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                // Clears the flag again when the ad appears, so only a reward that arrives during
                // this view counts.
                rewardGranted = false;
                AdsHelper.javaOnShowGift(2, 4);
                GameHelper.LogAFEvent("af_rewarded_ad_displayed", "", "");
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                // The close reports one of two outcomes, depending on whether onUserRewarded fired
                // during this view.
                if (!rewardGranted) {
                    AdsHelper.javaOnShowGift(4, 4);
                } else {
                    AdsHelper.javaOnShowGift(5, 4);
                }
                rewardedShowing = false;
                loadRewarded();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, MaxError maxError) {
                // A display failure reports the same outcome as a close without a reward, then
                // frees the show guard and reloads.
                AdsHelper.javaOnShowGift(4, 4);
                rewardedShowing = false;
                loadRewarded();
            }
        });

        // Registers this manager, so rewarded impressions also reach onAdRevenuePaid.
        rewardedAd.setRevenueListener(this);

        rewardedAd.loadAd();
    }

    public void loadBannerAd() {
        if (initState != 1) return;
        // Creates the banner only once. It waits hidden, with auto-refresh stopped, at the bottom
        // of the activity's content until showBanner.
        if (bannerView != null) {
            return;
        }
        bannerView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", UnityPlayer.currentActivity);
        bannerView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                bannerReady = true;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });

        int height = Math.round(50 * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout layout = new RelativeLayout(UnityPlayer.currentActivity);
        layout.addView(bannerView, param);
        UnityPlayer.currentActivity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerView.setVisibility(View.GONE);
        bannerView.stopAutoRefresh();

        bannerView.setRevenueListener(this);
        bannerView.loadAd();
    }


}
