/*
 * Reports recent in-app purchases to native code by driving the Play Billing library entirely
 * through reflection and dynamic proxies, so nothing here links against it at compile time. The
 * constructor builds a BillingClient and starts a connection whose state listener sets
 * mHasBillingService, and trackPurchaseData does nothing until that flag is true. A purchase query
 * then runs asynchronously. Its callback filters purchases against tokens kept in one
 * SharedPreferences file, fills mProductDetails from a timestamped product-details cache in
 * another, queries Google only for ids missing from that cache, and hands each purchase with known
 * details to nativeSendPurchase. Class and Method lookups are memoized in static maps shared by
 * all instances.
 */
package com.linecorp.trident.analytics.IAB;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one BillingClient for its lifetime, and its state fields are written from
 * proxy callbacks and read by trackPurchaseData.
 */
class AnalyticsIABEventManager {

    private static final String GET_PRODUCT_TYPE = "getProductType";
    private static final String GET_TITLE = "getTitle";
    private static final String GET_DESCRIPTION = "getDescription";
    private static final String GET_ONE_TIME_PURCHASE_OFFER_DETAILS = "getOneTimePurchaseOfferDetails";
    private static final String GET_PRICE_AMOUNT_MICROS = "getPriceAmountMicros";
    private static final String GET_PRICE_CURRENCY_CODE = "getPriceCurrencyCode";
    private static final String GET_RESPONSE_CODE_V5 = "getResponseCode";
    private static final String SET_LISTENER_V5 = "setListener";
    private static final String NEW_BUILDER_V5 = "newBuilder";
    private static final String START_CONNECTION_V5 = "startConnection";
    private static final String IS_READY_V5 = "isReady";
    private static final String QUERY_PURCHASES_ASYNC_V5 = "queryPurchasesAsync";
    private static final String QUERY_PRODUCT_DETAILS_ASYNC_V5 = "queryProductDetailsAsync";
    /**
     * Names of the two private SharedPreferences files: the purchase store maps productId to the
     * last purchaseToken seen, and the details store maps productId to "<seconds>;<json>" plus the
     * LAST_CLEARED_TIME stamp.
     */
    private static final String PURCHASE_INAPP_STORE = "com.linecorp.growthy.internal.PURCHASE";
    private static final String SKU_DETAILS_STORE = "com.linecorp.growthy.internal.SKU_DETAILS";
    /**
     * Stored as a long in the details file, so the clear() in clearSkuDetailsCache also wipes it,
     * which is why the same edit puts it back.
     */
    private static final String LAST_CLEARED_TIME = "LAST_CLEARED_TIME";
    /**
     * 43200 seconds, or 12 hours; readSkuDetailsFromCache ignores any entry at least this old.
     */
    private static final int SKU_DETAIL_EXPIRE_TIME_SEC = 60 * 60 * 12;
    private static final int PURCHASE_STOP_QUERY_TIME_SEC = 60 * 20;
    /**
     * 86400 seconds, or 24 hours; filterPurchases drops purchases older than this.
     */
    private static final int PURCHASE_EXPIRE_TIME_SEC = 60 * 60 * 24;
    /**
     * 604800 seconds, or 7 days, between full wipes of the details file.
     */
    private static final int CACHE_CLEAR_TIME_LIMIT_SEC = 60 * 60 * 24 * 7;

    private static final String TAG = AnalyticsIABEventManager.class.getSimpleName();
    private final Context mAppContext;
    /**
     * Opaque value that is only passed unchanged as the first argument of nativeSendPurchase.
     */
    private final long mCtx;

    /**
     * Set true only when onBillingSetupFinished reports response code 0, and set false on
     * disconnect. It is boxed but starts non-null, so the booleanValue() call in trackPurchaseData
     * cannot meet null.
     */
    private Boolean mHasBillingService = false;
    /**
     * Stays null if the listener interfaces cannot be loaded. In that case no connection is
     * started, mHasBillingService stays false, and nothing ever uses it.
     */
    private Object mBillingClient = null;
    /**
     * The state-listener proxy, kept so every startConnection call, reconnects included, passes
     * the same object.
     */
    private Object mProxyInstance = null;
    private Boolean mShouldRetryConnect = true;
    /**
     * Maps productId to the details JSON from convertToJsonStr. Each updateProductDetailsCache run
     * replaces it, and sendPurchaseLogByJsonList reads it; it is null until the first run that has
     * product ids.
     */
    private Map<String, String> mProductDetails;

