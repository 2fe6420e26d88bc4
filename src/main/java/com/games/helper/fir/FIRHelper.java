/*
 * Connects the Unity side to Firebase Remote Config, the Play in-app review flow and a stored
 * reboot flag. A lazily created singleton sets a 12-hour minimum fetch interval, reads the flag
 * from the "DV_ROOT" preferences and creates a ReviewManager. getIdxAds fetches and activates
 * config, then getParamRemoteConfig fills in defaults and sends the values to the "MyApp" object
 * in four UnitySendMessage calls. showRateApp opens the store page when the review flow cannot be
 * requested, and getReboot reports the flag and clears the stored copy.
 */
package com.games.helper.fir;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.player.UnityPlayer;

public class FIRHelper {

    //singleton instance
    private static FIRHelper mInstance = null;

    /**
     * Captured once at class initialization; the constructor reads preferences and builds the
     * ReviewManager from it.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;

    private FirebaseRemoteConfig mFirRemoteConfig = null;

    private ReviewManager mReviewManager;

    /**
     * Loaded from "key_devices_rb" in the constructor; getReboot clears only the stored copy,
     * never this field.
     */
    private boolean mReboot = false;

    public FIRHelper() {
        mFirRemoteConfig = FirebaseRemoteConfig.getInstance();

        // 43200 seconds is 12 hours, so fetchAndActivate within that window may serve cached
        // values instead of contacting the server.
        FirebaseRemoteConfigSettings firebaseRemoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L)
                .build();

        mFirRemoteConfig.setConfigSettingsAsync(firebaseRemoteConfigSettings);

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
        this.mReboot = sharedPreferences.getBoolean("key_devices_rb", false);

        mReviewManager = ReviewManagerFactory.create(mActivity.getApplicationContext());
    }

    public static FIRHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FIRHelper();
        }

        return mInstance;
    }

    public void dailyNotify(int hourDaily, int minuteDaily, int hourLocalNoti, int minuteLocalNoti) {
    }

    /**
     * Success sends the values through getParamRemoteConfig; failure sends nativeOnGetFullFail
     * with an empty payload.
     */
    public void getIdxAds() {
        mFirRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(UnityPlayer.currentActivity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            getParamRemoteConfig();
                        } else {
                            UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFullFail", "");
                        }
                    }
                });
    }

    private void getParamRemoteConfig() {
        String maxVer = mFirRemoteConfig.getString("maxver");
        String time = mFirRemoteConfig.getString("time");
        String show_open_ad = mFirRemoteConfig.getString("showopenad");
        String time_open_ad = mFirRemoteConfig.getString("timeopenad");
        String tier_hr = mFirRemoteConfig.getString("tierhr");
        String lk_fc = mFirRemoteConfig.getString("lkfc");
        String lk_dc = mFirRemoteConfig.getString("lkdc");
        String dt_abt = mFirRemoteConfig.getString("dt_abt");
        String show_full_ad = mFirRemoteConfig.getString("showfullad");
        String cf_theme = mFirRemoteConfig.getString("cf_theme");

        // Remote Config returns an empty string for unknown keys, so each empty value below gets a
        // default; maxver and time get none.
        if (show_open_ad == null || show_open_ad.length() == 0) {
            show_open_ad = "0";
        }

        if (time_open_ad == null || time_open_ad.length() == 0) {
            time_open_ad = "60";
        }

        if (tier_hr == null || tier_hr.length() == 0) {
            tier_hr = "2";
        }

        if (lk_fc == null) lk_fc = "";
        if (lk_dc == null) lk_dc = "";

        if (dt_abt == null || dt_abt.length() == 0) {
            dt_abt = "0,0";
        }

        if (show_full_ad == null || show_full_ad.length() == 0) {
            show_full_ad = "0";
        }

        if (cf_theme == null || cf_theme.length() == 0) {
            cf_theme = "0";
        }

        // With defaults this is "0,0-0".
        String otherConfig = dt_abt + "-" + cf_theme;

        // Six fields joined by '-', e.g. empty maxver and time with all defaults give
        // "--0-60-2-0".
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetFull", maxVer + "-" + time + "-" + show_open_ad + "-" + time_open_ad + "-" + tier_hr + "-" + show_full_ad);
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetLkFc", lk_fc);
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetLkDc", lk_dc);
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnOtherCf", otherConfig);
    }

    public void showRateApp() {

        Task<ReviewInfo> request = mReviewManager.requestReviewFlow();
        // Only a failed request opens the store page; the outcome of a launched review is ignored.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                Task<Void> flow = mReviewManager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(subTask -> {
                    // The flow has finished; nothing else to do.
                });
            } else {
                // Fall back to opening the store page.
                showRateFail();
            }
        });
    }

    private void showRateFail() {

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + UnityPlayer.currentActivity
                .getPackageName()));
        // The market scheme is tried first; if no activity handles it, the web store page is
        // opened instead.
        try {
            UnityPlayer.currentActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UnityPlayer.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName())));
        }
    }

    public boolean getReboot() {
        // Returns false with no side effects when no flag was stored.
        if(!this.mReboot)
            return false;

        // The stored flag is cleared asynchronously on the UI thread while true is returned at
        // once, so the next launch reads false.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = mActivity.getSharedPreferences("DV_ROOT", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putBoolean("key_devices_rb", false);
                editor.apply();
            }
        });

        return this.mReboot;
    }
}
