/*
 * Requests an AdMob banner for the Smaato SDK's client-side mediation and reports the outcome to a
 * Smaato banner listener. requestBanner checks the ad unit id and size in params, builds an AdView
 * whose AdMob listener forwards load, failure and open events, then builds a request from misc
 * options (content URL, test devices, consent tags) and starts loading. The view and listener live
 * in fields that the AdMob callbacks check for null; onDestroy destroys the view and clears both,
 * after which late callbacks report nothing.
 */
package com.smaato.sdk.admob.banner.csm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.smaato.sdk.banner.csm.SMABannerNetworkEvent;
import com.smaato.sdk.banner.csm.SMABannerNetworkEventListener;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class SMAAdMobCSMBannerAdapter implements SMABannerNetworkEvent {

    static final String TAG = "SMAAdMobCSMBannerAdapter";

    /**
     * Set in requestBanner and cleared in onDestroy; the AdListener reads these fields rather than
     * captured locals, so clearing them silences it.
     */
    AdView adView;
    SMABannerNetworkEventListener smaBannerNetworkEventListener;

    @Override
    public void requestBanner(Context context,
                              SMABannerNetworkEventListener listener,
                              Map<String, String> params,
                              Map<String, Object> misc) {
        smaBannerNetworkEventListener = listener;

        final String adUnitId = params.get("adUnitId");
        final String bannerWidth = params.get("width");
        final String bannerHeight = params.get("height");

        // A missing or empty ad unit id, width or height fails at once through the listener
        // argument, and no view is created.
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "adUnitId cannot be extracted. Please check your configuration on SPX dashboard.");
            listener.onAdFailedToLoad();
            return;
        }

        if (TextUtils.isEmpty(bannerWidth)
                || TextUtils.isEmpty(bannerHeight)) {
            Log.e(TAG, "width/height cannot be extracted. Please check your configuration on SPX dashboard.");
            listener.onAdFailedToLoad();
            return;
        }

        // parseInt throws NumberFormatException on non-numeric text; "320" and "50" give a 320 by
        // 50 AdSize, in density-independent pixels.
        final int width = Integer.parseInt(bannerWidth);
        final int height = Integer.parseInt(bannerHeight);
        AdSize adSize = new AdSize(width, height);

        adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // If onDestroy ran before the load finished, the view is null and the load is
                // reported as a failure instead.
                if (adView == null) {
                    Log.e(TAG, "AdMob banner ad view is null.");
                    Objects.onNotNull(smaBannerNetworkEventListener, SMABannerNetworkEventListener::onAdFailedToLoad);
                } else {
                    Log.d(TAG, "AdMob banner ad loaded.");
                    Objects.onNotNull(smaBannerNetworkEventListener, listener -> listener.onAdLoaded(adView));
                }
            }

            // The AdMob error code is not passed on; every load failure becomes the listener's
            // argument-free onAdFailedToLoad.
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "AdMob banner ad failed to load.");
                Objects.onNotNull(smaBannerNetworkEventListener, SMABannerNetworkEventListener::onAdFailedToLoad);
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "AdMob banner ad opened.");
                // Opening the ad, as on click-through, is reported to Smaato as a click.
                Objects.onNotNull(smaBannerNetworkEventListener, SMABannerNetworkEventListener::onAdClicked);
            }
        });
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(adSize);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                .setRequestAgent("Smaato");
        // Any object is accepted and turned into text with String.valueOf; null or an empty result
        // leaves the content URL unset.
        final Object contentUrlValue = misc.get("contentUrl");
        if (contentUrlValue != null) {
            String contentUrl = String.valueOf(contentUrlValue);
            if (!TextUtils.isEmpty(contentUrl)) {
                adRequestBuilder.setContentUrl(contentUrl);
            }
        }
        setTestDeviceIds(adRequestBuilder, misc);

        // A non-Boolean value here throws ClassCastException; null means the tag was not given.
        final Boolean tagForUnderAgeOfConsent = (Boolean) misc.get("tagForUnderAgeOfConsent");
        final Boolean tagForChildDirectedTreatment = (Boolean) misc.get("tagForChildDirectedTreatment");
        try {
            // Since 18.1.0 the recommended way to specify these tags is by using RequestConfiguration.
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
            // Each tag is three-way: true, false, or absent mapped to UNSPECIFIED. The builder
            // starts from the current global configuration, so other settings are kept.
            if (tagForUnderAgeOfConsent != null) {
                builder.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);
            } else {
                builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);
            }
            if (tagForChildDirectedTreatment != null) {
                builder.setTagForChildDirectedTreatment(tagForChildDirectedTreatment ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
            } else {
                builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
            }
            // This sets MobileAds' global configuration, so the tags apply to all later AdMob
            // requests in the app, not only this banner.
            MobileAds.setRequestConfiguration(builder.build());
        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            //  Deprecated way to specify these tags
            Log.e(TAG, "RequestConfiguration.Builder was not found, it was added in AdMob version 18.1.0. Using deprecated {@code adRequestBuilder.setTagForUnderAgeOfConsent} and {@code adRequestBuilder.tagForChildDirectedTreatment}", e);
            // The fallback uses 1, 0 and -1 for the consent tag, while the child-directed tag is
            // set only when it was given.
            if (tagForUnderAgeOfConsent != null) {
                adRequestBuilder.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent ? 1 : 0);
            } else {
                adRequestBuilder.setTagForUnderAgeOfConsent(-1);
            }
            if (tagForChildDirectedTreatment != null) {
                adRequestBuilder.tagForChildDirectedTreatment(tagForChildDirectedTreatment);
            }
        }

        AdRequest adRequest = adRequestBuilder.build();

        adView.loadAd(adRequest);
    }

    @Override
    public String getNetworkName() {
        return "AdMob_CSM";
    }

    @Override
    public void onDestroy() {
        // Destroying the view and nulling the field makes any late onAdLoaded take its null-view
        // path.
        Objects.onNotNull(adView, view -> {
            view.destroy();
            adView = null;
        });
        smaBannerNetworkEventListener = null;
    }

    /**
     * Only an ArrayList is read; each element becomes a test device id via String.valueOf, so the
     * number 123 becomes "123". Other list types are ignored.
     */
    private static void setTestDeviceIds(AdRequest.Builder adRequestBuilder, Map<String, Object> misc) {
        final Object testDevices = misc.get("testDevices");

        if (testDevices instanceof ArrayList) {
            final ArrayList testDeviceIds = (ArrayList) testDevices;
            for (Object id : testDeviceIds) {
                final String testDevice = String.valueOf(id);
                adRequestBuilder.addTestDevice(testDevice);
            }
        }
    }
}
