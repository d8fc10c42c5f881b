/* Stand-in for the platform's cache bundle (not part of this library): the raw connection source that executor/log/
 * RedisClient loads by name for the monitor log, on the server of the system property ecp.redis.servers (the same
 * pool as RedisService, see AbstractRedisService). No sharding: isSharedConnection is false and getSharedConnection
 * gives null, so the log uses the plain connection; getConnection gives null when the property is not set. */
package com.syrotro.ecp.service.cache.impl.redis;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;
import redis.clients.util.Pool;

public final class RedisClientFactory {

	public static final RedisClientFactory INSTANCE = new RedisClientFactory();

	private RedisClientFactory() {
	}

	public Boolean isSharedConnection() {
		return Boolean.FALSE;
	}

	public Jedis getConnection() {
		Pool<Jedis> pool = AbstractRedisService.configuredPool();
		return pool == null ? null : pool.getResource();
	}

	public ShardedJedis getSharedConnection() {
		return null;
	}

	public void returnConnection(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}

	public void returnShareConnection(ShardedJedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}
}
