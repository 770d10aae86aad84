/*
 * Builds the video part of a bid request with fixed fullscreen settings. The size comes from
 * OpenRTBUtils for the phone flag, and durations run from 5 to 30 with no start delay. Protocol,
 * API and MIME values are fixed too. Subclasses decide only skip, skipmin and the rewarded flag,
 * which goes into ext as 1 or 0. EMPTY returns null for requests without video.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

import com.smaato.sdk.core.ad.AdDimension;
import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.util.MimeTypeUtils;
import com.smaato.sdk.ub.util.OpenRTBUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

abstract class VideoMapper {

    private final boolean isPhone;

    static final VideoMapper EMPTY = new VideoMapper(false) {
        @Override
        final int getSkipValue() {
            return 0;
        }

        @Override
        final int getSkipminValue() {
            return 0;
        }

        @Override
        final boolean isRewarded() {
            return false;
        }

        @Override
        final Video map() {
            return null;
        }
    };

    VideoMapper(boolean isPhone) {
        this.isPhone = isPhone;
    }

    Video map() {
        final AdDimension fullscreenAdDimension = OpenRTBUtils.specifyFullscreenAdDimension(isPhone);
        // A new ext map is created on each call, so separate Video objects do not share one.
        final Map<String, Integer> ext = new HashMap<>();
        ext.put("rewarded", isRewarded() ? 1 : 0);
        return Video.buildWith($ -> {
            $.w = fullscreenAdDimension.getWidth();
            $.h = fullscreenAdDimension.getHeight();
            $.boxingallowed = 1;
            $.startdelay = 0;
            $.skip = getSkipValue();
            $.skipmin = getSkipminValue();
            $.linearity = 1;
            $.playbackmethod = Collections.emptySet();
            $.protocols = Collections.singleton(11);
            $.minduration = 5;
            $.maxduration = 30;
            // MIME types are those MimeTypeUtils reports for VIDEO alone.
            $.mimes = Lists.toImmutableList(MimeTypeUtils.getSupportedMimeTypes(AdFormat.VIDEO));
            $.ext = ext;
            $.api = Collections.singleton(7);
        });
    }

    abstract int getSkipValue();

    abstract int getSkipminValue();

    abstract boolean isRewarded();


}
