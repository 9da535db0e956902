/* Stand-in for the Play Billing library (it needs the Play Store, which is not here), as
 * AnalyticsIABEventManager reflects on it; the store behind it is standin.BillingStore. */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.BillingStore;

/**
 * Connects at once and answers queries from the store on the caller's thread.
 */
public class BillingClient {
    private boolean ready = false;

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // Reports OK at once and never disconnects; the library connects asynchronously.
        listener.onBillingSetupFinished(new BillingResult(0));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String json : BillingStore.purchases(params.productType)) {
            purchases.add(new Purchase(json));
        }
        // Answers OK even before a connection, where the library reports SERVICE_DISCONNECTED.
        listener.onQueryPurchasesResponse(new BillingResult(0), purchases);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingStore.productQueries++;
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails found = BillingStore.product(product.productId, product.productType);
            if (found != null) {
                details.add(found);
            }
        }
        listener.onProductDetailsResponse(new BillingResult(0), details);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // Drops the listener, which the library's build requires.
            return new BillingClient();
        }
    }
}
