/*
 * Limits how many prebid loads may be in flight per ad type strategy key. Each key maps to a
 * synchronized set of active loaders. loadPrebid reserves a slot by adding a freshly supplied
 * loader, or reports CACHE_LIMIT_REACHED when the set already holds cachingCapacity loaders. The
 * loader's completion callback frees the slot before forwarding the result. remainingCapacity
 * reads the same map and capacity without taking any set's lock.
 */
package com.smaato.sdk.ub.prebid;

import com.smaato.sdk.core.config.ConfigurationRepository;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.Either;
import com.smaato.sdk.core.util.fi.Supplier;
import com.smaato.sdk.ub.config.Configuration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MultiplePrebidLoaderRegistry implements PrebidLoaderRegistry {

    private final Supplier<PrebidLoader> prebidLoaderSupplier;
    private final ConfigurationRepository configurationRepository;
    private final Logger logger;
    /**
     * Keyed by strategy unique key; an entry is created on first use and is never removed, only
     * emptied.
     */
    private final Map<String, Set<PrebidLoader>> prebidLoaders;

    MultiplePrebidLoaderRegistry(Logger logger, Supplier<PrebidLoader> prebidLoaderSupplier,
                                 ConfigurationRepository configurationRepository) {
        this.prebidLoaderSupplier = prebidLoaderSupplier;
        this.configurationRepository = configurationRepository;
        this.logger = logger;
        this.prebidLoaders = new ConcurrentHashMap<>();
    }

    @Override
    public final void loadPrebid(PrebidRequest request, Configuration configuration, PrebidLoader.Listener listener) {
        final String strategyKey = request.adTypeStrategy.getUniqueKey();
        Set<PrebidLoader> loaders = prebidLoaders.get(strategyKey);
        if (loaders == null) {
            // one set per key, whichever thread puts it first; each set is guarded by itself
            prebidLoaders.putIfAbsent(strategyKey, Collections.synchronizedSet(new HashSet<>()));
            // Reading the map again after putIfAbsent makes each thread use the set that actually
            // won, not one that was discarded.
            loaders = prebidLoaders.get(strategyKey);
        }

        final int loadedBidsCapacity = configurationRepository.get().cachingCapacity;
        final PrebidLoader loader;
        // The capacity check and the add hold the set's lock together, so concurrent loads cannot
        // both take the last free slot. Capacity is reread on every call, so a changed
        // configuration applies to the next request.
        synchronized (loaders) {
            if (loaders.size() >= loadedBidsCapacity) {
                logger.debug(LogDomain.CORE,
                        String.format("Unable to put additional Ad to cache. The capacity of %s entries is exceeded for the adSpaceId: %s",
                                loadedBidsCapacity,
                                request.adSpaceId));
                // On this path no loader is created, and the listener runs on the calling thread
                // while the set's lock is still held.
                listener.onResult(Either.right(new PrebidError(request, PrebidLoader.Error.CACHE_LIMIT_REACHED)));
                return;
            }

            loader = prebidLoaderSupplier.get();
            loaders.add(loader);
        }

        final Set<PrebidLoader> activeLoaders = loaders;
        // The slot stays taken until the loader invokes this callback. Removal comes before
        // notifying, so a listener that immediately requests again sees the freed slot.
        loader.loadPrebidData(request, configuration, result -> {
            activeLoaders.remove(loader);
            listener.onResult(result);
        });
    }

    @Override
    public final int remainingCapacity(String uniqueKey) {
        final Set<PrebidLoader> prebidLoader = prebidLoaders.get(uniqueKey);
        final int loadedBidsCapacity = configurationRepository.get().cachingCapacity;
        // An unknown key reports the full capacity. If the capacity was lowered below the number
        // of active loaders, the result is negative. The value is read without the set's lock, so
        // it can be stale by the time it is returned.
        return prebidLoader == null ? loadedBidsCapacity : loadedBidsCapacity - prebidLoader.size();
    }
}
