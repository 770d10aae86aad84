/*
 * Adapts a loaded Smaato native ad to AdMob's unified native mapper. The constructor copies each
 * non-null text asset, every image that has a drawable and the icon into the mapper, then takes
 * over click and impression handling. When AdMob later calls trackViews, the renderer is given the
 * container and the clickable views, and the supplied callback runs so the owner can release an
 * impression report it held back.
 */
package com.smaato.sdk.adapters.admob.nativead;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.nativead.NativeAdAssets;
import com.smaato.sdk.nativead.NativeAdRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdMobUnifiedAdMapper extends UnifiedNativeAdMapper {

    private final NativeAdRenderer renderer;
    private final Runnable onTrackViews;

    AdMobUnifiedAdMapper(NativeAdRenderer renderer, Runnable onTrackViews) {
        this.renderer = renderer;
        this.onTrackViews = onTrackViews;
        final NativeAdAssets assets = renderer.getAssets();

        Objects.onNotNull(assets.title(), this::setHeadline);
        Objects.onNotNull(assets.text(), this::setBody);
        Objects.onNotNull(assets.rating(), this::setStarRating);
        Objects.onNotNull(assets.cta(), this::setCallToAction);
        Objects.onNotNull(assets.sponsored(), this::setAdvertiser);

        // With an empty image list setImages is never called; images without a drawable are
        // skipped, so the list passed can still be empty even when assets exist.
        if (!assets.images().isEmpty()) {
            final List<NativeAd.Image> smaAdMobNativeAdImages = new ArrayList<>();
            for (NativeAdAssets.Image img : assets.images()) {
                if (img.drawable() != null) {
                    smaAdMobNativeAdImages.add(new AdMobNativeImage(img.drawable(), img.uri()));
                }
            }
            setImages(smaAdMobNativeAdImages);
        }

        if (assets.icon() != null && assets.icon().drawable() != null) {
            setIcon(new AdMobNativeImage(assets.icon().drawable(), assets.icon().uri()));
        }
        // With both overrides on, AdMob leaves click and impression detection to the renderer,
        // which only gets views in trackViews.
        setOverrideClickHandling(true);
        setOverrideImpressionRecording(true);
    }

    @Override
    public void trackViews(View containerView,
                           Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
        renderer.registerForImpression(containerView);
        renderer.registerForClicks(clickableAssetViews.values());
        // The callback runs after the renderer has the views, so the owner learns that tracking is
        // set up before it reports any impression.
        onTrackViews.run();
    }
}
