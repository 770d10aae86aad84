/*
 * Builds the parameters shared by every error report for a prebid request. Publisher id, timestamp
 * and ad space id come straight from the request, while SDK version and connection type are
 * derived inside the Param types, the latter through the DataCollector. The logger and
 * configuration provider are stored as package-visible fields, and this class does not read them
 * itself.
 */
package com.smaato.sdk.ub.prebid;

import com.smaato.sdk.core.datacollector.DataCollector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.config.ConfigurationProvider;
import com.smaato.sdk.ub.errorreporter.Param;

import java.util.List;

final class ErrorReportFactory {

    final Logger logger;
    final ConfigurationProvider configurationProvider;
    private final DataCollector dataCollector;

    ErrorReportFactory(Logger logger, DataCollector dataCollector, ConfigurationProvider configurationProvider) {
        this.logger = Objects.requireNonNull(logger);
        this.dataCollector = Objects.requireNonNull(dataCollector);
        this.configurationProvider = Objects.requireNonNull(configurationProvider);
    }

    final List<Param> createCommonParams(PrebidRequest prebidRequest) {
        return Lists.of(
                new Param.PublisherId(prebidRequest.publisherId),
                new Param.Timestamp(prebidRequest.timestamp),
                new Param.SdkVersion(),
                new Param.ConnectionType(dataCollector),
                new Param.AdSpaceId(prebidRequest.adSpaceId)
        );
    }
}
