/* Stand-in for the configuration AppLovin MAX hands back when it has started (ad service). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
