/*
 * Turns a prebid response into a bid price snapped to the configured price granularity, and builds
 * the metadata map attached to a bid. buildBidPrice scales the raw price by the bid adjustment
 * percentage of the first Smaato partner and picks a granularity multiple near it. It then trims
 * floating-point noise in that multiple to the granularity's decimal count, capped at 10, using
 * BidPriceConverter. When the result is zero or negative it falls back to the granularity itself.
 * buildMetadata reads the session id and expiration timestamp from the wrapped ad response.
 */
package com.smaato.sdk.ub.prebid;

import com.smaato.sdk.core.api.ApiAdResponse;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.Precision;
import com.smaato.sdk.core.util.collections.Iterables;
import com.smaato.sdk.core.util.collections.Maps;
import com.smaato.sdk.ub.UbId;
import com.smaato.sdk.ub.config.Configuration;
import com.smaato.sdk.ub.config.Partner;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Map;

final class BidParamBuilder {

    private final BidPriceConverter bidPriceConverter;

    BidParamBuilder(BidPriceConverter bidPriceConverter) {
        this.bidPriceConverter = Objects.requireNonNull(bidPriceConverter);
    }

    static BidPrice buildBidPrice(Configuration configuration, PrebidResponseData prebidResponseData) {
        final Partner partner = Iterables.filterFirst(configuration.getPartners(), Partner::isSmaato);
        final double unclassifiedBidPrice = prebidResponseData.price;
        // set up custom bid values with bid adjustments if required
        final double bidAdjustment = partner == null ? 0 : partner.getBidAdjustment();
        double priceGranularity = configuration.getPriceGranularity();
        // The adjustment is a percentage: a price of 2.3 with adjustment 100 stays about 2.3, and
        // with adjustment 50 it becomes about 1.15.
        double bidPriceValue = unclassifiedBidPrice * bidAdjustment / 100.0;

        // Example with granularity 0.5 and an adjusted price of about 2.3: 2.3 / 0.5 = 4.6 rounds
        // to bucket 5, so decreasedCpm is 2.5 and increasedCpm is 3.0. 2.5 is closer and is kept,
        // and it has one decimal like 0.5, so BidPrice(2.5) is returned. A price of 0.2 gives
        // bucket 0 and BidPrice(0.5).
        int priceBucket = (int) Math.round(bidPriceValue / priceGranularity);

        // adjust/round lower price bucket
        double decreasedCpm = priceBucket * priceGranularity;

        // a zero bucket keeps the price granularity as the bid price
        if (!Precision.equals(decreasedCpm, 0.0, priceGranularity)) {
            // adjust/round higher price bucket
            priceBucket++;
            double increasedCpm = priceBucket * priceGranularity;

            int numberOfPrecisionDecimals = BidPriceConverter.getNumberOfPrecisionDecimals(priceGranularity);
            if (numberOfPrecisionDecimals > 10) {
                numberOfPrecisionDecimals = 10;
            }

            // use the higher rounded price unless the lower one is closer
            if (!(Math.abs(decreasedCpm - bidPriceValue) < Math.abs(increasedCpm - bidPriceValue))) {
                decreasedCpm = increasedCpm;
            }

            int cpmPrecisionDecimals = BidPriceConverter.getNumberOfPrecisionDecimals(decreasedCpm);
            if (cpmPrecisionDecimals > numberOfPrecisionDecimals) {
                // MathContext precision counts significant digits, so the digit count of the
                // integer part is added to keep numberOfPrecisionDecimals decimals. The result
                // passes through float, so it may not equal that decimal exactly.
                int length = String.valueOf(Math.round(decreasedCpm)).length();
                MathContext mathContext = new MathContext(length + numberOfPrecisionDecimals, RoundingMode.HALF_EVEN);
                decreasedCpm = new BigDecimal(decreasedCpm).round(mathContext).floatValue();
            }

            if (!(decreasedCpm < 0.0) && !Precision.equals(decreasedCpm, 0.0, priceGranularity)) {
                priceGranularity = decreasedCpm;
            }
        }
        return new BidPrice(priceGranularity);
    }

    /**
     * The three keys are fixed strings. A null expiration on the ad response makes the timestamp
     * lookup throw NullPointerException.
     */
    static Map<String, Object> buildMetadata(UbId ubId, PrebidResponseData responseData) {
        final ApiAdResponse apiAdResponse = responseData.apiPrebidResponse.apiAdResponse;
        return Maps.mapOf(
                Maps.entryOf("sma_ub_unique_id", ubId.toString()),
                Maps.entryOf("sma_ub_session_id", apiAdResponse.getSessionId()),
                Maps.entryOf("sma_ub_expiration_timestamp", apiAdResponse.getExpiration().getTimestamp())
        );
    }
}
