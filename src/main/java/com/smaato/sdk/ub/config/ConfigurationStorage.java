/*
 * Reads a publisher's configuration back from key-value persistence by handing the store, the
 * publisher id and the time provider to Configuration.create. load returns null when that factory
 * yields nothing, so callers need a fallback.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.CurrentTimeProvider;
import com.smaato.sdk.core.util.Objects;

final class ConfigurationStorage {

    private final CurrentTimeProvider currentTimeProvider;

    @NonNull
    final KeyValuePersistence prefs;

    ConfigurationStorage(@NonNull CurrentTimeProvider currentTimeProvider,
                         @NonNull KeyValuePersistence keyValuePersistence) {
        this.currentTimeProvider = Objects.requireNonNull(currentTimeProvider);
        this.prefs = Objects.requireNonNull(keyValuePersistence);
    }

    @Nullable
    final Configuration load(@NonNull String publisherId) {
        return Configuration.create(currentTimeProvider, prefs, publisherId);
    }
}
