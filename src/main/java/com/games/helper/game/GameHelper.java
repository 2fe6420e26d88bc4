package com.games.helper.game;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events of the game's ads, and the revenue of the latest paid impression.
 */
public class GameHelper {
    public static double mVlRevenue = 0;

    public static void logFirEventNotParam(String eventName) {
        FirebaseAnalytics.getInstance(UnityPlayer.currentActivity).logEvent(eventName, null);
    }

    // Logs an AppsFlyer event carrying the one key and value, or none when the key is empty.
    public static void LogAFEvent(String eventName, String key, String value) {
        Map<String, Object> eventValues = new HashMap<>();
        if (key.length() > 0) {
            eventValues.put(key, value);
        }
        AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, eventName, eventValues);
    }
}
