/*
 * Loads a Smaato native ad for AdMob mediation and forwards its results and events to AdMob
 * callbacks. loadAd stores the load callback and starts the request; onAdLoaded hands AdMob a
 * mapper and keeps the returned ad callback, which impression and click events use later. An
 * impression can arrive before AdMob has called trackViews, so two flags record it and the
 * mapper's callback then posts the report to the main thread. onDestroy dispatches destroy to the
 * lifecycle and drops both callbacks.
 */
package com.smaato.sdk.adapters.admob.nativead;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.smaato.sdk.log.Logger;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdError;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.NativeAdRequest;
import com.smaato.sdk.sys.Lifecycle;
import com.smaato.sdk.sys.LifecycleRegistry;
import com.smaato.sdk.util.HandlerCompat;

public class SMAAdMobNativeAd implements NativeAd.Listener {

    private final Handler handler = HandlerCompat.create(Looper.getMainLooper());
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    /**
     * deferImpressionReport stays true until the mapper's trackViews runs; impressed records an
     * impression seen while reports were still deferred.
     */
    private boolean deferImpressionReport = true;
    private boolean impressed = false;

    private MediationAdCallback mediationAdCallback;
    private MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback;

    public void loadAd(String adSpaceId,
                       boolean shouldReturnImageUrl,
                       MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback) {
        this.mediationAdLoadCallback = loadCallback;
        final NativeAdRequest request = NativeAdRequest.builder()
            .adSpaceId(adSpaceId)
            .shouldReturnUrlsForImageAssets(shouldReturnImageUrl)
            .build();

        NativeAd.loadAd(lifecycle, request, this);
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd, NativeAdRenderer renderer) {
        // The ad callback comes from onSuccess's return value, so it is null until this line
        // finishes.
        mediationAdCallback = mediationAdLoadCallback.onSuccess(new AdMobUnifiedAdMapper(renderer, () -> {
            deferImpressionReport = false;
            // Example: impression first sets impressed and reports nothing; trackViews then clears
            // the flag, sees impressed and posts the report. If trackViews comes first,
            // onAdImpressed reports directly.
            if (impressed) {
                handler.post(() -> mediationAdCallback.reportAdImpression());
            }
        }));
    }

    @Override
    public void onAdFailedToLoad(NativeAd nativeAd, NativeAdError nativeAdError) {
        final String message = "NativeAd failed to load.";
        mediationAdLoadCallback.onFailure(createAdError(nativeAdError, message));
        Logger.w(message);
    }

    @Override
    public void onAdImpressed(NativeAd nativeAd) {
        // The lifecycle given to NativeAd.loadAd is moved to ON_RESUME on every impression, before
        // the report decision.
        lifecycle.dispatch(Lifecycle.Event.ON_RESUME);
        if (deferImpressionReport) {
            impressed = true;
        } else {
            mediationAdCallback.reportAdImpression();
        }
    }

    @Override
    public void onAdClicked(NativeAd nativeAd) {
        // Clicks need no deferral and go straight to the ad callback that onAdLoaded stored.
        mediationAdCallback.reportAdClicked();
    }

    @Override
    public void onTtlExpired(NativeAd nativeAd) {
        final String message = "NativeAd expired.";
        // Expiry before the load succeeded goes through the load callback as INTERNAL_ERROR, so
        // AdMob gets code 0; after it there is no load result left to report.
        if (mediationAdCallback == null) {
            mediationAdLoadCallback.onFailure(createAdError(NativeAdError.INTERNAL_ERROR, message));
        }
        Logger.w(message);
    }

    /**
     * ON_DESTROY goes to the same lifecycle the load was tied to; both callbacks are then cleared.
     */
    public void onDestroy() {
        lifecycle.dispatch(Lifecycle.Event.ON_DESTROY);
        mediationAdCallback = null;
        mediationAdLoadCallback = null;
    }

    @NonNull
    private static AdError createAdError(@NonNull NativeAdError nativeAdError, @NonNull String errorMessage) {
        // INVALID_REQUEST maps to 1 and NETWORK_ERROR to 2; INTERNAL_ERROR and any other value
        // fall to 0, all under the SDK package domain.
        final int errorCode;
        switch (nativeAdError) {
            case INVALID_REQUEST:
                errorCode = 1;
                break;
            case NETWORK_ERROR:
                errorCode = 2;
                break;
            case INTERNAL_ERROR:
            default:
                errorCode = 0;
                break;
        }
        return new AdError(errorCode, errorMessage, "com.smaato.android.sdk");
    }
}
