/*
 * Checked exception for prebid responses that carries only a message.
 */
package com.smaato.sdk.ub.prebid;

final class PrebidResponseException extends Exception {

    PrebidResponseException(String message) {
        super(message);
    }
}
