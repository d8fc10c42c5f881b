/*
 * Redis operations named after the Redis commands, each taking a cacheName before the key. Return
 * types follow Jedis, so counts come back as Long, replies as String and flags as Boolean. The
 * interface also reports whether Redis is enabled and gives direct access to the Jedis pool or
 * cluster client.
 */
package com.syrotro.ecp.service.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;

public interface IGeneralRedisService {

	/**
	 * Appends value to the string at key; the Long is the new string length in Redis.
	 */
	Long append(String cacheName, String key, String value);

	Long decr(String cacheName, String key);

	Long decrBy(String cacheName, String key, long delta);

	Boolean exists(String cacheName, String key);

	/**
	 * Sets a lifetime in seconds from now, while expireAt takes an absolute Unix time in seconds.
	 */
	Long expire(String cacheName, String key, int seconds);

	Long expireAt(String cacheName, String key, long unixTime);

	String get(String cacheName, String key);

	String getSet(String cacheName, String key, String value);

	/**
	 * The offset counts bits, not bytes, so offset 9 is the second bit of the second byte.
	 */
	Boolean getbit(String cacheName, String key, long offset);

	String getrange(String cacheName, String key, long start, long end);

	/**
	 * Fields are varargs, so several can be deleted in one call.
	 */
	Long hdel(String cacheName, String key, String... fields);

	Boolean hexists(String cacheName, String key, String field);

	String hget(String cacheName, String key, String field);

	Map<String, String> hgetAll(String cacheName, String key);

	Long hincrBy(String cacheName, String key, String field, long delta);

	Set<String> hkeys(String cacheName, String key);

	Long hlen(String cacheName, String key);

	List<String> hmget(String cacheName, String key, String... fields);

	/**
	 * Writes every map entry into the hash and returns a status reply, unlike hset, which returns
	 * a count.
	 */
	String hmset(String cacheName, String key, Map<String, String> hash);

	Long hset(String cacheName, String key, String field, String value);

	/**
	 * Writes the field only if it is absent, so a repeated call leaves the first value in place.
	 */
	Long hsetnx(String cacheName, String key, String field, String value);

	List<String> hvals(String cacheName, String key);

	Long incr(String cacheName, String key);

	Long incrBy(String cacheName, String key, long delta);

	String lindex(String cacheName, String key, long index);

	Long llen(String cacheName, String key);

	String lpop(String cacheName, String key);

	Long lpush(String cacheName, String key, String... values);

	Long lpushx(String cacheName, String key, String value);

	/**
	 * In Redis, start and end are inclusive and negative indexes count from the tail, so 0 and -1
	 * cover the whole list.
	 */
	List<String> lrange(String cacheName, String key, long start, long end);

	/**
	 * In Redis, the sign of count sets the direction: 2 removes two matches from the head, -2 two
	 * from the tail, and 0 all of them.
	 */
	Long lrem(String cacheName, String key, long count, String value);

	String lset(String cacheName, String key, long index, String value);

	String ltrim(String cacheName, String key, long start, long end);

	String rpop(String cacheName, String key);

	Long rpush(String cacheName, String key, String... values);

	Long rpushx(String cacheName, String key, String value);

	Long sadd(String cacheName, String key, String... members);

	Long scard(String cacheName, String key);

	String set(String cacheName, String key, String value);

	Boolean setbit(String cacheName, String key, long offset, boolean value);

	/**
	 * Sets the value and its lifetime in seconds in one call.
	 */
	String setex(String cacheName, String key, int seconds, String value);

	Long setnx(String cacheName, String key, String value);

	Long setrange(String cacheName, String key, long offset, String value);

	Boolean sismember(String cacheName, String key, String member);

	Set<String> smembers(String cacheName, String key);

	List<String> sort(String cacheName, String key);

	String spop(String cacheName, String key);

	String srandmember(String cacheName, String key);

	Long srem(String cacheName, String key, String... members);

	/**
	 * Takes int bounds, while getrange takes long bounds over the same range of characters.
	 */
	String substr(String cacheName, String key, int start, int end);

	Long ttl(String cacheName, String key);

	String type(String cacheName, String key);

	Long zadd(String cacheName, String key, double score, String member);

	/**
	 * Because the map is keyed by score, two members with the same score cannot both be passed;
	 * the second put replaces the first.
	 */
	Long zadd(String cacheName, String key, Map<Double, String> scoresAndMembers);

	Long zcard(String cacheName, String key);

	Long zcount(String cacheName, String key, double min, double max);

	/**
	 * String bounds allow Redis forms such as "(5" for exclusive or "-inf" and "+inf".
	 */
	Long zcount(String cacheName, String key, String min, String max);

	Double zincrby(String cacheName, String key, double increment, String member);

	Set<String> zrange(String cacheName, String key, long start, long end);

	/**
	 * offset and count page through the score range, e.g. offset 10 and count 5 give the 11th to
	 * 15th matches.
	 */
	Set<String> zrangeByScore(String cacheName, String key, double min, double max, int offset, int count);

	Set<String> zrangeByScore(String cacheName, String key, double min, double max);

	Set<String> zrangeByScore(String cacheName, String key, String min, String max, int offset, int count);

	Set<String> zrangeByScore(String cacheName, String key, String min, String max);

	Long zrank(String cacheName, String key, String member);

	Long zrem(String cacheName, String key, String... members);

	Long zremrangeByRank(String cacheName, String key, long start, long end);

	Long zremrangeByScore(String cacheName, String key, double min, double max);

	Long zremrangeByScore(String cacheName, String key, String min, String max);

	/**
	 * Same index rules as zrange, but counted from the highest score down.
	 */
	Set<String> zrevrange(String cacheName, String key, long start, long end);

	Set<String> zrevrangeByScore(String cacheName, String key, double min, double max, int offset, int count);

	Set<String> zrevrangeByScore(String cacheName, String key, double min, double max);

	Set<String> zrevrangeByScore(String cacheName, String key, String min, String max, int offset, int count);

	Set<String> zrevrangeByScore(String cacheName, String key, String min, String max);

	Long zrevrank(String cacheName, String key, String member);

	Double zscore(String cacheName, String key, String member);

	Long del(String cacheName, String key);

	List<String> mget(String cacheName, String... keys);

	/**
	 * Keys and values alternate in one array, so "a", "1", "b", "2" sets two keys; an odd length
	 * leaves a key without its value.
	 */
	String mset(String cacheName, String... keysAndValues);

	/**
	 * Pattern follows Redis glob syntax, e.g. "user:*".
	 */
	Set<String> keys(String cacheName, String pattern);

	/**
	 * In Redis, the call blocks for up to timeout seconds until one of the lists has an element,
	 * and 0 waits without limit.
	 */
	List<String> blpop(String cacheName, int timeout, String... keys);

	List<String> brpop(String cacheName, int timeout, String... keys);

	/**
	 * 功能：redis服务是否启用<br>
	 * @return
	 */
	boolean isEnabled();
	
	/**
	 * Gives the raw Jedis pool for commands not covered here.
	 */
	JedisPool getJedisPool();
	
	/**
	 * Gives the raw Jedis cluster client when Redis runs as a cluster.
	 */
	JedisCluster getJedisCluster();
}
