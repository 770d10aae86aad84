/*
 * Builds the parameter list for configuration loading error reports: publisher, timestamp, SDK
 * version and connection type, plus the given error type and a fixed sample rate of 100, unlike ad
 * errors, which take their rate from the publisher's configuration.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.errorreporter.Param;

import java.util.List;

final class ErrorReportFactory {

    @NonNull
    final Logger logger;

    @NonNull
    private final DataCollector dataCollector;

    ErrorReportFactory(@NonNull Logger logger,
                       @NonNull DataCollector dataCollector) {
        this.logger = Objects.requireNonNull(logger);
        this.dataCollector = Objects.requireNonNull(dataCollector);
    }

    @NonNull
    final List<Param> createParams(@NonNull String errorType, @NonNull String publisherId, long timestamp) {
        // Six parameters in fixed order, with the error type last.
        return Lists.of(new Param.PublisherId(publisherId),
                new Param.Timestamp(timestamp),
                new Param.SdkVersion(),
                new Param.ConnectionType(dataCollector),
                new Param.SampleRate(100),
                new Param.ErrorType(errorType));
    }
}
