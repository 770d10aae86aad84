/*
 * Holds the collaborators of a unified-bidding setup and runs prebid requests in the background.
 * requestPrebid builds a key list from the publisher id, ad space id and optional banner size,
 * wraps it in a UBAdTypeStrategy, and asks the PrebidProvider for a bid using the current user
 * info and shared key-value pairs. The result goes to the caller's listener on the UI thread.
 * isMissingParameters lets callers reject a request whose required values are null, logging which
 * ones are absent.
 */
package com.smaato.sdk.ub;

import com.smaato.sdk.core.SdkConfiguration;
import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.ad.SharedKeyValuePairsHolder;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.repository.AdTypeStrategy;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Pair;
import com.smaato.sdk.core.util.Threads;
import com.smaato.sdk.core.util.collections.Lists;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.core.util.fi.BiFunction;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.flow.Flow;
import com.smaato.sdk.ub.config.ConfigurationProvider;
import com.smaato.sdk.ub.prebid.PrebidProvider;
import com.smaato.sdk.util.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UnifiedBiddingInstance {
    /**
     * Builds the strategy from the presenter class and key list; a null argument throws.
     */
    private final BiFunction<Class<? extends AdPresenter>, List<?>, AdTypeStrategy> adTypeStrategyProviderFunction =
            (adPresenterClass, params) -> new UBAdTypeStrategy(Objects.requireNonNull(adPresenterClass), Objects.requireNonNull(params));
    final String publisherId;
    final Logger logger;
    final Map<Class<? extends AdPresenter>, Set<AdFormat>> supportedAdFormats;
    private final PrebidProvider prebidProvider;
    final ConfigurationProvider configurationProvider;
    final SharedKeyValuePairsHolder sharedKeyValuePairsHolder;
    private final SdkConfiguration sdkConfiguration;
    private final Schedulers executors;

    UnifiedBiddingInstance(String publisherId,
                                  Logger logger,
                                  Map<Class<? extends AdPresenter>, Set<AdFormat>> supportedAdFormats,
                                  PrebidProvider prebidProvider,
                                  ConfigurationProvider configurationProvider,
                                  SharedKeyValuePairsHolder sharedKeyValuePairsHolder,
                                  SdkConfiguration sdkConfiguration,
                                  Schedulers executors) {
        // Every dependency is required; a null argument makes the constructor throw before the
        // instance exists.
        this.publisherId = Objects.requireNonNull(publisherId);
        this.logger = Objects.requireNonNull(logger);
        this.supportedAdFormats = Maps.toImmutableMap(Objects.requireNonNull(supportedAdFormats));
        this.prebidProvider = Objects.requireNonNull(prebidProvider);
        this.configurationProvider = Objects.requireNonNull(configurationProvider);
        this.sharedKeyValuePairsHolder = Objects.requireNonNull(sharedKeyValuePairsHolder);
        this.sdkConfiguration = Objects.requireNonNull(sdkConfiguration);
        this.executors = Objects.requireNonNull(executors);
    }

    /**
     * Uses its publisherId argument, not the field, for both the key and the provider call.
     */
    final void requestPrebid(String publisherId, String adSpaceId, Class<? extends AdPresenter> adPresenterClass,
                            Set<AdFormat> adFormats, UBBannerSize size, UnifiedBidding.PrebidListener adLoadListener) {

        // Without a size the key list is [publisherId, adSpaceId]. With a size, its ordinal is
        // appended, so each banner size gets its own strategy key.
        Flow.fromCallable(() -> size == null
                        ? Lists.<Serializable>of(publisherId, adSpaceId)
                        : Lists.<Serializable>of(publisherId, adSpaceId, size.ordinal()))
                .map(params -> adTypeStrategyProviderFunction.apply(adPresenterClass, params))
                .doOnNext(adTypeStrategy -> prebidProvider.requestPrebid(publisherId, adSpaceId, adFormats, adTypeStrategy,
                        sdkConfiguration.getUserInfo(), sharedKeyValuePairsHolder.getKeyValuePairs(), size,
                        (prebid, smaatoSdkError) -> Threads.runOnUi(() -> adLoadListener.onPrebidResult(prebid, smaatoSdkError))))
                .subscribeOn(executors.io())
                .observeOn(executors.main())
                .subscribe();
    }

    @SafeVarargs
    final boolean isMissingParameters(Pair<?, String>... parameters) {
        // Collects the names of the parameters whose value is null.
        List<String> parameterNamesCollection = new ArrayList<>();
        for (Pair<?, String> parameter : parameters) {
            if (null == parameter.first()) {
                // A missing value with a null name throws NullPointerException.
                parameterNamesCollection.add(Objects.requireNonNull(parameter.second()));
            }
        }
        // For example, (null, "adSpaceId") and ("1001", "publisherId") log "[adSpaceId]" and
        // return true. An empty argument list returns false.
        if (!parameterNamesCollection.isEmpty()) {
            logger.error(LogDomain.UNIFIED_BIDDING, "Missing required parameter(s): %s", parameterNamesCollection);
            return true;
        }
        return false;
    }

    /**
     * Declares no members of its own; subclasses supply the conversion from a String to an
     * instance.
     */
    abstract static class InitFunction implements Function<String, UnifiedBiddingInstance> {

    }
}
