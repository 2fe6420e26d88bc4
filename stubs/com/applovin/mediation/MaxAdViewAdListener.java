/* Stand-in for AppLovin MAX's banner listener (ad service). */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}
