/* Stand-in for Play Billing's consume listener (billing service). */
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
