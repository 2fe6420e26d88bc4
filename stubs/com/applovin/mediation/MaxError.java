/* Stand-in for an AppLovin MAX load or display error (ad service). */
package com.applovin.mediation;

public class MaxError {
}
