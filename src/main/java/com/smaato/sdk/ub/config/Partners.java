/*
 * Holds the set of partners of a configuration and moves it between JSON, key-value persistence
 * and an immutable set. The Builder collects Partner builders from a JSON array, from persisted
 * entries, or as one default. build then turns them into Partners and adds a default partner
 * whenever none result.
 */
package com.smaato.sdk.ub.config;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.util.collections.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Partners {

    @NonNull
    final Set<Partner> items;

    Partners(@NonNull Set<Partner> items) {
        this.items = Sets.toImmutableSet(items);
    }

    final void toPrefs(@NonNull KeyValuePersistence.Editor editor, @NonNull String keyPrefix) {
        // The count goes under the prefix and each partner under prefix.i; for example, prefix "p"
        // with two partners writes p=2, p.0.name, p.0.bidAdjustment, p.1.name and
        // p.1.bidAdjustment.
        editor.putInt(keyPrefix, items.size());
        int i = 0;
        for (final Partner partner : items) {
            final String itemKeyPrefix = keyPrefix + "." + i++;
            editor.putString(itemKeyPrefix + ".name", partner.name);
            editor.putDouble(itemKeyPrefix + ".bidAdjustment", partner.bidAdjustment);
        }
    }

    static final class Builder {

        @NonNull
        private Set<Partner.Builder> items;

        Builder() {
            items = Collections.singleton(new Partner.Builder());
        }

        Builder(@NonNull JSONArray jsonArray) {
            final int size = jsonArray.length();
            items = new HashSet<>(size);
            for (int i = 0; i < size; i++) {
                // Entries that are not JSON objects are skipped, so the set can end up empty, and
                // build then adds the default partner.
                final JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    items.add(new Partner.Builder(json));
                }
            }
        }

        Builder(@NonNull KeyValuePersistence prefs, @NonNull String keyPrefix) {
            // A missing count reads as 0, which also leads build to the default partner.
            final int size = prefs.getInt(keyPrefix, 0);
            items = new HashSet<>(size);

            for (int i = 0; i < size; i++) {
                items.add(new Partner.Builder(prefs, keyPrefix + "." + i));
            }
        }

        @NonNull
        final Partners build() {
            final Set<Partner> partners = new HashSet<>(items.size());
            for (final Partner.Builder b : items) {
                partners.add(b.build());
            }
            if (partners.isEmpty()) {
                partners.add(new Partner.Builder().build());
            }
            return new Partners(partners);
        }
    }
}
