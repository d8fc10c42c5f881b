/* Stand-in for the platform's cache bundle (not part of this library): tool.RedisUtil.getCache calls the static
 * getCache by name. The ICache it gives is kept in Redis, in one hash "appId#cacheName" whose fields and values are the
 * Java-serialized keys and values (so keys and values must be Serializable); servers as in AbstractRedisService,
 * maxConn bounds the connection pool. */
package com.syrotro.ecp.service.cache.impl.redis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.SerializationUtils;

import com.syrotro.ecp.service.cache.ICache;

import redis.clients.jedis.Jedis;
import redis.clients.util.Pool;

public final class RedisAdapter {

	private RedisAdapter() {
	}

	public static <K, V> ICache<K, V> getCache(String appId, String servers, String cacheName, int maxConn) {
		return new RedisCache<K, V>(AbstractRedisService.pool(servers, null, false, maxConn), appId + "#" + cacheName);
	}

	static final class RedisCache<K, V> implements ICache<K, V> {

		private final Pool<Jedis> pool;

		private final byte[] hash;

		RedisCache(Pool<Jedis> pool, String hash) {
			this.pool = pool;
			this.hash = hash.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}

		private <T> T run(Function<Jedis, T> command) {
			return AbstractRedisService.run(pool, command);
		}

		private static byte[] bytes(Object o) {
			return SerializationUtils.serialize((Serializable) o);
		}

		@SuppressWarnings("unchecked")
		private static <T> T object(byte[] b) {
			return b == null ? null : (T) SerializationUtils.deserialize(b);
		}

		private <T> List<T> objects(Collection<byte[]> all) {
			List<T> list = new ArrayList<T>();
			for (byte[] b : all) {
				if (b != null) {
					list.add(RedisCache.<T>object(b));
				}
			}
			return list;
		}

		public boolean containsKey(K key) { return run(j -> j.hexists(hash, bytes(key))); }
		public V get(K key) { return object(run(j -> j.hget(hash, bytes(key)))); }
		public void put(K key, V value) { run(j -> j.hset(hash, bytes(key), bytes(value))); }
		public int size() { return run(j -> j.hlen(hash)).intValue(); }
		public void clear() { run(j -> j.del(hash)); }
		public Collection<V> values() { return objects(run(j -> j.hvals(hash))); }
		public Collection<K> keySet() { return new LinkedHashSet<K>(this.<K>objects(run(j -> j.hkeys(hash)))); }

		/** The values of the keys present, in the order of the keys. */
		public Collection<V> get(Collection<K> keys) {
			if (keys.isEmpty()) {
				return new ArrayList<V>();
			}
			byte[][] fields = new byte[keys.size()][];
			int i = 0;
			for (K key : keys) {
				fields[i++] = bytes(key);
			}
			return objects(run(j -> j.hmget(hash, fields)));
		}

		public void put(Map<? extends K, ? extends V> map) {
			if (map.isEmpty()) {
				return;
			}
			Map<byte[], byte[]> fields = new HashMap<byte[], byte[]>();
			for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
				fields.put(bytes(e.getKey()), bytes(e.getValue()));
			}
			run(j -> j.hmset(hash, fields));
		}

		public V remove(K key) {
			return run(j -> {
				byte[] old = j.hget(hash, bytes(key));
				j.hdel(hash, bytes(key));
				return RedisCache.<V>object(old);
			});
		}

		/** The values removed, of the keys that were present. */
		public Collection<V> remove(Collection<K> keys) {
			List<V> removed = new ArrayList<V>();
			for (K key : keys) {
				if (containsKey(key)) {
					removed.add(remove(key));
				}
			}
			return removed;
		}
	}
}
