/* Stand-in for the reward of an AppLovin MAX rewarded ad (ad service). */
package com.applovin.mediation;

public class MaxReward {
}
