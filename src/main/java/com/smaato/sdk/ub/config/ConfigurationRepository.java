/*
 * Holds what is needed to find a publisher's configuration: a string-keyed in-memory cache, the
 * persistent storage, and a fallback default configuration.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.Objects;

import java.util.Collections;
import java.util.Map;

final class ConfigurationRepository {

    @NonNull
    final Map<String, Configuration> configurationCache;

    @NonNull
    final ConfigurationStorage configurationStorage;

    @NonNull
    final Configuration defaultConfiguration;

    ConfigurationRepository(@NonNull ConfigurationStorage configurationStorage,
                            @NonNull Map<String, Configuration> configurationCache,
                            @NonNull Configuration defaultConfiguration) {
        // The synchronized wrapper is backed by the given map, so access from several threads has
        // to go through this field, not the original map, to get the locking.
        this.configurationCache = Collections.synchronizedMap(Objects.requireNonNull(configurationCache));
        this.configurationStorage = Objects.requireNonNull(configurationStorage);
        this.defaultConfiguration = Objects.requireNonNull(defaultConfiguration);
    }
}
