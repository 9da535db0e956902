/* Stand-in for the Trident SDK's native library: where AnalyticsIABEventManager reports purchases. */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.linecorp.trident.analytics.IAB.AnalyticsIABEventManager")
public class ShadowAnalyticsIABEventManager {

    /**
     * Keeps only the product id, title, currency and price. The context, type, transaction id and
     * description are ignored, not passed on.
     */
    @Implementation
    protected static void nativeSendPurchase(long ctx, String type, String transactionId, String productId,
                                             String currency, String productTitle, String productDesc, double price) {
        TridentHost.purchases.add(productId + "|" + productTitle + "|" + currency + "|" + price);
    }
}
