/* Stand-in for the platform's cache bundle (com.syrotro.ecp.service.cache.impl.redis, not part of this library): the
 * Redis commands shared by RedisService, GeneralRedisServiceImpl and RedisServiceImpl, each the command its name says
 * over a pooled Jedis connection, on the key "appId#cacheName#key" (the library's own format, executor/log/RedisClient
 * .genKey, appId from the application config), so the monitor log's raw writes and these reads meet. Pools are shared
 * per server setting. Servers: "host:port", or with sentinel "masterName@host:port[,host:port...]"; no cluster or
 * sharding. The services built without arguments, and RedisClientFactory, read the server from the system property
 * ecp.redis.servers (password: ecp.redis.password) and are disabled (isEnabled false) when it is not set. */
package com.syrotro.ecp.service.cache.impl.redis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.IRedisService;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.Protocol;
import redis.clients.util.Pool;

abstract class AbstractRedisService implements IRedisService {

	static final String SERVERS_PROPERTY = "ecp.redis.servers";

	static final String PASSWORD_PROPERTY = "ecp.redis.password";

	static final int DEFAULT_MAX_CONN = 8;

	private static final Map<String, Pool<Jedis>> POOLS = new ConcurrentHashMap<String, Pool<Jedis>>();

	private final Pool<Jedis> pool;

	AbstractRedisService(Pool<Jedis> pool) {
		this.pool = pool;
	}

	/** The pool of the server named by the system property, or null when it is not set. */
	static Pool<Jedis> configuredPool() {
		String servers = System.getProperty(SERVERS_PROPERTY);
		return servers == null || servers.trim().isEmpty() ? null
				: pool(servers.trim(), System.getProperty(PASSWORD_PROPERTY), false, DEFAULT_MAX_CONN);
	}

	static Pool<Jedis> pool(final String servers, final String pwd, final boolean sentinel, final int maxConn) {
		return POOLS.computeIfAbsent(servers + "|" + pwd + "|" + sentinel + "|" + maxConn, k -> {
			GenericObjectPoolConfig config = new GenericObjectPoolConfig();
			config.setMaxTotal(maxConn);
			if (sentinel) {
				int at = servers.indexOf('@');
				if (at <= 0) {
					throw new IllegalArgumentException("sentinel servers must read masterName@host:port[,host:port]: " + servers);
				}
				Set<String> sentinels = new HashSet<String>(Arrays.asList(servers.substring(at + 1).split(",")));
				return new JedisSentinelPool(servers.substring(0, at), sentinels, config, Protocol.DEFAULT_TIMEOUT, pwd);
			}
			if (servers.contains(",")) {
				throw new IllegalArgumentException("several servers need sentinel mode (no cluster or sharding): " + servers);
			}
			int colon = servers.lastIndexOf(':');
			String host = colon < 0 ? servers : servers.substring(0, colon);
			int port = colon < 0 ? Protocol.DEFAULT_PORT : Integer.parseInt(servers.substring(colon + 1));
			return new JedisPool(config, host, port, Protocol.DEFAULT_TIMEOUT, pwd);
		});
	}

	Pool<Jedis> getPool() {
		return pool;
	}

	/** Runs one command on a connection borrowed from the pool and hands the connection back. */
	<T> T run(Function<Jedis, T> command) {
		return run(pool, command);
	}

	static <T> T run(Pool<Jedis> pool, Function<Jedis, T> command) {
		if (pool == null) {
			throw new IllegalStateException("no Redis server set (system property " + SERVERS_PROPERTY + ")");
		}
		try (Jedis jedis = pool.getResource()) {
			return command.apply(jedis);
		}
	}

	String prefix(String cacheName) {
		return EcpService.getConfigService().getApplicationConfig().getAppId() + "#" + cacheName + "#";
	}

	String key(String cacheName, String key) {
		return prefix(cacheName) + key;
	}

