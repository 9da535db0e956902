/* Stand-in for the Play Billing library (it needs the Play Store, which is not here), as
 * AnalyticsIABEventManager reflects on it; the store behind it is standin.BillingStore. */
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;

    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
