/*
 * Stand-in for the Play Store behind the billing library: it holds no purchases; only a test's own
 * call adds a product or a purchase.
 */
package standin;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

public class BillingStore {
    private static final List<String> purchases = new ArrayList<>();
    private static final List<ProductDetails> products = new ArrayList<>();
    /** How often the library asked the store for product details. */
    public static int productQueries = 0;

    public static synchronized void reset() {
        purchases.clear();
        products.clear();
        productQueries = 0;
    }

    public static synchronized void addProduct(ProductDetails product) {
        products.add(product);
    }

    /**
     * Adds an in-app purchase in the store's JSON form (orderId, productId, purchaseTime in ms,
     * purchaseToken).
     */
    public static synchronized void addPurchase(String originalJson) {
        purchases.add(originalJson);
    }

    public static synchronized List<String> purchases(String productType) {
        return "inapp".equals(productType) ? new ArrayList<>(purchases) : new ArrayList<>();
    }

    public static synchronized ProductDetails product(String productId, String productType) {
        for (ProductDetails product : products) {
            if (product.getProductId().equals(productId) && product.getProductType().equals(productType)) {
                return product;
            }
        }
        return null;
    }
}
