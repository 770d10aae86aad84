/*
 * Converts a PrebidError into the public UBBidRequestError. Loader errors are reduced to network
 * or internal, and publisher id, ad space id and banner size are copied from the failed request.
 */
package com.smaato.sdk.ub.prebid;

import com.smaato.sdk.ub.UBBidRequestError;
import com.smaato.sdk.ub.UBError;

class UBBidRequestErrorMapper {

    static UBBidRequestError map(PrebidError prebidError) {
        final UBError ubError;
        switch (prebidError.error) {
            case NO_CONNECTION:
            case NETWORK:
            case TIMEOUT:
                ubError = UBError.NETWORK_ERROR;
                break;
            // Cancellation, a full loader cache and any other constant all report INTERNAL_ERROR.
            case CANCELLED:
            case CACHE_LIMIT_REACHED:
            default:
                ubError = UBError.INTERNAL_ERROR;
                break;
        }
        return new UBBidRequestError(
                ubError,
                prebidError.prebidRequest.publisherId,
                prebidError.prebidRequest.adSpaceId,
                prebidError.prebidRequest.bannerSize
        );
    }
}
