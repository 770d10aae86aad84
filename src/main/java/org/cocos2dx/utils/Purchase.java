/*
 * Parses the purchase JSON once, in the constructor, and keeps the raw string and signature beside
 * the parsed fields. Malformed JSON makes the constructor throw JSONException, so no half-built
 * Purchase exists.
 */
package org.cocos2dx.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON (the SKU in "productId", the developer payload in
 * "developerPayload") and the store's signature of it.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        // The raw text is kept as received, because checking the signature needs exactly this
        // string, not one rebuilt from the parsed object.
        this.originalJson = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        // getString throws when productId is missing, so every Purchase has an SKU.
        this.sku = o.getString("productId");
        // Without a developerPayload key, the payload is null, not an empty string.
        this.developerPayload = o.optString("developerPayload", null);
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
