/*
 * Builds the parameter lists for ad error reports in the unified bidding module.
 * createCommonParams copies the publisher, timestamp, ad space, session, creative and format
 * values out of the caller's Param and adds the SDK version and connection type. Each static
 * method pairs one fixed error type string with the given sample rate. AdLoaderUbErrorReporting
 * joins one common list with one type list per report and also reads the logger and configuration
 * provider fields here.
 */
package com.smaato.sdk.ub.ad;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.UbErrorReporting;
import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.config.ConfigurationProvider;
import com.smaato.sdk.ub.errorreporter.Param;

import java.util.List;

final class ErrorReportFactory {

    /**
     * Package visible because AdLoaderUbErrorReporting logs through it when it cannot build a
     * report.
     */
    @NonNull
    final Logger logger;

    @NonNull
    private final DataCollector dataCollector;

    /**
     * Package visible so the reporter can read the per-publisher creative sample rate before it
     * builds a report.
     */
    @NonNull
    final ConfigurationProvider configurationProvider;

    ErrorReportFactory(@NonNull Logger logger,
                       @NonNull DataCollector dataCollector,
                       @NonNull ConfigurationProvider configurationProvider) {
        this.logger = Objects.requireNonNull(logger);
        this.dataCollector = Objects.requireNonNull(dataCollector);
        this.configurationProvider = Objects.requireNonNull(configurationProvider);
    }

    @NonNull
    final List<Param> createCommonParams(@NonNull UbErrorReporting.Param param) {
        // Eight parameters in fixed order; the connection type comes from the data collector, not
        // from the caller's Param.
        return Lists.of(new Param.PublisherId(param.publisherId()),
                new Param.Timestamp(param.requestTimestamp()),
                new Param.SdkVersion(),
                new Param.ConnectionType(dataCollector),
                new Param.AdSpaceId(param.adSpaceId()),
                new Param.SessionId(param.sessionId()),
                new Param.Sci(param.creativeId()),
                new Param.FormatOfAd(param.adFormat()));
    }

    @NonNull
    static List<Param> createForFailedCacheAccess(int errorSampleRate) {
        return Lists.of(new Param.ErrorType("HB_AD_FAILED_CACHE_ACCESS"),
                new Param.SampleRate(errorSampleRate));
    }

    @NonNull
    static List<Param> createForExpiredCache(int errorSampleRate) {
        return Lists.of(new Param.ErrorType("HB_AD_EXPIRED_CACHE"),
                new Param.SampleRate(errorSampleRate));
    }

    @NonNull
    static List<Param> createForWrongType(int errorSampleRate) {
        return Lists.of(new Param.ErrorType("HB_AD_WRONG_TYPE"),
                new Param.SampleRate(errorSampleRate));
    }

    @NonNull
    static List<Param> createForDamagedCreative(int errorSampleRate) {
        return Lists.of(new Param.ErrorType("HB_AD_DAMAGED_CREATIVE"),
                new Param.SampleRate(errorSampleRate));
    }
}
