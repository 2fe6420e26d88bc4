/* Stand-in for AppLovin's mediation provider names (ad service). */
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
