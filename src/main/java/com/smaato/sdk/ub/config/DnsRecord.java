/*
 * Parses the key-value map resolved from a publisher's DNS TXT record into a timestamp and a flag
 * that tells whether a configuration exists for that publisher.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.smaato.sdk.core.util.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DnsRecord {

    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        // the trailing 'Z' of the record's timestamp means UTC, whatever the device's time zone
        TIMESTAMP_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    final long timestampMillis;

    final boolean hasConfigForPublisher;

    private DnsRecord(long timestampMillis, boolean hasConfigForPublisher) {
        this.timestampMillis = timestampMillis;
        this.hasConfigForPublisher = hasConfigForPublisher;
    }

    @Nullable
    static DnsRecord build(@NonNull Map<String, String> map) {
        // A missing, empty or unparsable timestamp makes the whole record null, whatever other
        // keys are present.
        final Long timestampMillis = parseTimestamp(map.get("timestamp"));
        if (timestampMillis == null) {
            return null;
        }
        // Only the presence of the key counts: "noconf" written with no value, which the resolver
        // stores with a null value, still marks the publisher as having no configuration.
        final boolean hasConfigForPublisher = !map.containsKey("noconf");
        return new DnsRecord(timestampMillis, hasConfigForPublisher);
    }

    @Nullable
    private static Long parseTimestamp(@Nullable String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return null;
        }
        try {
            return TIMESTAMP_FORMAT.parse(timestamp).getTime();
        } catch (ParseException ignored) {
            return null;
        }
    }
}
