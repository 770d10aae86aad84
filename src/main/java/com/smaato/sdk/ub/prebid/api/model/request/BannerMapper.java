/*
 * Builds the banner part of a bid request. Subclasses supply only the size, and map fills id,
 * size, API set and MIME types from the request's ad formats. EMPTY stands in for requests without
 * a banner: its map returns null and its size is 0 by 0.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.util.Size;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.core.util.collections.Sets;
import com.smaato.sdk.ub.prebid.PrebidRequest;
import com.smaato.sdk.ub.util.MimeTypeUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

abstract class BannerMapper {

    static final BannerMapper EMPTY = new BannerMapper() {
        @Override
        final Size specifySize(PrebidRequest prebidRequest) {
            return new Size(0, 0);
        }

        @Override
        final Banner map(String id, PrebidRequest adRequest) {
            return null;
        }
    };

    Banner map(String id, PrebidRequest adRequest) {
        final Size size = specifySize(adRequest);
        return Banner.buildWith($ -> {
            $.id = id;
            $.w = size.width;
            $.h = size.height;
            $.api = adRequest.adFormats.contains(AdFormat.RICH_MEDIA) ?
                    Collections.unmodifiableSet(Sets.of(6, 7)) :
                    Collections.emptySet();
            // The formats are copied so that removing VIDEO leaves the request's own set
            // untouched; video is then excluded from the formats used to pick banner MIME types.
            final Set<AdFormat> adFormats = new HashSet<>(adRequest.adFormats);
            adFormats.remove(AdFormat.VIDEO);
            $.mimes = Lists.toImmutableList(MimeTypeUtils.getSupportedMimeTypes(adFormats));
        });
    }
    abstract Size specifySize(PrebidRequest prebidRequest);
}
