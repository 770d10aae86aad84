/*
 * Configures fullscreen interstitial video as skippable with a skipmin of 5, and marks it not
 * rewarded in the ext map.
 */
package com.smaato.sdk.ub.prebid.api.model.request;

final class InterstitialVideoMapper extends VideoMapper {

    InterstitialVideoMapper(final boolean isPhone) {
        super(isPhone);
    }

    @Override
    final int getSkipValue() {
        return 1;
    }

    @Override
    final int getSkipminValue() {
        return 5;
    }

    @Override
    final boolean isRewarded() {
        return false;
    }

}