    /**
     * Shared by all instances and never cleared; the keys are described in getMethod.
     */
    private final static HashMap<String, Method> methodMap = new HashMap<String, Method>();
    /**
     * Keyed by fully qualified class name. Only successful loads are stored, so a missing class is
     * looked up again, and logged again, on every call.
     */
    private final static HashMap<String, Class<?>> classMap = new HashMap<String, Class<?>>();

    /**
     * Receives productId to JSON for one product-details query. It is called only when the
     * response carries a list, so a failed query ends that run without sending anything.
     */
    interface queryProductDetailsFromGoogleListener {
        void onResponse(Map<String, String> productDetails);
    }

    /**
     * Signalled once mProductDetails holds every cached or fetched entry for the current
     * purchases, which lets sendPurchaseLogByJsonList start.
     */
    interface UpdateProductDetailsCacheListener {
        void onUpdated();
    }

    private static final String BILLING_CLIENT_V5 = "com.android.billingclient.api.BillingClient";
    private static final String BILLING_CLIENT_BUILDER_V5 = "com.android.billingclient.api.BillingClient$Builder";
    private static final String BILLING_RESULT_V5 = "com.android.billingclient.api.BillingResult";
    private static final int MAX_QUERY_PURCHASE_NUM = 30;
    private static final String ENABLE_PENDING_PURCHASES_V5 = "enablePendingPurchases";
    private static final String BUILD_V5 = "build";
    private static final String PRODUCT_DETAILS_ONE_TIME_PURCHASE_OFFER_DETAILS_V5 = "com.android.billingclient.api.ProductDetails$OneTimePurchaseOfferDetails";
    private static final String PRODUCT_DETAILS_V5 = "com.android.billingclient.api.ProductDetails";
    private static final String PRODUCT_DETAILS_RESPONSE_LISTENER_V5 = "com.android.billingclient.api.ProductDetailsResponseListener";
    private static final String PURCHASES_RESPONSE_LISTENER_V5 = "com.android.billingclient.api.PurchasesResponseListener";
    private static final String PURCHASE_V5 = "com.android.billingclient.api.Purchase";
    private static final String BILLING_CLIENT_STATE_LISTENER_V5 = "com.android.billingclient.api.BillingClientStateListener";
    private static final String PURCHASES_UPDATED_LISTENER_V5 = "com.android.billingclient.api.PurchasesUpdatedListener";
    private static final String QUERY_PRODUCT_DETAILS_PARAMS_V5 = "com.android.billingclient.api.QueryProductDetailsParams";
    private static final String QUERY_PRODUCT_DETAILS_PARAMS_BUILDER_V5 = "com.android.billingclient.api.QueryProductDetailsParams$Builder";
    private static final String QUERY_PRODUCT_DETAILS_PARAMS_PRODUCT_V5 = "com.android.billingclient.api.QueryProductDetailsParams$Product";
    private static final String QUERY_PRODUCT_DETAILS_PARAMS_PRODUCT_BUILDER_V5 = "com.android.billingclient.api.QueryProductDetailsParams$Product$Builder";
    private static final String QUERY_PURCHASES_PARAMS_V5 = "com.android.billingclient.api.QueryPurchasesParams";
    private static final String QUERY_PURCHASES_PARAMS_BUILDER_V5 = "com.android.billingclient.api.QueryPurchasesParams$Builder";
    private static final String GET_PRODUCT_ID = "getProductId";
    private static final String SET_PRODUCT_ID = "setProductId";
    private static final String SET_PRODUCT_TYPE = "setProductType";
    private static final String GET_ORIGINAL_JSON_V5 = "getOriginalJson";
    private static final String SET_PRODUCT_LIST = "setProductList";
    private static final String INAPP = "inapp";
    private static final String SUBSCRIPTION = "subs";

