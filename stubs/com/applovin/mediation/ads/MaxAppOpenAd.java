/* Stand-in for AppLovin MAX's app open ad (ad service); the project only holds the type. */
package com.applovin.mediation.ads;

public class MaxAppOpenAd {
}
