/*
 * Maps a banner request to a banner sized from the request's UBBannerSize dimension. A request
 * without a banner size is rejected by requireNonNull instead of falling back to 0 by 0.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.ub.UBBannerSize;
import com.smaato.sdk.ub.prebid.PrebidRequest;

final class BannerBannerMapper extends BannerMapper {

    @Override
    final Size specifySize(PrebidRequest prebidRequest) {
        final UBBannerSize size = Objects.requireNonNull(prebidRequest.bannerSize);
        return new Size(size.adDimension.getWidth(), size.adDimension.getHeight());
    }

}
