/* Stand-in for AppsFlyer's list of mediation networks (analytics server). */
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX
}
