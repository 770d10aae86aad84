/*
 * Looks up the DNS TXT record named after a publisher id and flattens its answers into one string
 * map for DnsRecord. An empty publisher id or a failed lookup yields an empty map, the latter
 * after logging, so callers never get null.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.dns.DnsException;
import com.smaato.sdk.core.dns.DnsResolver;
import com.smaato.sdk.core.dns.ResolverResult;
import com.smaato.sdk.core.dns.TXT;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.TextUtils;
import com.smaato.sdk.core.util.collections.Iterables;
import com.smaato.sdk.ub.BuildConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class DnsRecordResolver {

    private static final String URL_FORMATTER = "%s." + BuildConfig.DNS_URL;
    @NonNull
    private final Logger logger;
    @NonNull
    private final DnsResolver dnsResolver;

    DnsRecordResolver(@NonNull Logger logger, @NonNull DnsResolver dnsResolver) {
        this.logger = Objects.requireNonNull(logger);
        this.dnsResolver = Objects.requireNonNull(dnsResolver);
    }

    @NonNull
    final Map<String, String> resolve(String publisherId) {
        if (TextUtils.isEmpty(publisherId)) {
            return Collections.emptyMap();
        }
        final ResolverResult<TXT> resolverResult;
        try {
            // The query name is the publisher id, then a dot, then the configured DNS domain.
            resolverResult = dnsResolver.resolve(String.format(URL_FORMATTER, publisherId), TXT.class);
        } catch (DnsException e) {
            logger.error(LogDomain.UNIFIED_BIDDING, e, "Failed to perform a query of DNS record");
            return Collections.emptyMap();
        }
        // each TXT answer holds "key=value" pairs separated by '&'
        return Iterables.reduce(resolverResult.getAnswers(), new HashMap<>(), (txt, accumulator) -> {
            final String text = txt.getText();
            final Map<String, String> map;
            if (TextUtils.isEmpty(text)) {
                map = Collections.emptyMap();
            } else {
                map = new HashMap<>();
                // For example, "timestamp=x&noconf&a=" gives timestamp to x, noconf to null and a
                // to null; a pair that starts with '=' keeps its whole text as the key, with a
                // null value.
                for (final String param : text.split("&")) {
                    final int equalIndex = param.indexOf("=");
                    map.put(
                            equalIndex > 0 ? param.substring(0, equalIndex) : param,
                            (equalIndex > 0 && param.length() > equalIndex + 1) ? param.substring(equalIndex + 1) : null);
                }
            }
            // Later answers overwrite keys already seen in earlier ones, and an empty answer adds
            // nothing.
            accumulator.putAll(map);
            return accumulator;
        });
    }
}
