/*
 * Configures fullscreen rewarded video with skip and skipmin both 0, and sets rewarded to 1 in the
 * ext map.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

final class RewardedVideoMapper extends VideoMapper {

    RewardedVideoMapper(final boolean isPhone) {
        super(isPhone);
    }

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
        return true;
    }
}
