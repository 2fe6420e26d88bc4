/* Stand-in for AppLovin MAX's banner view (ad service). A load posts onAdLoaded, or onAdLoadFailed
 * as the interstitial stand-in does; while the view is shown and refreshing, each loaded ad pays
 * revenue. Starting the refresh loads a new ad. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (!MaxInterstitialAd.fills(ad.getAdUnitId())) {
                listener.onAdLoadFailed(ad.getAdUnitId(), new MaxError());
                return;
            }
            listener.onAdLoaded(ad);
            if (autoRefresh && getVisibility() == VISIBLE && revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        loadAd();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }
}