    public AnalyticsIABEventManager(Context context, long ctx) {

        this.mAppContext = context;
        this.mCtx = ctx;
        // newBuilder is static, so the still-null mBillingClient passed as receiver is ignored by
        // Method.invoke; each builder call returns the builder, which is why the variable is
        // reassigned at every step.
        Object billingClientBuilder = invokeMethod(context, BILLING_CLIENT_V5, NEW_BUILDER_V5, this.mBillingClient, new Object[]{context}, new Class[]{Context.class});
        billingClientBuilder = invokeMethod(context, BILLING_CLIENT_BUILDER_V5, ENABLE_PENDING_PURCHASES_V5, billingClientBuilder, null, null);

        Class PurchasesUpdatedListenerClass;
        Class BillingClientStateListenerClass;
        try {
            // If either listener interface is absent, the constructor returns before build,
            // leaving mBillingClient null and never starting a connection.
            PurchasesUpdatedListenerClass = Class.forName(PURCHASES_UPDATED_LISTENER_V5);
            BillingClientStateListenerClass = Class.forName(BILLING_CLIENT_STATE_LISTENER_V5);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.toString());
            return;
        }

        // The builder needs a PurchasesUpdatedListener before build. This one ignores every
        // callback, because purchases are read instead through queryPurchasesAsync in
        // trackPurchasesDataImpl.
        InvocationHandler purchasesUpdatedInvocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                if (method.getName().equals("onPurchasesUpdated")) {
                    // nop.
                }
                return null;
            }
        };
        Object proxiedPurchasesUpdatedListener = Proxy.newProxyInstance(PurchasesUpdatedListenerClass.getClassLoader(), new Class[]{PurchasesUpdatedListenerClass}, purchasesUpdatedInvocationHandler);
        billingClientBuilder = invokeMethod(context, BILLING_CLIENT_BUILDER_V5, SET_LISTENER_V5, billingClientBuilder, new Object[]{proxiedPurchasesUpdatedListener}, new Class[]{PurchasesUpdatedListenerClass});
        // The built client is the receiver of every later startConnection, isReady and query call.
        this.mBillingClient = invokeMethod(context, BILLING_CLIENT_BUILDER_V5, BUILD_V5, billingClientBuilder, null, null);

        InvocationHandler clientConnectionInvocationHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                if (method.getName().equals("onBillingSetupFinished")) {
                    // objects[0] is the BillingResult; a null code, which is what invokeMethod
                    // returns on any reflection failure, leaves both flags unchanged.
                    Integer responseCode = (Integer)invokeMethod(context,BILLING_RESULT_V5,GET_RESPONSE_CODE_V5,objects[0],null,null);
                    // 0 is the OK response code of the billing library; any other code leaves
                    // mHasBillingService false, so tracking stays off.
                    if (responseCode != null && responseCode == 0) {
                        mHasBillingService = true;
                        mShouldRetryConnect = true;
                    }
                }
                else if (method.getName().equals("onBillingServiceDisconnected")) {
                    mHasBillingService = false;
                    // Reconnects at most once per successful setup: the flag is cleared before
                    // retrying and set again only by onBillingSetupFinished. This stops a service
                    // that keeps failing from being retried in a loop.
                    if (mShouldRetryConnect) {
                        mShouldRetryConnect = false;
                        tryConnectBillingServiceV3(context);
                    }
                }
                return null;
            }
        };
        // The proxy is created after the handler so the handler's reconnect can reach it through
        // the field.
        mProxyInstance = Proxy.newProxyInstance(BillingClientStateListenerClass.getClassLoader(), new Class[]{BillingClientStateListenerClass}, clientConnectionInvocationHandler);

        // The connection completes asynchronously, so a trackPurchaseData call made right after
        // construction returns early until onBillingSetupFinished has run.
        tryConnectBillingServiceV3(context);
    }

    /**
     * Starts or restarts the connection. The interface class is resolved only to select the
     * startConnection signature, and if it is missing nothing happens and nothing is logged.
     */
    private void tryConnectBillingServiceV3(Context context)
    {
        Class BillingClientStateListenerClass;
        try {
            BillingClientStateListenerClass = Class.forName(BILLING_CLIENT_STATE_LISTENER_V5);
        } catch (ClassNotFoundException e) {
            return;
        }
        invokeMethod(context, BILLING_CLIENT_V5, START_CONNECTION_V5, this.mBillingClient, new Object[]{mProxyInstance}, new Class[]{BillingClientStateListenerClass});
    }

    private final SharedPreferences getSkuDetailSharedPrefs(Context context) {
        // Both stores are opened through the application context in private mode; only the file
        // name differs between them.
        return context.getApplicationContext().getSharedPreferences(SKU_DETAILS_STORE, Context.MODE_PRIVATE);
    }

    private final SharedPreferences getPurchaseInappSharedPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PURCHASE_INAPP_STORE, Context.MODE_PRIVATE);
    }

    /**
     * Collects productId from each purchase in order. Entries without one are logged and skipped,
     * so the result can be shorter than the input, and duplicates are kept.
     */
    private ArrayList<String> getProductIdListByPurchaseJsonList(ArrayList<JSONObject> purchaseJsonList) {

        ArrayList<String> productIdList = new ArrayList<>();
        for(JSONObject purchase: purchaseJsonList){
            try {
                String productId = purchase.getString("productId");
                productIdList.add(productId);
            } catch (JSONException e) {
                Log.e(TAG, "product id fetch error.");
            }
        }
        return productIdList;
    }

    /**
     * Fills mProductDetails from the cache and queries Google for the product ids missing there,
     * writing the results to SharedPreference.
     */
    private void updateProductDetailsCache(
            Context context,
            ArrayList<JSONObject> filteredPurchasesList,
            boolean isSubscription,
            UpdateProductDetailsCacheListener updateCacheListener
    ) {
        ArrayList<String> productIdList = getProductIdListByPurchaseJsonList(filteredPurchasesList);
        // With no ids the listener is never called, so an empty filtered list ends the run without
        // sending anything.
        if (productIdList.isEmpty()) return;

        // Replaces mProductDetails outright, dropping the previous run's entries; the map later
        // gains the fetched ones by putAll.
        mProductDetails = readSkuDetailsFromCache(context, productIdList);
        ArrayList<String> productIdErrorList = new ArrayList<String>();

        // Ids that are absent or expired in the cache are queried together. For example, with ids
        // [a, b, c] and only b cached and fresh, the query asks for [a, c].
        for (String productId : productIdList) {
            if (!mProductDetails.containsKey(productId)) {
                productIdErrorList.add(productId);
            }
        }

        // When every id is cached, the listener runs synchronously on the current call with no
        // network request.
        if (productIdErrorList.isEmpty()) {
            updateCacheListener.onUpdated();
            return;
        }

        queryProductDetailsFromGoogle(
                context,
                productIdErrorList,
                isSubscription,
                new queryProductDetailsFromGoogleListener() {
                    @Override
                    public void onResponse(Map<String, String> productDetails) {
                        // Fetched details are written to the cache before they are merged, so a
                        // run within the next 12 hours finds them locally. Ids Google did not
                        // return are neither cached nor in mProductDetails, and
                        // sendPurchaseLogByJsonList skips them.
                        writeSkuDetailsToCache(context, productDetails);
                        mProductDetails.putAll(productDetails);
                        updateCacheListener.onUpdated();
                        return;
                    }
                }
        );
    }

    /**
     * processing after functions that call google apis
     */
    private void queryProductDetailsFromGoogle(
            Context context,
            ArrayList<String> productIdList,
            boolean isSubscription,
            queryProductDetailsFromGoogleListener updateListener
    )
    {
        // Builds QueryProductDetailsParams holding one Product per id, all of the same type, and
        // calls queryProductDetailsAsync. The proxied listener converts each returned
        // ProductDetails to JSON and passes the map to updateListener.
        Class QueryProductDetailsParamsClass;
        Class ProductDetailsResponseListenerClass;
        try
        {
            QueryProductDetailsParamsClass = Class.forName(QUERY_PRODUCT_DETAILS_PARAMS_V5);
            ProductDetailsResponseListenerClass = Class.forName(PRODUCT_DETAILS_RESPONSE_LISTENER_V5);
        }
        catch (ClassNotFoundException e)
        {
            Log.e(TAG, e.toString());
            return;
        }

        InvocationHandler pdHandler = new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                if (!method.getName().equals("onProductDetailsResponse")) {
                    return null;
                }
                Object billingResult = objects[0];
                // objects[1] is the details list; when it is null the response code is logged and
                // updateListener is not called, so this run's purchases are not sent.
                if (objects[1] == null) {
                    Integer responseCode = (Integer)invokeMethod(context,BILLING_RESULT_V5,GET_RESPONSE_CODE_V5,billingResult,null,null);
                    Log.e(TAG,"onProductDetailsResponse failed billingResult.getResponseCode() = " + responseCode);
                    return null;
                }
                List<Object> productDetailsList = (List<Object>) objects[1];
                Map<String, String> res = new HashMap<>();
                for (Object productDetails : productDetailsList) {
                    // The map is keyed by the id Google reports for each returned product, not by
                    // the requested list.
                    String productId = (String)invokeMethod(context,PRODUCT_DETAILS_V5,GET_PRODUCT_ID,productDetails,null,null);
                    try {
                        // A product whose conversion throws JSONException is left out of the map,
                        // so its purchases are not logged.
                        res.put(productId, convertToJsonStr(context, productDetails));
                    } catch (JSONException e) {
                        Log.e(TAG, "ProductDetails to JsonStr error. productId:" + productId);
                    }
                }
                updateListener.onResponse(res);
                return null;
            }
        };
        Object proxiedPDRListener = Proxy.newProxyInstance(ProductDetailsResponseListenerClass.getClassLoader(), new Class[]{ProductDetailsResponseListenerClass}, pdHandler);

        List<Object> productList = new ArrayList<>();
        for (String productId : productIdList) {
            // Each Product goes through newBuilder (static, null receiver), setProductId,
            // setProductType and build, with type "subs" when isSubscription is set and "inapp"
            // otherwise.
            Object product = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_PRODUCT_V5, NEW_BUILDER_V5, null, null, null);
            product = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_PRODUCT_BUILDER_V5, SET_PRODUCT_ID, product, new Object[]{productId}, new Class[]{String.class});
            product = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_PRODUCT_BUILDER_V5, SET_PRODUCT_TYPE, product, new Object[]{isSubscription?SUBSCRIPTION:INAPP}, new Class[]{String.class});
            product = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_PRODUCT_BUILDER_V5, BUILD_V5, product, null, null);
            productList.add(product);
        }
        Object productDetailsParams = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_V5, NEW_BUILDER_V5, null, null, null);
        productDetailsParams = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_BUILDER_V5, SET_PRODUCT_LIST, productDetailsParams, new Object[]{productList}, new Class[]{java.util.List.class});
        productDetailsParams = invokeMethod(context, QUERY_PRODUCT_DETAILS_PARAMS_BUILDER_V5, BUILD_V5, productDetailsParams, null, null);


        // The call returns at once, and pdHandler runs later when the library delivers the
        // response.
        invokeMethod(context, BILLING_CLIENT_V5, QUERY_PRODUCT_DETAILS_ASYNC_V5, this.mBillingClient, new Object[]{productDetailsParams, proxiedPDRListener}, new Class[]{QueryProductDetailsParamsClass, ProductDetailsResponseListenerClass});
    }

    /**
     * Flattens one ProductDetails into a JSON string with the keys type, title, description,
     * price_amount_micros and price_currency_code, the keys sendPurchaseLog reads back. Prices
     * come only from the one-time purchase offer.
     */
    private String convertToJsonStr(Context context, Object productDetails) throws JSONException {
        JSONObject json = new JSONObject();
        String type = (String)invokeMethod(context, PRODUCT_DETAILS_V5, GET_PRODUCT_TYPE, productDetails, null, null);
        json.put("type", type);
        String title = (String)invokeMethod(context, PRODUCT_DETAILS_V5, GET_TITLE, productDetails, null, null);
        json.put("title", title);
        String desc = (String)invokeMethod(context, PRODUCT_DETAILS_V5, GET_DESCRIPTION, productDetails, null, null);
        json.put("description", desc);
        Object offerDetails = invokeMethod(context, PRODUCT_DETAILS_V5, GET_ONE_TIME_PURCHASE_OFFER_DETAILS, productDetails, null, null);
        // Price in micros: 1990000 micros is a price of 1.99 once sendPurchaseLog divides by
        // 1000000.
        long priceMicros = (long)invokeMethod(context, PRODUCT_DETAILS_ONE_TIME_PURCHASE_OFFER_DETAILS_V5, GET_PRICE_AMOUNT_MICROS, offerDetails, null, null);
        json.put("price_amount_micros", priceMicros);
        String priceCurrencyCode = (String)invokeMethod(context, PRODUCT_DETAILS_ONE_TIME_PURCHASE_OFFER_DETAILS_V5, GET_PRICE_CURRENCY_CODE, offerDetails, null, null);
        json.put("price_currency_code", priceCurrencyCode);
        return json.toString();
    }

    /**
     * Sends one native log per purchase that has details in mProductDetails; a purchase without
     * productId is logged and skipped.
     */
    private void sendPurchaseLogByJsonList(ArrayList<JSONObject> purchaseJsonList) {

        for(JSONObject purchase: purchaseJsonList) {
            try {
                String productId = purchase.getString("productId");
                // Returns null for products Google did not return; those are not sent.
                String productDetailsJsonStr = mProductDetails.get(productId);
                if (productDetailsJsonStr == null) continue;
                sendPurchaseLog(purchase, productDetailsJsonStr);
            } catch (JSONException e) {
                Log.e(TAG, "failed to fetch product id.");
            }
        }
    }

    /**
     * read skuDetails during its valid term, from local SharedPreference
     */
    private Map<String, String> readSkuDetailsFromCache(Context context, ArrayList<String> productIdList) {

        Map<String, String> res = new HashMap<>();
        long now = System.currentTimeMillis() / 1000;
        SharedPreferences sharedPreference = getSkuDetailSharedPrefs(context);
        for (String productId : productIdList) {
            String productDetailsJsonStr = sharedPreference.getString(productId, null);
            if (productDetailsJsonStr != null) {
                // A split limit of 2 keeps any semicolons inside the JSON in parts[1].
                String[] parts = productDetailsJsonStr.split(";", 2);   // ######;{"productId":"com.aaa","type":"inapp",...}
                long time = Long.parseLong(parts[0]);
                // For example, an entry stored at 1000 is kept at now 44000 (age 43000 < 43200)
                // and dropped at 44200 (age 43200). Expired entries are not deleted here; they
                // stay until overwritten or the weekly clear.
                if (now - time < SKU_DETAIL_EXPIRE_TIME_SEC) {
                    res.put(productId, parts[1]);
                }
            }
        }
        return res;
    }

    /**
     * Every entry shares one timestamp, in seconds, prefixed in the "<seconds>;<json>" form parsed
     * by readSkuDetailsFromCache.
     */
    private void writeSkuDetailsToCache(Context context, Map<String, String> productDetailsJsonStrMap) {

        // Seconds since the epoch, the same unit readSkuDetailsFromCache compares against.
        long now = System.currentTimeMillis() / 1000;
        SharedPreferences sharedPreference = getSkuDetailSharedPrefs(context);
        SharedPreferences.Editor editor = sharedPreference.edit();
        for (Map.Entry<String, String> productDetails : productDetailsJsonStrMap.entrySet()) {
            editor.putString(
                    productDetails.getKey(),
                    now + ";" + productDetails.getValue()
            );
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Runs only when the client reports ready, where a null from a failed reflective call counts
     * as not ready. It then does the weekly cache wipe and starts an in-app purchase query; all
     * later work happens in qphandler.
     */
    private void trackPurchasesDataImpl( Context context)
    {
        Boolean isReady = (Boolean)invokeMethod(context, BILLING_CLIENT_V5, IS_READY_V5, this.mBillingClient, null, null);
        if (isReady == null || !isReady) {
            return;
        }
        // The wipe runs before the query, so the callback reads a cache that was emptied if more
        // than 7 days have passed.
        clearSkuDetailsCache(context);

        Class QueryPurchasesParamsClass;
        Class PurchasesResponseListenerClass;
        try
        {
            QueryPurchasesParamsClass = Class.forName(QUERY_PURCHASES_PARAMS_V5);
            PurchasesResponseListenerClass = Class.forName(PURCHASES_RESPONSE_LISTENER_V5);
        }
        catch (ClassNotFoundException e)
        {
            Log.e(TAG, e.toString());
            return;
        }

        InvocationHandler qphandler = new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                if (!method.getName().equals("onQueryPurchasesResponse")) {
                    return null;
                }
                if (objects[1] == null) {
                    Object billingResult = objects[0];
                    Integer responseCode = (Integer)invokeMethod(context,BILLING_RESULT_V5,GET_RESPONSE_CODE_V5,billingResult,null,null);
                    Log.e(TAG,"onQueryPurchasesResponse args1 is null billingResult.getResponseCode() = " + responseCode);
                    return null;
                }
                List<Object> purchasesList = (List<Object>) objects[1];
                if( purchasesList == null ){
                    return null;
                }
                ArrayList<String> originalJsonList = new ArrayList<>();
                for (Object purchases : purchasesList) {
                    // getOriginalJson returns the raw purchase JSON, in the form shown above
                    // sendPurchaseLog.
                    String purchaseJson = (String)invokeMethod(context,PURCHASE_V5,GET_ORIGINAL_JSON_V5,purchases,null,null);
                    originalJsonList.add(purchaseJson);
                }
                // filterPurchases stores the tokens it passes before any detail lookup or send
                // takes place.
                ArrayList<JSONObject> filteredPurchasesList = filterPurchases(context,originalJsonList);
                UpdateProductDetailsCacheListener listener = new UpdateProductDetailsCacheListener() {
                    @Override
                    public void onUpdated() {
                        // Runs either synchronously inside updateProductDetailsCache or later from
                        // the product-details response.
                        sendPurchaseLogByJsonList(filteredPurchasesList);
                    }
                };
                // false matches the INAPP purchase query built below, so product details are also
                // queried as "inapp".
                updateProductDetailsCache(mAppContext, filteredPurchasesList, false, listener);
                return null;
            }
        };
        // The params ask only for product type "inapp", so subscriptions are never queried here.
        Object qpArgs = invokeMethod(context, QUERY_PURCHASES_PARAMS_V5, NEW_BUILDER_V5, null, null, null);
        qpArgs = invokeMethod(context, QUERY_PURCHASES_PARAMS_BUILDER_V5, SET_PRODUCT_TYPE, qpArgs, new Object[]{INAPP}, new Class[]{String.class});
        qpArgs = invokeMethod(context, QUERY_PURCHASES_PARAMS_BUILDER_V5, BUILD_V5, qpArgs, null, null);
        Object proxiedQPRListener = Proxy.newProxyInstance(PurchasesResponseListenerClass.getClassLoader(), new Class[]{PurchasesResponseListenerClass}, qphandler);
        invokeMethod(context, BILLING_CLIENT_V5, QUERY_PURCHASES_ASYNC_V5, this.mBillingClient, new Object[]{qpArgs, proxiedQPRListener}, new Class[]{QueryPurchasesParamsClass, PurchasesResponseListenerClass});
    }

    /**
     * Keeps purchases made within the last 24 hours whose token differs from the one stored for
     * their productId, and records each kept token. Because the token is recorded here, ahead of
     * the send, a later run skips a token that passed here. Unparsable entries or entries missing
     * a field are logged and dropped.
     */
    private ArrayList<JSONObject> filterPurchases(Context context, ArrayList<String> purchaseJsonList) {
        SharedPreferences sharedPreference = getPurchaseInappSharedPrefs(context);
        ArrayList<JSONObject> res = new ArrayList<>();
        SharedPreferences.Editor editor = sharedPreference.edit();
        long now = System.currentTimeMillis() / 1000;

        for( String jsonStr: purchaseJsonList){
            try{
                JSONObject purchase = new JSONObject(jsonStr);

                String productId = purchase.getString("productId");
                long purchaseTime = purchase.getLong("purchaseTime");
                String purchaseToken = purchase.getString("purchaseToken");

                // purchaseTime is in milliseconds, so it is divided by 1000. With now 1500090000
                // and purchaseTime 1500000000000, the age is 90000 > 86400 and the purchase is
                // skipped.
                if (now - purchaseTime / 1000 > PURCHASE_EXPIRE_TIME_SEC) { // purchase is older than the expiry term
                    continue;
                }

                // skip purchases already reported with the same token
                String purchaseTokenOld = sharedPreference.getString(productId,"" );
                if( purchaseTokenOld.equals(purchaseToken) ) continue;

                editor.putString(productId, purchaseToken);
                res.add(purchase);
            } catch (JSONException e) {
                Log.e(TAG, "parsing purchase failure: ", e);
                continue;
            }
        }
        // A single apply commits every token recorded in the loop.
        editor.apply();
        return res;
    }

    private Method getMethod(Class<?> targetClass, String methodName, Class<?>[] parameterTypes)
    {
        // The key is the class name followed directly by the method name, without the parameter
        // types, so the first signature resolved for a name is returned for every later lookup of
        // that name.
        final String keyName = targetClass.getName() + methodName;

        Method methodResult = methodMap.get(keyName);

        if (methodResult != null) {
            return methodResult;
        }

        try {
            // getDeclaredMethod sees only methods declared on targetClass itself. A miss is logged
            // and not cached, so the lookup is retried on the next call.
            methodResult = targetClass.getDeclaredMethod(methodName, parameterTypes);
            methodMap.put(keyName, methodResult);
        } catch (NoSuchMethodException exception) {
            Log.e(TAG, targetClass.getName() + "." + methodName + " method not found!!!", exception);
        }

        return methodResult;
    }

    /**
     * Loads the class through the context's class loader and memoizes it in classMap; a missing
     * class yields null after logging.
     */
    private Class<?> getClass(Context context, String className) {
        Class<?> result = classMap.get(className);
        if (result != null) {
            return result;
        }

        try {
            ClassLoader classLoader = context.getClassLoader();
            result = classLoader.loadClass(className);
            classMap.put(className, result);
        } catch (ClassNotFoundException exception) {
            Log.e(TAG, className + " is not available, please add " + className + " to the project.", exception);
        }

        return result;
    }

    /**
     * Single reflective entry point: resolve class, resolve method, check the receiver, invoke. A
     * missing class or method, an access failure or an exception thrown by the target all give
     * null after logging, so every caller treats null as failure; primitive results come back
     * boxed.
     */
    private Object invokeMethod(Context context, String targetClassName, String methodName, Object invokee, Object[] args, Class<?>[] parameterTypes) {
        Object result = null;

        Class<?> targetClass = getClass(context, targetClassName);
        if (targetClass == null) {
            return null;
        }

        Method method = getMethod(targetClass, methodName, parameterTypes);
        if (method == null) {
            return null;
        }

        try {
            Object obj = invokee;
            if (obj != null) {
                // cast checks that the receiver is an instance of targetClass; a null receiver is
                // passed as is, which is how the static newBuilder calls are made.
                obj = targetClass.cast(obj);
            }
            result = method.invoke(obj, args);
        } catch (IllegalAccessException exception) {
            Log.e(TAG, targetClassName + "." + methodName + " call failed.", exception);
        } catch (InvocationTargetException exception) {
            Log.e(TAG, targetClassName + "." + methodName + " call failed.", exception);
        }

        return result;
    }

    /**
     * On the first run this only stamps the current time. After more than 7 days it empties the
     * whole details file and stamps again in the same edit. For example, with last 1000000 and now
     * 1604801, the difference 604801 > 604800 triggers the clear.
     */
    private void clearSkuDetailsCache(Context context) {

        long now = System.currentTimeMillis() / 1000;
        SharedPreferences sharedPreference = getSkuDetailSharedPrefs(context);

        long lastClearTime = sharedPreference.getLong(LAST_CLEARED_TIME, 0);
        if (lastClearTime == 0) {
            sharedPreference
                    .edit()
                    .putLong(LAST_CLEARED_TIME, now)
                    .apply();
            return;
        }

        if (now - lastClearTime > CACHE_CLEAR_TIME_LIMIT_SEC) {
            sharedPreference
                    .edit()
                    .clear()
                    .putLong(LAST_CLEARED_TIME, now)
                    .apply();
        }
    }

    // {"orderId":"GPA.0000-0000-0000-00000","packageName":"com.example.sampleapp","productId":"aaa0","purchaseTime":1500000000000,"purchaseState":0,"purchaseToken":"...","acknowledged":true}
    private void sendPurchaseLog(JSONObject purchase, String productDetailsJsonStr) {
        // orderId and productId come from the purchase, and price, currency, title and description
        // from the details JSON. purchaseTime, purchaseToken and type are read only so that a
        // missing field throws JSONException, which is logged, and nothing is sent.
        try {
            String transactionId = purchase.getString("orderId");
            String productId = purchase.getString("productId");
            purchase.getLong("purchaseTime");
            purchase.getString("purchaseToken");

            JSONObject productDetails = new JSONObject(productDetailsJsonStr);
            productDetails.getString("type");
            long priceMicros = productDetails.getLong("price_amount_micros");
            String currency = productDetails.getString("price_currency_code");
            String productTitle = productDetails.getString("title");
            String productDesc = productDetails.getString("description");

            // Micros are turned into units: 1990000 becomes 1.99.
            nativeSendPurchase(mCtx, "1", transactionId, productId, currency, productTitle, productDesc, priceMicros / 1000000.0);
        } catch (JSONException exception) {
            Log.e(TAG, "purchase info send error.");
        }
    }

    /**
     * Public entry point. It returns without work until billing setup has succeeded, and otherwise
     * starts the asynchronous pipeline. Repeated calls do not resend a token, because
     * filterPurchases remembers it.
     */
    public void trackPurchaseData() {
        if (!mHasBillingService.booleanValue())
            return;

        trackPurchasesDataImpl(mAppContext);
    }

    // native functions
    private native static void nativeSendPurchase(long ctx, String type, String transactionId,
                                                  String productId, String currency,
                                                  String productTitle, String productDesc,
                                                  double price);
}
