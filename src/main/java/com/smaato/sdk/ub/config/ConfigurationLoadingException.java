/*
 * Exception for configuration loading failures that carries a non-null Error category beside the
 * message, with an optional cause such as a JSON parse error.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.Objects;

final class ConfigurationLoadingException extends Exception {

    @NonNull
    final Error error;

    ConfigurationLoadingException(@NonNull Error error, @NonNull String message) {
        super(message);
        this.error = Objects.requireNonNull(error);
    }

    ConfigurationLoadingException(@NonNull Error error, @NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
        this.error = Objects.requireNonNull(error);
    }
}
