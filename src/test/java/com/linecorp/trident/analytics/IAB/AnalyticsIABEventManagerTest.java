/*
 * Robolectric tests for purchase reporting. They seed a billing store with a product and purchase
 * JSON, start the SDK, and check the "id|title|currency|price" lines collected in
 * TridentHost.purchases. The tests cover which purchases get reported, that nothing is reported
 * twice across init and resumes, that a purchase made later is picked up on resume, and that
 * product details are fetched only once.
 */
package com.linecorp.trident.analytics.IAB;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.linecorp.trident.android.binding.TridentActivity;
import com.linecorp.trident.android.binding.TridentConfiguration;
import com.linecorp.trident.android.binding.TridentSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystem;

import java.util.List;

import standin.BillingStore;
import standin.TridentHost;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsIABEventManagerTest {

    /**
     * Builds the purchase JSON with purchaseState 0 and the given order id, product, time in
     * milliseconds and token.
     */
    private static String purchase(String order, String product, long timeMs, String token) {
        return "{\"orderId\":\"" + order + "\",\"productId\":\"" + product + "\",\"purchaseTime\":" + timeMs
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
    }

    @Before
    public void setUp() {
        TridentHost.reset();
        // The expected reports show this product's price as 1.99, which is 1990000 divided by one
        // million.
        BillingStore.addProduct(new ProductDetails("gem100", "inapp", "100 gems", "A bag of gems", 1990000, "USD"));
    }

    @Test
    public void freshPurchaseIsReportedOnceFromInitAndResume() {
        // The class reads Robolectric's clock.
        long now = ShadowSystem.currentTimeMillis();
        BillingStore.addPurchase(purchase("GPA.1", "gem100", now, "tok1"));
        // This purchase is 172800000 ms, or two days, old, and the assertion below shows it is not
        // reported. Only the fresh GPA.1 appears.
        BillingStore.addPurchase(purchase("GPA.0", "gem100", now - 2L * 24 * 3600 * 1000, "tok0"));
        ActivityController<TridentActivity> controller = Robolectric.buildActivity(TridentActivity.class).create();
        TridentSDK.getInstance().initialize(new TridentConfiguration("APP1"), (ok, error) -> { });
        // The report is already in the list once initialize returns.
        assertEquals(List.of("gem100|100 gems|USD|1.99"), TridentHost.purchases);

        // The first resume must not report GPA.1 again.
        controller.start().resume();
        assertEquals(1, TridentHost.purchases.size());

        BillingStore.addPurchase(purchase("GPA.2", "gem100", now, "tok2"));
        // A purchase added after init is found on the next resume, so the count goes from 1 to 2.
        controller.pause().resume();
        assertEquals(2, TridentHost.purchases.size());
        // Both reports reuse one product-details query.
        assertEquals(1, BillingStore.productQueries);
    }

    @Test
    public void purchaseOfUnknownProductIsNotReportedButTheNextOneIs() {
        TridentSDK.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        // gem999 is not a registered product, so this purchase is skipped. The gem100 purchase
        // after it is still reported.
        BillingStore.addPurchase(purchase("GPA.3", "gem999", ShadowSystem.currentTimeMillis(), "tok3"));
        BillingStore.addPurchase(purchase("GPA.4", "gem100", ShadowSystem.currentTimeMillis(), "tok4"));
        TridentSDK.getInstance().initialize(new TridentConfiguration("APP1"), (ok, error) -> { });
        assertEquals(List.of("gem100|100 gems|USD|1.99"), TridentHost.purchases);
    }
}
