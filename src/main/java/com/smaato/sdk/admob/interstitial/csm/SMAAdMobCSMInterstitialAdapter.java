/*
 * Connects the mediation network-event contract to a Google Mobile Ads interstitial.
 * requestInterstitial stores the listener and checks the ad unit id. It then builds an
 * InterstitialAd whose AdListener forwards load, failure, open, click and close events, sets up
 * targeting from the targeting map, and starts the load. showAd and isValid both act only on the
 * interstitialAd field. onDestroy clears that field and the listener, so after it showAd does
 * nothing and isValid returns false.
 */
package com.smaato.sdk.admob.interstitial.csm;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.interstitial.csm.SMAInterstitialNetworkEvent;
import com.smaato.sdk.interstitial.csm.SMAInterstitialNetworkEventListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class is Google AdMob SMAInterstitialNetworkEvent implementation.
 * It can be used in Smaato Client Side Mediation to load GoogleAdMob interstitial ads.
 */
public class SMAAdMobCSMInterstitialAdapter implements SMAInterstitialNetworkEvent {
    /**
     * Log tag used by every Log call in this class; it is package-private so other classes in the
     * package can share it.
     */
    static final String TAG = SMAAdMobCSMInterstitialAdapter.class.getSimpleName();
    /**
     * Null until a request passes the ad unit id check, and null again after onDestroy.
     */
    private InterstitialAd interstitialAd;
    /**
     * Package-private and not final, because onDestroy clears it and the AdListener callbacks read
     * it at call time.
     */
    SMAInterstitialNetworkEventListener smaInterstitialNetworkEventListener;

    @Override
    public void requestInterstitial(Context context,
                                    final SMAInterstitialNetworkEventListener smaInterstitialNetworkEventListener,
                                    Map<String, String> parameters,
                                    Map<String, Object> targetingParameters) {
        this.smaInterstitialNetworkEventListener = smaInterstitialNetworkEventListener;
        // A missing "adUnitId" key yields null, and the check below treats that as a failed
        // request.
        final String adUnitId = parameters.get("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "adUnitId cannot be extracted. Please check your configuration on SPX dashboard.");
            // The failure is reported at once to the listener argument. No InterstitialAd is built
            // for this request and no network load starts.
            smaInterstitialNetworkEventListener.onAdFailedToLoad();
            return;
        }

        // Each call builds a new instance, which replaces any ad kept from an earlier request.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // The listener is read from the field on each callback so that nothing is reported after onDestroy()
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "AdMob interstitial ad loaded.");
                Objects.onNotNull(SMAAdMobCSMInterstitialAdapter.this.smaInterstitialNetworkEventListener, SMAInterstitialNetworkEventListener::onAdLoaded);
            }

            // The AdMob error code is dropped; the listener only learns that loading failed.
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "AdMob interstitial ad failed to load.");
                Objects.onNotNull(SMAAdMobCSMInterstitialAdapter.this.smaInterstitialNetworkEventListener, SMAInterstitialNetworkEventListener::onAdFailedToLoad);
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "AdMob interstitial ad opened.");
                Objects.onNotNull(SMAAdMobCSMInterstitialAdapter.this.smaInterstitialNetworkEventListener, SMAInterstitialNetworkEventListener::onAdOpened);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "AdMob interstitial ad clicked.");
                Objects.onNotNull(SMAAdMobCSMInterstitialAdapter.this.smaInterstitialNetworkEventListener, SMAInterstitialNetworkEventListener::onAdClicked);
            }

            // Leaving the application is not forwarded to the listener.
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "AdMob interstitial ad closed.");
                Objects.onNotNull(SMAAdMobCSMInterstitialAdapter.this.smaInterstitialNetworkEventListener, SMAInterstitialNetworkEventListener::onAdClosed);
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder().setRequestAgent("Smaato");
        // Any object is accepted and turned into text with String.valueOf. A missing key stays
        // null, and the content URL is then not set.
        Object contentUrlValue = targetingParameters.get("contentUrl");
        String contentUrl = contentUrlValue != null ? String.valueOf(contentUrlValue) : null;
        if (!TextUtils.isEmpty(contentUrl)) {
            adRequestBuilder.setContentUrl(contentUrl);
        }

        // Test device ids are added before the request is built, because build() takes the
        // builder's state at that moment.
        setTestDeviceIds(adRequestBuilder, targetingParameters);

        // These casts throw ClassCastException if a value is present but is not a Boolean. That
        // happens before any ad request is built.
        Boolean ageOfConsent = (Boolean) targetingParameters.get("tagForUnderAgeOfConsent");
        Boolean forChildDirectedTreatment = (Boolean) targetingParameters.get("tagForChildDirectedTreatment");
        try {
            // Changes the process-wide MobileAds configuration, so it affects every later AdMob
            // request, not only this one. Starting from the current configuration keeps any
            // settings this code does not touch.
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();

            if (ageOfConsent != null) {
                builder.setTagForUnderAgeOfConsent(
                        ageOfConsent ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);
            } else {
                // A missing flag is written as UNSPECIFIED, which resets any value an earlier
                // request stored in the global configuration.
                builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);
            }

            if (forChildDirectedTreatment != null) {
                builder.setTagForChildDirectedTreatment(
                        forChildDirectedTreatment ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
            } else {
                builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);
            }

            MobileAds.setRequestConfiguration(builder.build());

        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            Log.e(TAG,
                    "RequestConfiguration.Builder was not found, it was added in AdMob version 18.1.0. Using deprecated {@code adRequestBuilder.setTagForUnderAgeOfConsent} and {@code adRequestBuilder.tagForChildDirectedTreatment}",
                    e);

            if (ageOfConsent != null) {
                adRequestBuilder.setTagForUnderAgeOfConsent(
                        ageOfConsent ? AdRequest.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE : AdRequest.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);
            } else {
                adRequestBuilder.setTagForUnderAgeOfConsent(AdRequest.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);
            }

            // Unlike the consent flag, this fallback leaves the child-directed flag untouched when
            // it is absent.
            if (forChildDirectedTreatment != null) {
                adRequestBuilder.tagForChildDirectedTreatment(forChildDirectedTreatment);
            }
        }

        // Loading runs asynchronously; the outcome arrives only through the AdListener set above.
        interstitialAd.loadAd(adRequestBuilder.build());
    }

    @Override
    public void showAd() {
        // Shows the ad only when one exists and has finished loading; otherwise the call does
        // nothing and no callback fires.
        Objects.onNotNull(interstitialAd, interstitial -> {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only drops references; nothing is called on the InterstitialAd itself.
        interstitialAd = null;
        smaInterstitialNetworkEventListener = null;
    }

    @Override
    public boolean isValid() {
        // True only while an ad is held and AdMob reports it loaded. It is false before a request,
        // after a failed load and after onDestroy.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public String getNetworkName() {
        return "AdMob_CSM";
    }

    /**
     * Reads the "testDevices" entry and adds each element as a test device id.
     */
    private static void setTestDeviceIds(AdRequest.Builder adRequestBuilder, Map<String, Object> targetingParameters) {
        Object deviceIds = targetingParameters.get("testDevices");
        // Only an ArrayList is accepted; other List types or single values are ignored. Each
        // element goes through String.valueOf, so a null element is added as the text "null".
        if (deviceIds instanceof ArrayList) {
            for (Object item : (ArrayList) deviceIds) {
                adRequestBuilder.addTestDevice(String.valueOf(item));
            }
        }
    }
}
