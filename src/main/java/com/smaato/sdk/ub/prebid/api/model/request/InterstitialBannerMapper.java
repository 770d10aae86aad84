/*
 * Gives interstitial banners the fullscreen dimension that OpenRTBUtils picks for phone or
 * non-phone devices. The request is ignored, so every banner from one mapper has the same size.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

import com.smaato.sdk.core.ad.AdDimension;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.ub.prebid.PrebidRequest;
import com.smaato.sdk.ub.util.OpenRTBUtils;

final class InterstitialBannerMapper extends BannerMapper {

    private final boolean isPhone;

    InterstitialBannerMapper(boolean isPhone) {
        this.isPhone = isPhone;
    }

    @Override
    final Size specifySize(PrebidRequest prebidRequest) {
        final AdDimension fullscreenAdDimension = OpenRTBUtils.specifyFullscreenAdDimension(isPhone);
        return new Size(fullscreenAdDimension.getWidth(), fullscreenAdDimension.getHeight());
    }

}
