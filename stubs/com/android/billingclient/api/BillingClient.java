/* Stand-in for Play Billing's client (billing service). Products and their formatted prices come from
 * the properties file named by setting billing.products. It answers unpaid: a purchase flow ends
 * USER_CANCELED (1) and no purchase is owned. Answers are posted to the main looper; the client
 * serves as its own builder. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;
    private boolean ready = false;

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Returns the client unchecked, whereas the library's builder throws when no purchases
     * listener was set.
     */
    public BillingClient build() {
        return this;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            // Setup always reports OK (0), and onBillingServiceDisconnected is never called here,
            // though the library calls it when the service drops.
            stateListener.onBillingSetupFinished(new BillingResult(0));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** No feature beyond one-time products is supported: FEATURE_NOT_SUPPORTED (-2). */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(-2);
    }

    /**
     * Answers even before setup has finished, where the library reports SERVICE_DISCONNECTED (-1).
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        Properties prices = new Properties();
        String file = System.getProperty("billing.products");
        if (file != null) {
            try (Reader reader = new FileReader(file)) {
                prices.load(reader);
            } catch (IOException e) {
                prices.clear();
            }
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String price = prices.getProperty(product.getProductId());
            if (price != null) found.add(new ProductDetails(product.getProductId(), price));
        }
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(0), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated(new BillingResult(1), null));
        return new BillingResult(0);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(0), new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        handler.post(() -> responseListener.onConsumeResponse(new BillingResult(0), params.getPurchaseToken()));
    }
}
