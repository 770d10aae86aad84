/*
 * Fetches a publisher's configuration over the network and turns the raw outcome into one result
 * for its Listener. loadConfigFromSoma wraps the caller's listener in a
 * ConfigurationNetworkLoaderListener and starts the fetch. That adapter parses a successful body
 * into a Configuration, or maps HTTP and connection failures to a ConfigurationLoadingException
 * that carries an Error category. Results arrive as an Either, with the configuration on the left
 * and the exception on the right.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.CurrentTimeProvider;
import com.smaato.sdk.core.util.Either;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.fi.NullableFunction;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigurationLoader {

    @NonNull
    private final ConfigurationNetworkLoader loader;

    private final CurrentTimeProvider currentTimeProvider;

    @NonNull
    final ConfigurationStorage configurationStorage;

    @NonNull
    final NullableFunction<String, DnsRecord> dnsRecordProvider;

    ConfigurationLoader(@NonNull ConfigurationNetworkLoader loader,
                        @NonNull CurrentTimeProvider currentTimeProvider,
                        @NonNull ConfigurationStorage configurationStorage,
                        @NonNull NullableFunction<String, DnsRecord> dnsRecordProvider) {
        this.loader = Objects.requireNonNull(loader);
        this.currentTimeProvider = Objects.requireNonNull(currentTimeProvider);
        this.configurationStorage = Objects.requireNonNull(configurationStorage);
        this.dnsRecordProvider = Objects.requireNonNull(dnsRecordProvider);
    }

    final void loadConfigFromSoma(@NonNull String publisherId, @NonNull Listener listener) {
        // A new adapter is made per call, but ConfigurationNetworkLoader drops a fetch while
        // another is running, so only the listener of the running fetch hears the result.
        loader.fetchConfiguration(publisherId, new ConfigurationNetworkLoaderListener(listener, currentTimeProvider));
    }

    interface Listener {

        void onResult(Either<Configuration, ConfigurationLoadingException> result);
    }

    final class ConfigurationNetworkLoaderListener implements ConfigurationNetworkLoader.Listener {

        @NonNull
        private final Listener listener;
        private final CurrentTimeProvider currentTimeProvider;

        private ConfigurationNetworkLoaderListener(
                @NonNull Listener listener,
                @NonNull CurrentTimeProvider currentTimeProvider) {
            this.currentTimeProvider = Objects.requireNonNull(currentTimeProvider);
            this.listener = Objects.requireNonNull(listener);
        }

        @Override
        public final void onSuccess(String response) {
            final Configuration configuration;
            try {
                // An empty body, which the network loader passes on when the response had none,
                // fails to parse here and is reported as CONFIG_CANNOT_PARSE.
                configuration = Configuration.create(currentTimeProvider, new JSONObject(response));
            } catch (JSONException e) {
                final ConfigurationLoadingException exc = new ConfigurationLoadingException(
                        Error.CONFIG_CANNOT_PARSE,
                        "Error while loading Configuration. Unable to parse Configuration response",
                        e);
                listener.onResult(Either.right(exc));
                return;
            }
            // Reached only when parsing succeeded; the catch returns early, so the listener gets
            // exactly one result.
            listener.onResult(Either.left(configuration));
        }

        @Override
        public final void onError(@NonNull Either<ConfigurationNetworkLoader.HttpException, ConfigurationNetworkLoader.NetworkException> either) {
            final ConfigurationNetworkLoader.HttpException networkException = either.left();
            if (networkException != null) {
                // The network loader wraps every non-200 response as an HttpException. Codes of
                // 500 and above and codes below 400, such as 204 or 302, count as server
                // unavailable, while 400 to 499, such as 404, count as bad server settings.
                final int responseCode = networkException.response.getResponseCode();
                final Error definedError =
                        (responseCode >= 500 || responseCode < 400) ? Error.CONFIG_SERVER_UNAVAILABLE : Error.CONFIG_BAD_SERVER_SETTINGS;
                final ConfigurationLoadingException exc = new ConfigurationLoadingException(definedError, networkException.getMessage());
                listener.onResult(Either.right(exc));
                return;
            }
            // No HttpException means the right side holds a NetworkException, a connection failure
            // left after the retries ran out, which is also reported as server unavailable.
            final ConfigurationLoadingException exc = new ConfigurationLoadingException(Error.CONFIG_SERVER_UNAVAILABLE,
                    "Failed to fetch a Configuration: problems with connection to the server");
            listener.onResult(Either.right(exc));
        }

    }
}
