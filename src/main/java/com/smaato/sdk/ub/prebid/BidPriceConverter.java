/*
 * Counts the characters after the decimal point in Java's String.valueOf form of a double, so 0.25
 * gives 2 and 1.0 gives 1; NaN and Infinity have no point and give 0.
 */
package com.smaato.sdk.ub.prebid;

class BidPriceConverter {

    static int getNumberOfPrecisionDecimals(double priceGranularity) {
        final String numberStr = String.valueOf(priceGranularity);
        final int indexOfDelimiter = numberStr.indexOf('.');
        if (indexOfDelimiter < 0) {
            return 0;
        }
        return numberStr.length() - 1 - indexOfDelimiter;
    }
}
