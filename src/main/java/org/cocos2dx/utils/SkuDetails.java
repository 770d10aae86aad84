/*
 * Parses a store product JSON in the constructor. Only productId is required: getString throws
 * JSONException without it, while the other keys fall back to empty strings and 0.
 */
package org.cocos2dx.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it in JSON: "productId", "price" (formatted),
 * "price_currency_code" and "price_amount_micros".
 */
public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;
    private final String currencyCode;
    private final long priceAmountMicros;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(json);
        this.sku = o.getString("productId");
        this.price = o.optString("price");
        this.currencyCode = o.optString("price_currency_code");
        // optLong gives 0 when the key is missing or not a number, and getPriceInCents then
        // reports 0.
        this.priceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** The price in hundredths of the currency unit. */
    public long getPriceInCents() {
        // Micros are millionths, so dividing by 10000 gives hundredths. The integer division
        // truncates: 1990000 micros gives 199, and 1999999 also gives 199.
        return priceAmountMicros / 10000;
    }
}
