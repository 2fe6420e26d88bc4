/*
 * Bridges Google Play Billing to the Unity side for one-time in-app products: it queries product
 * details, launches purchases, consumes owned purchases and reports results back through
 * UnityPlayer.UnitySendMessage to the "MyApp" object. A lazily created singleton holds one
 * BillingClient, a connection flag and the cached product details. Each billing call is wrapped in
 * a Runnable and passed to executeServiceRequest, which runs it at once when connected or after a
 * successful connection otherwise. Product details must be fetched with requestInfoInapp before
 * purchaseProducts can find a product. New purchases and queryPurchase results both flow through
 * handlePurchase into consumeAsync.
 */
package com.games.helper.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the client's PurchasesUpdatedListener, so the results of launched purchase flows
 * arrive in onPurchasesUpdated.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    //singleton instance
    public static BillingHelper mInstance = null;

    private BillingClient mBillingClient = null;
    /**
     * Set true only after setup returns OK, and set false on disconnect; executeServiceRequest
     * reads it to decide whether to connect first.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Product details from the last successful query; requestInfoInapp reuses them instead of
     * querying again, and initiatePurchaseFlow searches them by id.
     */
    private List<ProductDetails> mListSkuDetailInapp = new ArrayList<>(0);
    /**
     * Count of details returned by the last successful query; sendSkuDetailInappSuccess reports at
     * most this many entries.
     */
    private int mSizeInfo = 0;
    /**
     * Product id of the most recent purchase flow that got past the lookup, readable through
     * getPkRq.
     */
    private StringBuilder mPkRq = new StringBuilder("");

    /**
     * Captured once when the class initializes, so it holds whichever activity Unity had current
     * at that moment.
     */
    private static Activity mActivity = UnityPlayer.currentActivity;

    //==============================================================================================
    //method define
    //==============================================================================================

    //constructor
    public BillingHelper() {
        this.mListSkuDetailInapp.clear();

        // Pending purchases are enabled; they still reach handlePurchase but are consumed only
        // once their state is purchased.
        this.mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public static BillingHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BillingHelper();
        }

        return mInstance;
    }

    public String getPkRq() {
        return mPkRq.toString();
    }

    /**
     * Only forces the singleton into existence, which builds the BillingClient; the connection
     * itself starts on the first request.
     */
    public void registObserver() {
        getInstance();
    }

    public void destroy() {
        mListSkuDetailInapp.clear();

        if (mBillingClient != null) {
            // The client is ended and dropped only when it reports ready; otherwise the reference
            // is kept.
            if (mBillingClient.isReady()) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
        }
    }

    /**
     * Once the cache is filled, the skuString argument is ignored and the cached set is reported
     * again.
     */
    public void requestInfoInapp(String skuString) {
        if (mListSkuDetailInapp.size() > 0) {
            sendSkuDetailInappSuccess();
        } else {
            querySkuDetailInapp(skuString);
        }
    }

    /**
     * Restores owned but unconsumed purchases: each one from a successful query goes to
     * handlePurchase and, if purchased, is consumed and reported to Unity.
     */
    public void queryPurchase() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                //query purchase inapp
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchasesList) {
                        // 0 is the billing OK code; on any other code the purchases are dropped
                        // without a message.
                        if (billingResult.getResponseCode() == 0) {
                            for (Purchase purchase : purchasesList) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                });
            }
        });
    }

    public void purchaseProducts(String productId) {
        initiatePurchaseFlow(productId);
    }

    public void javaOnResultProducts(int state, String productId, String purchaseToken) {
        // Fields are joined by "=;=": state, product id, token and a trailing "0"; the states sent
        // here are 1 for consumed, -1 for a failed launch and -3 for any non-OK purchase update.
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnResultProduct", state + "=;=" + productId + "=;=" + purchaseToken + "=;=" + "0");
    }

    private void javaOnGetInfoInapp(int state, String dataList) {
        // Sent as the state, ';', then the data string, e.g. "-1;" on failure.
        UnityPlayer.UnitySendMessage("MyApp", "nativeOnGetInfoInapp", state + ";" + dataList);
    }

    private void javaOnGetInfoSubscription(int state, String dataList) {
    }

    /**
     * The request runs only if connected or if the setup started here succeeds; a failed setup
     * silently discards it.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    private void startServiceConnection(Runnable runnable) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                // On a non-OK setup result the runnable is dropped and nothing is reported to
                // Unity.
                if (billingResponseCode == 0) {
                    mIsServiceConnected = true;
                    runnable.run();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Clearing the flag makes the next request reconnect before running.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Only the first product id of the purchase is passed on for consumption and reporting.
     */
    private void handlePurchase(Purchase purchase) {

        // 1 = purchased
        if (purchase.getPurchaseState() == 1) {
            //consume purchase
            consumeAsync(purchase.getProducts().get(0), purchase.getPurchaseToken());
        }
    }

    /**
     * Consuming makes the one-time product purchasable again; Unity hears of success only after
     * consumption returns OK, using the token from the callback.
     */
    private void consumeAsync(String productId, final String purchaseToken){
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                // A failed consume is not reported, so the purchase stays owned and a later
                // queryPurchase tries it again.
                if (billingResult.getResponseCode() == 0) javaOnResultProducts(1, productId, purchaseToken);
            }
        };

            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    // Build the consume request for this purchase token.

                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();
                    mBillingClient.consumeAsync(consumeParams, listener);
                }
            });
    }

    /**
     * Splits on '-' and skips empty pieces, e.g. "a--b-" gives [a, b]; duplicates are kept.
     */
    private List<String> getListSku(String skuList) {
        List<String> listSku = new ArrayList<>(0);
        String[] splitSku = skuList.split("-");

        for (String sku : splitSku) {
            if (sku.length() == 0) {
                continue;
            }
            listSku.add(sku);
        }

        return listSku;
    }

    private void initiatePurchaseFlow(String productId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Get product index.
                int index = 0;
                boolean findResult = false;
                ProductDetails productDetails = null;

                // Linear, case-insensitive search of the cached details; with an empty cache or an
                // unknown id the request ends without any message to Unity.
                for (index = 0; index < mListSkuDetailInapp.size(); index++) {
                    productDetails = mListSkuDetailInapp.get(index);

                    if (productDetails.getProductId().equalsIgnoreCase(productId)) {
                        findResult = true;
                        break;
                    }
                }

                if (!findResult) return;

                // Remember the requested product and launch the billing flow.
                mPkRq.delete(0, mPkRq.length());
                mPkRq.append(productId);

                ImmutableList<BillingFlowParams.ProductDetailsParams> productList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());

                BillingFlowParams billingFlowParams =  BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productList)
                        .build();

                // Only the launch result is checked here; the purchase outcome arrives later in
                // onPurchasesUpdated.
                int responseCode = mBillingClient.launchBillingFlow(mActivity, billingFlowParams).getResponseCode();
                if (responseCode != 0) {
                    javaOnResultProducts(-1, "", "");
                }
            }});
    }

    /**
     * Any non-OK code or a null list is reported as -3; each purchase in a successful update goes
     * through handlePurchase to be consumed.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else {
            javaOnResultProducts(-3, "", "");
        }
    }

    /**
     * Builds "id=formattedPrice" entries joined by '-', skipping products without a one-time
     * offer; e.g. two products priced $0.99 and $1.99 give "a=$0.99-b=$1.99".
     */
    private void sendSkuDetailInappSuccess() {
        // Build "productId=price" entries joined by '-'
        StringBuilder dataList = new StringBuilder("");

        for (int index = 0; index < mListSkuDetailInapp.size(); index++) {
            if (index >= mListSkuDetailInapp.size()) break;
            if (index >= mSizeInfo) break;

            ProductDetails productDetails = mListSkuDetailInapp.get(index);
            if (productDetails == null || productDetails.getProductId() == null || productDetails.getOneTimePurchaseOfferDetails() == null) {
                continue;
            }
            String priceAmount = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            String dataSku = String.format("%s=%s", productDetails.getProductId(), priceAmount);

            if (dataList.length() > 0) {
                dataList.append("-");
            }

            dataList.append(dataSku);
        }

        javaOnGetInfoInapp(1, dataList.toString());
    }

    /**
     * Returns true only for an OK response to the subscriptions feature check; a null result
     * counts as unsupported.
     */
    private boolean isSuportSubcription() {
        BillingResult billingResult =
                mBillingClient.isFeatureSupported("subscriptions");

        if (billingResult == null) {
            return false;
        }

        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0) {
            // Subscription upgrade/downgrade is supported.
            return true;
        }

        return false;
    }

    private void querySkuDetailInapp(String skuList) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    int index = 0;
                    List<String> listSku = getListSku(skuList);

                    // Generating a list of product.
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    // Each parsed id becomes an "inapp" product entry in the same order.
                    for (index = 0; index < listSku.size(); index++) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(listSku.get(index))
                                        .setProductType("inapp")
                                        .build());
                    }

                    QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                            .setProductList(ImmutableList.copyOf(productList))
                            .build();

                    mBillingClient.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                            int responseCode = billingResult.getResponseCode();

                            // Any error or empty result reports -1 and leaves the previous cache
                            // untouched.
                            if (responseCode != 0
                                    || productDetailsList == null || productDetailsList.size() <= 0) {
                                javaOnGetInfoInapp(-1, "");
                                return;
                            }

                            // The size is stored with the new list so sendSkuDetailInappSuccess
                            // limits output to this response.
                            mSizeInfo = productDetailsList.size();
                            mListSkuDetailInapp.clear();
                            mListSkuDetailInapp.addAll(productDetailsList);
                            sendSkuDetailInappSuccess();
                        }
                    });

                    // The params hold an ImmutableList copy, so clearing the local list does not
                    // affect the pending query.
                    productList.clear();
                }
        });
    }
}
