/*
 * Turns an ad loader failure into a unified bidding error report and hands it to the error
 * reporter. report first folds each AdLoader.Error into one of four report categories, and returns
 * without reporting for any value not listed. It then reads the creative sample rate from the
 * publisher's configuration and joins the common parameters built from Param with the category's
 * type and rate. ErrorReportFactory supplies the parameter lists, the configuration provider and
 * the logger, so both collaborators must be non-null at construction.
 */
package com.smaato.sdk.ub.ad;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.UbErrorReporting;
import com.smaato.sdk.core.ad.AdLoader;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.ub.errorreporter.ErrorReporter;
import com.smaato.sdk.ub.errorreporter.Report;

final class AdLoaderUbErrorReporting implements UbErrorReporting<AdLoader.Error> {

    @NonNull
    private final ErrorReporter errorReporter;
    @NonNull
    private final ErrorReportFactory reportFactory;

    AdLoaderUbErrorReporting(@NonNull ErrorReporter errorReporter, @NonNull ErrorReportFactory reportFactory) {
        this.errorReporter = Objects.requireNonNull(errorReporter);
        this.reportFactory = Objects.requireNonNull(reportFactory);
    }

    @Override
    public final void report(AdLoader.Error error, Param param) {
        final Error reportedError;
        // NO_AD and NO_MANDATORY_CACHE count as failed cache access, parser and API failures count
        // as a damaged creative, request and configuration errors count as wrong type, and both
        // expiry kinds count as expired cache.
        switch (error) {
            case NO_AD:
            case NO_MANDATORY_CACHE:
                reportedError = Error.AD_FAILED_CACHE_ACCESS;
                break;

            case PRESENTER_BUILDER_GENERIC:
            case INVALID_RESPONSE:
            case API:
                reportedError = Error.AD_DAMAGED_CREATIVE;
                break;

            case BAD_REQUEST:
            case CONFIGURATION_ERROR:
                reportedError = Error.AD_WRONG_TYPE;
                break;

            case TTL_EXPIRED:
            case CREATIVE_RESOURCE_EXPIRED:
                reportedError = Error.AD_EXPIRED_CACHE;
                break;

            default:
                return;
        }

        // The rate is looked up per publisher on every call, so a configuration change applies to
        // the next report; the same value goes into the SampleRate parameter and into the Report
        // itself.
        final int errorSampleRate = reportFactory.configurationProvider.getConfiguration(param.publisherId())
                .getErrorLoggingRate().getCreative();
        final Report report;
        switch (reportedError) {
            case AD_DAMAGED_CREATIVE:
                report = new Report(Lists.of(reportFactory.createCommonParams(param),
                        ErrorReportFactory.createForDamagedCreative(errorSampleRate)), errorSampleRate);
                break;

            case AD_WRONG_TYPE:
                report = new Report(Lists.of(reportFactory.createCommonParams(param),
                        ErrorReportFactory.createForWrongType(errorSampleRate)), errorSampleRate);
                break;

            case AD_EXPIRED_CACHE:
                report = new Report(Lists.of(reportFactory.createCommonParams(param),
                        ErrorReportFactory.createForExpiredCache(errorSampleRate)), errorSampleRate);
                break;

            case AD_FAILED_CACHE_ACCESS:
                report = new Report(Lists.of(reportFactory.createCommonParams(param),
                        ErrorReportFactory.createForFailedCacheAccess(errorSampleRate)), errorSampleRate);
                break;

            default:
                reportFactory.logger.error(LogDomain.UNIFIED_BIDDING,
                        String.format("Cannot create error report: unexpected %s: %s", "Error", reportedError));
                report = Report.EMPTY;
                break;
        }
        errorReporter.report(report);
    }
}
