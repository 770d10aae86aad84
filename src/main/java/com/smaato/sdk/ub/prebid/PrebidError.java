/*
 * Immutable pairing of a failed prebid request with its loader error; both are required non-null.
 */
package com.smaato.sdk.ub.prebid;

import com.smaato.sdk.core.util.Objects;

final class PrebidError {

    final PrebidRequest prebidRequest;
    final PrebidLoader.Error error;

    PrebidError(PrebidRequest prebidRequest, PrebidLoader.Error error) {
        this.prebidRequest = Objects.requireNonNull(prebidRequest);
        this.error = Objects.requireNonNull(error);
    }
}
