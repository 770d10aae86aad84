/*
 * Downloads a publisher's configuration file with an HTTP GET and retries failed attempts before
 * telling its Listener. fetchConfiguration stores the listener and publisher id and starts a task.
 * The network client's callbacks either deliver the body on a 200 response or pass the failure to
 * retryAfterError, which restarts the request, waits for connectivity, or gives up after five
 * retries. taskInProgress marks a running fetch: new fetches are dropped while it is set, and it
 * is cleared only on success or final failure.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.core.network.NetworkHttpRequest;
import com.smaato.sdk.core.network.NetworkRequest;
import com.smaato.sdk.core.network.NetworkResponse;
import com.smaato.sdk.core.network.NetworkStateMonitor;
import com.smaato.sdk.core.network.execution.NetworkLayerException;
import com.smaato.sdk.core.util.CurrentTimeProvider;
import com.smaato.sdk.core.util.Either;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.ub.BuildConfig;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ConfigurationNetworkLoader {

    private static final long MILLIS_IN_A_DAY = TimeUnit.DAYS.toMillis(1L);

    @NonNull
    private final NetworkClient networkClient;
    @NonNull
    private final NetworkStateMonitor networkStateMonitor;

    /**
     * Retries made by the current fetch; set back to zero when a new fetch starts.
     */
    private final AtomicInteger numberOfRetries = new AtomicInteger();
    private CurrentTimeProvider currentTimeProvider;
    /**
     * Non-null from the first request of a fetch until its success or final error, across all
     * retries in between.
     */
    private volatile Task taskInProgress;

    private Listener listener;
    private String publisherId;

    /**
     * Registered only when a connection failure happens while offline; it removes itself before
     * restarting, so a later state change does not start a second request.
     */
    private final NetworkStateMonitor.Callback connectionStateListener = new NetworkStateMonitor.Callback() {
        @Override
        public final void onNetworkStateChanged(boolean isOnline) {
            if (isOnline) {
                networkStateMonitor.removeCallback(connectionStateListener);
                ConfigurationNetworkLoader.this.startTask();
            }
        }
    };

    interface Listener {
        void onError(@NonNull Either<HttpException, NetworkException> either);

        void onSuccess(String response);
    }

    ConfigurationNetworkLoader(@NonNull NetworkClient networkClient,
                               @NonNull NetworkStateMonitor networkStateMonitor,
                               @NonNull CurrentTimeProvider currentTimeProvider) {
        this.networkClient = Objects.requireNonNull(networkClient);
        this.networkStateMonitor = Objects.requireNonNull(networkStateMonitor);
        this.currentTimeProvider = Objects.requireNonNull(currentTimeProvider);
        // The client listener is attached here, before any request, because the results of every
        // task started by startTask arrive through it.
        this.networkClient.setListener(networkClientListener);
    }

    final synchronized void fetchConfiguration(@NonNull String publisherId, @NonNull Listener listener) {
        // A second call while a fetch is running is dropped, and its listener and publisher id do
        // not replace the current ones.
        if (taskInProgress != null) {
            return;
        }
        numberOfRetries.set(0);
        this.listener = listener;
        this.publisherId = publisherId;
        startTask();
    }

    private synchronized void startTask() {
        final Task task;
        final NetworkHttpRequest.Builder builder = new NetworkHttpRequest.Builder()
                .setUrl(String.format("%s/%s.cfg1", BuildConfig.CONFIGURATION_URL, publisherId))
                .setMethod(NetworkRequest.Method.GET);
        // "tv" is the current time truncated to the start of the day, in seconds
        builder.setQueryItems(new HashMap<String, String>() {{
            // For example, 90,061,000 ms divides to 1 whole day, multiplies back to 86,400,000 and
            // becomes 86400, so every request within one UTC day sends the same value.
            put("tv", String.valueOf(currentTimeProvider.currentMillisUtc()
                    / MILLIS_IN_A_DAY * MILLIS_IN_A_DAY / 1000L));
        }});
        final NetworkHttpRequest request = builder.build();
        task = networkClient.performNetworkRequest(request, null);
        taskInProgress = task;
        task.start();
    }

    private void retryAfterError(@NonNull Either<HttpException, NetworkException> result) {
        // Because the check comes before the increment, a fetch makes at most six requests, the
        // first plus five retries, and the last failure goes to the listener.
        if (numberOfRetries.get() >= 5) {
            taskInProgress = null;
            Objects.onNotNull(listener, rh -> rh.onError(result));
            return;
        }
        numberOfRetries.incrementAndGet();
        final boolean networkProblem = result.right() instanceof NetworkException;
        // Only connection failures wait for the device to come online; HTTP failures retry at
        // once, with no delay.
        if (networkProblem) {
            if (networkStateMonitor.isOnline()) {
                startTask();
            } else {
                networkStateMonitor.addCallback(connectionStateListener);
            }
        } else {
            startTask();
        }
    }

    @NonNull
    private final NetworkClient.Listener networkClientListener = new NetworkClient.Listener() {
        @Override
        public final void onRequestSuccess(@NonNull NetworkClient networkClient, @NonNull Task task, @NonNull NetworkResponse networkResponse) {
            final int responseCode = networkResponse.getResponseCode();
            // Any code other than 200, other 2xx codes included, is treated as an HTTP failure and
            // retried.
            if (responseCode == 200) {
                taskInProgress = null;
                final byte[] payloadBytes = networkResponse.getBody();
                // A missing body is passed on as an empty string; bytes are decoded with the
                // platform default charset.
                Objects.onNotNull(listener, rh -> rh.onSuccess(payloadBytes == null ? "" : new String(payloadBytes)));
            } else {
                retryAfterError(Either.left(new HttpException("Request failed with responseCode = " + responseCode, networkResponse)));
            }
        }

        @Override
        public final void onRequestError(@NonNull NetworkClient networkClient, @NonNull Task task, @NonNull NetworkLayerException exception) {
            retryAfterError(Either.right(new NetworkException(exception.getMessage())));
        }
    };

    static final class HttpException extends Exception {

        @NonNull
        final NetworkResponse response;

        private HttpException(@NonNull String message, @NonNull NetworkResponse response) {
            super(message);
            this.response = response;
        }
    }

    static final class NetworkException extends Exception {

        private NetworkException(@NonNull String message) {
            super(message);
        }
    }
}