	String[] keys(String cacheName, String... keys) {
		String[] full = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			full[i] = key(cacheName, keys[i]);
		}
		return full;
	}

	/** The first element of a blocking pop's reply is the key popped from; it is given back without the prefix. */
	private List<String> unprefixFirst(String cacheName, List<String> reply) {
		if (reply != null && !reply.isEmpty()) {
			reply.set(0, reply.get(0).substring(prefix(cacheName).length()));
		}
		return reply;
	}

	public boolean isEnabled() { return pool != null; }

	public Long append(String c, String k, String v) { return run(j -> j.append(key(c, k), v)); }
	public Long decr(String c, String k) { return run(j -> j.decr(key(c, k))); }
	public Long decrBy(String c, String k, long d) { return run(j -> j.decrBy(key(c, k), d)); }
	public Boolean exists(String c, String k) { return run(j -> j.exists(key(c, k))); }
	public Long expire(String c, String k, int s) { return run(j -> j.expire(key(c, k), s)); }
	public Long expireAt(String c, String k, long t) { return run(j -> j.expireAt(key(c, k), t)); }
	public String get(String c, String k) { return run(j -> j.get(key(c, k))); }
	public String getSet(String c, String k, String v) { return run(j -> j.getSet(key(c, k), v)); }
	public Boolean getbit(String c, String k, long o) { return run(j -> j.getbit(key(c, k), o)); }
	public String getrange(String c, String k, long s, long e) { return run(j -> j.getrange(key(c, k), s, e)); }
	public Long hdel(String c, String k, String... f) { return run(j -> j.hdel(key(c, k), f)); }
	public Boolean hexists(String c, String k, String f) { return run(j -> j.hexists(key(c, k), f)); }
	public String hget(String c, String k, String f) { return run(j -> j.hget(key(c, k), f)); }
	public Map<String, String> hgetAll(String c, String k) { return run(j -> j.hgetAll(key(c, k))); }
	public Long hincrBy(String c, String k, String f, long d) { return run(j -> j.hincrBy(key(c, k), f, d)); }
	public Set<String> hkeys(String c, String k) { return run(j -> j.hkeys(key(c, k))); }
	public Long hlen(String c, String k) { return run(j -> j.hlen(key(c, k))); }
	public List<String> hmget(String c, String k, String... f) { return run(j -> j.hmget(key(c, k), f)); }
	public String hmset(String c, String k, Map<String, String> h) { return run(j -> j.hmset(key(c, k), h)); }
	public Long hset(String c, String k, String f, String v) { return run(j -> j.hset(key(c, k), f, v)); }
	public Long hsetnx(String c, String k, String f, String v) { return run(j -> j.hsetnx(key(c, k), f, v)); }
	public List<String> hvals(String c, String k) { return run(j -> j.hvals(key(c, k))); }
	public Long incr(String c, String k) { return run(j -> j.incr(key(c, k))); }
	public Long incrBy(String c, String k, long d) { return run(j -> j.incrBy(key(c, k), d)); }
	public String lindex(String c, String k, long i) { return run(j -> j.lindex(key(c, k), i)); }
	public Long llen(String c, String k) { return run(j -> j.llen(key(c, k))); }
	public String lpop(String c, String k) { return run(j -> j.lpop(key(c, k))); }
	public Long lpush(String c, String k, String... v) { return run(j -> j.lpush(key(c, k), v)); }
	public Long lpushx(String c, String k, String v) { return run(j -> j.lpushx(key(c, k), v)); }
	public List<String> lrange(String c, String k, long s, long e) { return run(j -> j.lrange(key(c, k), s, e)); }
	public Long lrem(String c, String k, long n, String v) { return run(j -> j.lrem(key(c, k), n, v)); }
	public String lset(String c, String k, long i, String v) { return run(j -> j.lset(key(c, k), i, v)); }
	public String ltrim(String c, String k, long s, long e) { return run(j -> j.ltrim(key(c, k), s, e)); }
	public String rpop(String c, String k) { return run(j -> j.rpop(key(c, k))); }
	public Long rpush(String c, String k, String... v) { return run(j -> j.rpush(key(c, k), v)); }
	public Long rpushx(String c, String k, String v) { return run(j -> j.rpushx(key(c, k), v)); }
	public Long sadd(String c, String k, String... m) { return run(j -> j.sadd(key(c, k), m)); }
	public Long scard(String c, String k) { return run(j -> j.scard(key(c, k))); }
	public String set(String c, String k, String v) { return run(j -> j.set(key(c, k), v)); }
	public Boolean setbit(String c, String k, long o, boolean v) { return run(j -> j.setbit(key(c, k), o, v)); }
	public String setex(String c, String k, int s, String v) { return run(j -> j.setex(key(c, k), s, v)); }
	public Long setnx(String c, String k, String v) { return run(j -> j.setnx(key(c, k), v)); }
	public Long setrange(String c, String k, long o, String v) { return run(j -> j.setrange(key(c, k), o, v)); }
	public Boolean sismember(String c, String k, String m) { return run(j -> j.sismember(key(c, k), m)); }
	public Set<String> smembers(String c, String k) { return run(j -> j.smembers(key(c, k))); }
	public List<String> sort(String c, String k) { return run(j -> j.sort(key(c, k))); }
	public String spop(String c, String k) { return run(j -> j.spop(key(c, k))); }
	public String srandmember(String c, String k) { return run(j -> j.srandmember(key(c, k))); }
	public Long srem(String c, String k, String... m) { return run(j -> j.srem(key(c, k), m)); }
	public String substr(String c, String k, int s, int e) { return run(j -> j.substr(key(c, k), s, e)); }
	public Long ttl(String c, String k) { return run(j -> j.ttl(key(c, k))); }
	public String type(String c, String k) { return run(j -> j.type(key(c, k))); }
	public Long zadd(String c, String k, double s, String m) { return run(j -> j.zadd(key(c, k), s, m)); }
	public Long zadd(String c, String k, Map<Double, String> sm) {
		Map<String, Double> scores = new HashMap<String, Double>();
		for (Map.Entry<Double, String> e : sm.entrySet()) {
			scores.put(e.getValue(), e.getKey());
		}
		return run(j -> j.zadd(key(c, k), scores));
	}
	public Long zcard(String c, String k) { return run(j -> j.zcard(key(c, k))); }
	public Long zcount(String c, String k, double min, double max) { return run(j -> j.zcount(key(c, k), min, max)); }
	public Long zcount(String c, String k, String min, String max) { return run(j -> j.zcount(key(c, k), min, max)); }
	public Double zincrby(String c, String k, double d, String m) { return run(j -> j.zincrby(key(c, k), d, m)); }
	public Set<String> zrange(String c, String k, long s, long e) { return run(j -> j.zrange(key(c, k), s, e)); }
	public Set<String> zrangeByScore(String c, String k, double min, double max, int o, int n) { return run(j -> j.zrangeByScore(key(c, k), min, max, o, n)); }
	public Set<String> zrangeByScore(String c, String k, double min, double max) { return run(j -> j.zrangeByScore(key(c, k), min, max)); }
	public Set<String> zrangeByScore(String c, String k, String min, String max, int o, int n) { return run(j -> j.zrangeByScore(key(c, k), min, max, o, n)); }
	public Set<String> zrangeByScore(String c, String k, String min, String max) { return run(j -> j.zrangeByScore(key(c, k), min, max)); }
	public Long zrank(String c, String k, String m) { return run(j -> j.zrank(key(c, k), m)); }
	public Long zrem(String c, String k, String... m) { return run(j -> j.zrem(key(c, k), m)); }
	public Long zremrangeByRank(String c, String k, long s, long e) { return run(j -> j.zremrangeByRank(key(c, k), s, e)); }
	public Long zremrangeByScore(String c, String k, double min, double max) { return run(j -> j.zremrangeByScore(key(c, k), min, max)); }
	public Long zremrangeByScore(String c, String k, String min, String max) { return run(j -> j.zremrangeByScore(key(c, k), min, max)); }
	public Set<String> zrevrange(String c, String k, long s, long e) { return run(j -> j.zrevrange(key(c, k), s, e)); }
	// ZREVRANGEBYSCORE takes the upper bound first
	public Set<String> zrevrangeByScore(String c, String k, double min, double max, int o, int n) { return run(j -> j.zrevrangeByScore(key(c, k), max, min, o, n)); }
	public Set<String> zrevrangeByScore(String c, String k, double min, double max) { return run(j -> j.zrevrangeByScore(key(c, k), max, min)); }
	public Set<String> zrevrangeByScore(String c, String k, String min, String max, int o, int n) { return run(j -> j.zrevrangeByScore(key(c, k), max, min, o, n)); }
	public Set<String> zrevrangeByScore(String c, String k, String min, String max) { return run(j -> j.zrevrangeByScore(key(c, k), max, min)); }
	public Long zrevrank(String c, String k, String m) { return run(j -> j.zrevrank(key(c, k), m)); }
	public Double zscore(String c, String k, String m) { return run(j -> j.zscore(key(c, k), m)); }
	public Long del(String c, String k) { return run(j -> j.del(key(c, k))); }
	public List<String> mget(String c, String... k) { return run(j -> j.mget(keys(c, k))); }
	public String mset(String c, String... kv) {
		String[] full = kv.clone();
		for (int i = 0; i < full.length; i += 2) {
			full[i] = key(c, full[i]);
		}
		return run(j -> j.mset(full));
	}
	/** The keys matching the pattern within the cache, given back without the prefix. */
	public Set<String> keys(String c, String pattern) {
		Set<String> found = new LinkedHashSet<String>();
		for (String k : run(j -> j.keys(key(c, pattern)))) {
			found.add(k.substring(prefix(c).length()));
		}
		return found;
	}
	public List<String> blpop(String c, int t, String... k) { return unprefixFirst(c, run(j -> j.blpop(t, keys(c, k)))); }
	public List<String> brpop(String c, int t, String... k) { return unprefixFirst(c, run(j -> j.brpop(t, keys(c, k)))); }
}
