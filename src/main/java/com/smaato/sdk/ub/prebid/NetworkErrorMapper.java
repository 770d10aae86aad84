/*
 * Translates network client errors into prebid loader errors. It also offers an untyped Function
 * bridge that casts its argument to NetworkClient.Error and delegates to the static mapping.
 */
package com.smaato.sdk.ub.prebid;

import com.smaato.sdk.core.api.ApiConnector;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.core.util.fi.Function;

class NetworkErrorMapper implements Function {

    @Override
    public Object apply(Object error) {
        // Any argument that is not a NetworkClient.Error throws ClassCastException here.
        return apply((NetworkClient.Error) error);
    }

    public static PrebidLoader.Error apply(NetworkClient.Error error) {
        switch (error) {
            case TIMEOUT:                 return PrebidLoader.Error.TIMEOUT;

            case NO_NETWORK_CONNECTION:   return PrebidLoader.Error.NO_CONNECTION;

            case CANCELLED:               return PrebidLoader.Error.CANCELLED;

            // I/O, redirect and generic failures all collapse into NETWORK. Any other constant
            // reaches default and throws IllegalArgumentException, and a null error throws
            // NullPointerException at the switch.
            case IO_ERROR:
            case IO_TOO_MANY_REDIRECTS:
            case GENERIC:                 return PrebidLoader.Error.NETWORK;
            default:
                String message = String.format("Unexpected %s : %s", "ApiConnector", ApiConnector.Error.class.getSimpleName());
                throw new IllegalArgumentException(message);
        }
    }
}
