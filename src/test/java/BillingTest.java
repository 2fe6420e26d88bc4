/*
 * Checks what BillingHelper sends Unity for product lookups, purchases and restores, using the
 * product list in example/products.properties. billing() sets that property before getInstance,
 * because GameTestBase clears billing settings and the instance before each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.games.helper.billing.BillingHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class BillingTest extends GameTestBase {
    private BillingHelper billing() {
        System.setProperty("billing.products", "example/products.properties");
        return BillingHelper.getInstance();
    }

    @Test
    public void pricesOfTheProductsFoundThenFromWhatWasFetched() {
        BillingHelper billing = billing();
        // Product IDs are joined by '-'. gems_1 is not in the list, so only coins_500 and
        // coins_100 come back. The later request for gems_1 alone still answers with the prices
        // already fetched.
        billing.requestInfoInapp("coins_500-gems_1-coins_100");
        idle();
        billing.requestInfoInapp("gems_1");
        String prices = "MyApp.nativeOnGetInfoInapp 1;coins_500=$3.99-coins_100=$0.99";
        assertEquals(Arrays.asList(prices, prices), messages());
    }

    @Test
    public void noProductFoundAnswersMinusOne() {
        billing().requestInfoInapp("gems_1-gems_2");
        // When none of the products is found, the answer is -1 with nothing after the ';'.
        assertEquals(Collections.singletonList("MyApp.nativeOnGetInfoInapp -1;"), messages());
    }

    @Test
    public void purchaseIsLaunchedOnlyForAFetchedProductAndAnsweredUnpaid() {
        BillingHelper billing = billing();
        billing.requestInfoInapp("coins_100");
        // gems_1 was never fetched, so no purchase starts and no message is sent.
        billing.purchaseProducts("gems_1");
        assertEquals(1, messages().size());
        billing.purchaseProducts("coins_100");
        // A fetched product launches the purchase, which answers with -3 and empty fields; getPkRq
        // then returns that product.
        assertEquals("MyApp.nativeOnResultProduct -3=;==;==;=0", messages().get(1));
        assertEquals("coins_100", billing.getPkRq());
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() {
        BillingHelper billing = billing();
        // Only the coins_100 purchase, built with 1 where the other has 2, is reported with its
        // token.
        billing.onPurchasesUpdated(new BillingResult(0), Arrays.asList(
                new Purchase("coins_500", "token-2", 2), new Purchase("coins_100", "token-1", 1)));
        assertEquals(Collections.singletonList("MyApp.nativeOnResultProduct 1=;=coins_100=;=token-1=;=0"), messages());
    }

    @Test
    public void restoreWithNothingOwnedSendsNothing() {
        billing().queryPurchase();
        assertTrue(messages().isEmpty());
    }
}
