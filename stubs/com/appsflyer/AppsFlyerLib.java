/* Stand-in for AppsFlyer's SDK (analytics server): logs each event and ad revenue entry it is given
 * under the tag "AppsFlyer". */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("AppsFlyer", eventName + " " + eventValues);
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Log.i("AppsFlyer", "ad_revenue " + adRevenueData + " " + additionalParameters);
    }
}
