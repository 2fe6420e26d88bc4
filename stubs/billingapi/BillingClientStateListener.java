/* Stand-in for Play Billing's client's connection listener (billing service). */
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
