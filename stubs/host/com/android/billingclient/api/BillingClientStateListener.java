/* Stand-in for the Play Billing library (it needs the Play Store, which is not here), as
 * AnalyticsIABEventManager reflects on it; the store behind it is standin.BillingStore. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
