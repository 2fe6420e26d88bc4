/* Stand-in for AppLovin MAX's interstitial ad (ad service). A load posts onAdLoaded, or
 * onAdLoadFailed when setting applovin.fill.<ad unit id> (else applovin.fill) is false. A show of a
 * loaded ad posts displayed, revenue paid, rewarded (for a rewarded ad, unless setting
 * applovin.rewarded is false: the viewer closed it early) and hidden; of an ad not loaded,
 * display failed. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready = false;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(new MaxAd(adUnitId, MaxAdFormat.INTERSTITIAL));
    }

    MaxInterstitialAd(MaxAd ad) {
        this.ad = ad;
    }

    static boolean fills(String adUnitId) {
        return Boolean.parseBoolean(System.getProperty("applovin.fill." + adUnitId, System.getProperty("applovin.fill", "true")));
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = fills(ad.getAdUnitId());
            if (ready) listener.onAdLoaded(ad);
            else listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        final boolean shown = ready;
        ready = false;
        handler.post(() -> {
            if (!shown) {
                listener.onAdDisplayFailed(ad, new MaxError());
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener && Boolean.parseBoolean(System.getProperty("applovin.rewarded", "true"))) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }
}
