/*
 * Base for the Amazon ad adapters: it keeps the last bid response and the price-point string read
 * from it. Subclasses set both after a successful load, and callers read them back through the
 * keyword getters; getADT describes the adapter as a JSON string.
 */
package com.calratec.sdk.ma2.adapters.amazon;

import json.JsonBuilder;

import mediation.AdEventCallback;

import android.app.Activity;

import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.calratec.sdk.ma2.adapters.MA2BaseAdapter;

public abstract class MA2AmazonAdapter extends MA2BaseAdapter {
    public DTBAdResponse adResponse = null;
    public String pricePoints;

    public MA2AmazonAdapter(Activity activity, MA2AdapterInfo adapterInfo, AdEventCallback callback) {
        super(activity, adapterInfo, callback);
    }

    /**
     * Reads price points for the first ad size only; an empty ad list or any thrown exception is
     * swallowed, so the earlier pricePoints value stays in place.
     */
    public final void savePricePoints(DTBAdResponse response) {
        if (response == null)
            return;
        try {
            DTBAdSize dtbAdSize = response.getDTBAds().get(0);
            pricePoints = response.getPricePoints(dtbAdSize);
        } catch (Exception e) {

        }
    }

    /**
     * Clears only the response; pricePoints keeps its last value, so getKeyWordPrice can still
     * return it.
     */
    public final void resetKeyWord() {
        adResponse = null;
    }

    public final Object getKeyWord() {
        return adResponse;
    }

    public final String getKeyWordPrice() {
        return pricePoints != null ? pricePoints : "";
    }

    @Override
    public String getCreativeID() {
        return null;
    }

    @Override
    public String getADT() {
        JsonBuilder builder = new JsonBuilder();
        builder.fields.put("parent", "amazonfb");
        builder.fields.put("parentid", getID());
        builder.fields.put("name", getAdNetwork());
        builder.fields.put("placement", getID());
        return builder.build();
    }
}
