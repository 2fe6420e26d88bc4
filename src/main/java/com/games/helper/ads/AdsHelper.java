package com.games.helper.ads;

import com.unity3d.player.UnityPlayer;

/**
 * What the game sets for ads, and the senders that tell the game what its ads did.
 */
public class AdsHelper {
    // Both ad types load unless the game turns one off before initSdk.
    public static boolean mRequestFull = true;
    public static boolean mRequestGift = true;
    // The banner's bottom margin.
    public static float mPositionBanner = 0f;
    // Whether the game was last told that the banner shows.
    public static boolean isShowBanner = false;

    public static void javaOnVisibleBanner(String state) {
        isShowBanner = "1".equals(state);
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnVisibleBanner", state);
    }

    public static void javaOnRevenueAds(double revenue) {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnRevenueAds", String.valueOf(revenue));
    }

    public static void javaOnShowFull(int state, int type) {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnShowFull", state + ";" + type);
    }

    public static void javaOnShowGift(int state, int type) {
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnShowGift", state + ";" + type);
    }
}
