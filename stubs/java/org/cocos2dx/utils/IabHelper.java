/*
 * Stand-in for the billing client (the store's in-app billing service, which is not here). It
 * answers unpaid: by default the store knows no product and no purchase goes through. Only a
 * test's own call (addProduct, addOwnedPurchase, letPurchasesThrough) gives the store products or
 * lets a purchase through. A purchase flow opens the store's buy screen for a result, as the real
 * one does; the result comes back through handleActivityResult.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /** The action of the store's buy screen that a purchase flow opens. */
    public static final String ACTION_BUY = "org.cocos2dx.utils.BUY";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    // The store: products by SKU, the user's purchases by SKU, and whether purchases go through.
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean purchasesGoThrough = false;
    private static int orders = 0;

    /** Test's call: the store sells this product. */
    public static void addProduct(String itemType, String sku, String price, String currencyCode, long priceAmountMicros) {
        try {
            products.put(sku, new SkuDetails(itemType, new JSONObject().put("productId", sku).put("price", price)
                    .put("price_currency_code", currencyCode).put("price_amount_micros", priceAmountMicros).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test's call: the user already owns this product, bought with this payload. */
    public static void addOwnedPurchase(String itemType, String sku, String payload) {
        owned.put(sku, newPurchase(itemType, sku, payload));
    }

    /** Test's call: purchases of the store's products go through (or, with false, fail again). */
    public static void letPurchasesThrough(boolean allowed) {
        purchasesGoThrough = allowed;
    }

    /** Test's call: an empty store that lets nothing through. */
    public static void reset() {
        products.clear();
        owned.clear();
        purchasesGoThrough = false;
    }

    /** The purchases the user owns now, by SKU. */
    public static Map<String, Purchase> ownedPurchases() {
        return owned;
    }

    private static Purchase newPurchase(String itemType, String sku, String payload) {
        try {
            String json = new JSONObject().put("orderId", "order." + (++orders)).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("developerPayload", payload).toString();
            return new Purchase(itemType, json, "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String asyncOperation = null;
    private int purchaseRequestCode;
    private String purchaseSku;
    private String purchaseItemType;
    private String purchasePayload;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The key is ignored, and unlike the real IabHelper no purchase signature is ever checked
     * against it; purchases here carry an empty signature.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup here always succeeds at once, while the real helper binds to the billing service
        // and reports failure when billing is unavailable.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Unlike the real helper, nothing first checks that setup has finished, so calls made before
     * startSetup throw nothing here.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    /** The user's purchases, with the details of them and of the SKUs asked for that the store sells. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
            QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The listener runs synchronously on the caller's thread, while the real helper queries on
        // a background thread and posts the result back.
        flagStartAsync("refresh inventory");
        Inventory inventory = new Inventory();
        List<String> skus = new ArrayList<>(owned.keySet());
        for (Purchase purchase : owned.values()) {
            inventory.addPurchase(purchase);
        }
        if (moreItemSkus != null) {
            skus.addAll(moreItemSkus);
        }
        if (moreSubsSkus != null) {
            skus.addAll(moreSubsSkus);
        }
        for (String sku : querySkuDetails ? skus : new ArrayList<String>()) {
            if (products.containsKey(sku)) {
                inventory.addSkuDetails(products.get(sku));
            }
        }
        asyncOperation = null;
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        boolean consumed = ITEM_TYPE_INAPP.equals(purchase.getItemType()) && owned.remove(purchase.getSku()) != null;
        asyncOperation = null;
        listener.onConsumeFinished(purchase, consumed
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not owned or not consumable: " + purchase.getSku()));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        if (owned.containsKey(sku)) {
            asyncOperation = null;
            // The real helper reports this error with a null purchase, but this stub passes the
            // purchase already owned.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku), owned.get(sku));
            return;
        }
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseItemType = itemType;
        purchasePayload = extraData;
        purchaseListener = listener;
        Log.i("IabHelper", "buy screen for " + sku);
        act.startActivityForResult(new Intent(ACTION_BUY).putExtra("sku", sku).putExtra("type", itemType), requestCode);
    }

    /** Ends the purchase flow waiting for this request code; false when none waits for it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncOperation = null;
        IabResult result;
        Purchase purchase = null;
        if (resultCode != Activity.RESULT_OK) {
            // The real helper reports a cancel with its own code IABHELPER_USER_CANCELLED, which
            // is -1005, rather than the billing response code 1.
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else if (!products.containsKey(purchaseSku) || !purchasesGoThrough) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Not sold or not paid: " + purchaseSku);
        } else {
            purchase = newPurchase(purchaseItemType, purchaseSku, purchasePayload);
            owned.put(purchaseSku, purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }
}
