/* Stand-in for the platform's cache bundle (not part of this library), in-memory: EcpService loads this class by
 * name and builds a new instance on every call, so the caches and listeners live in static storage shared by all
 * instances; the same topic always gives the same cache. */
package com.syrotro.ecp.service.cache.impl.factory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.cache.ICacheEventListener;
import com.syrotro.ecp.service.cache.ICacheFactory;
import com.syrotro.ecp.service.cache.IQueryCache;

public class CacheFactoryImpl implements ICacheFactory {

	/** Bound of an LRU cache. */
	static final int LRU_MAX_SIZE = 10000;

	/** Time to live of an entry of the "TimeExpireCache" topic, from its put. */
	static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

	/** Topic of EcpService.getThreadCache: one cache per thread. */
	static final String THREAD_CACHE = "ThreadCache";

	/** Topic of EcpService.getTimeExpireCache: entries expire after EXPIRE_MILLIS. */
	static final String TIME_EXPIRE_CACHE = "TimeExpireCache";

	private static final Map<String, MemoryCache<?, ?>> CACHES = new ConcurrentHashMap<String, MemoryCache<?, ?>>();

	/** Listeners by the cache name they are bound to. */
	static final Map<String, List<ICacheEventListener>> LISTENERS = new ConcurrentHashMap<String, List<ICacheEventListener>>();

	@Override
	public <K, V> ICache<K, V> getCache(final String cacheName) {
		return cache(cacheName, 0);
	}

	/** The first request for a topic decides its kind: a topic first made by getCache stays unbounded. */
	@Override
	public <K, V> ICache<K, V> getLRUCache(final String cacheName) {
		return cache(cacheName, LRU_MAX_SIZE);
	}

	/** Queries the values of the cache of the same topic. */
	@Override
	public <V> IQueryCache<V> getQueryCache(final String cacheName) {
		return CacheFactoryImpl.<Object, V>cache(cacheName, 0);
	}

	@Override
	public boolean cacheExists(final String cacheName) {
		return CACHES.containsKey(cacheName);
	}

	@Override
	public void registerListener(final ICacheEventListener... listeners) {
		for (ICacheEventListener listener : listeners) {
			LISTENERS.computeIfAbsent(listener.getCacheName(), k -> new CopyOnWriteArrayList<ICacheEventListener>()).add(listener);
		}
	}

	@SuppressWarnings("unchecked")
	private static <K, V> MemoryCache<K, V> cache(String name, int maxSize) {
		return (MemoryCache<K, V>) CACHES.computeIfAbsent(name, n -> {
			if (THREAD_CACHE.equals(n)) {
				return new MemoryCache<Object, Object>(n, 0, 0) {
					private final ThreadLocal<Map<Object, Object>> local = ThreadLocal.withInitial(HashMap::new);

					@Override
					Map<Object, Object> data() {
						return local.get();
					}
				};
			}
			return new MemoryCache<Object, Object>(n, maxSize, TIME_EXPIRE_CACHE.equals(n) ? EXPIRE_MILLIS : 0);
		});
	}
}
