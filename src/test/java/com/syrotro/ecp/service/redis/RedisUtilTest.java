/*
 * Runs RedisUtil's Redis services and cache against the redis-server that the class rule starts,
 * and points the library at it through the "ecp.redis.servers" system property. Each test sets a
 * fresh random appId, so the keys it writes carry the "appId#" prefix and a plain Jedis client can
 * read them directly. tearDown deletes those keys, clears the property and restores the old appId,
 * so the global configuration is the same for other tests.
 */
package com.syrotro.ecp.service.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.cache.IGeneralRedisService;
import com.syrotro.ecp.service.cache.IRedisService;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.testsupport.RedisServer;
import com.syrotro.ecp.service.tool.RedisUtil;

import redis.clients.jedis.Jedis;

/** RedisUtil's services and cache against a redis-server of the test's own. */
public class RedisUtilTest {

	@ClassRule
	public static final RedisServer REDIS = new RedisServer();

	private String servers;

	private String appId;

	private String oldAppId;

	private Jedis jedis;

	@Before
	public void setUp() {
		// The port is only known once the rule has started the server, so the address is built for
		// each test.
		servers = "127.0.0.1:" + REDIS.port();
		System.setProperty("ecp.redis.servers", servers);
		// ApplicationConfig.INSTANCE is a shared singleton, so the old id is kept for tearDown to
		// put back.
		oldAppId = ApplicationConfig.INSTANCE.getAppId();
		appId = "h9util-" + UUID.randomUUID();
		ApplicationConfig.INSTANCE.setAppId(appId);
		jedis = new Jedis("127.0.0.1", REDIS.port());
	}

	@After
	public void tearDown() {
		// Only keys under this test's appId prefix are removed, which leaves any other data on the
		// server untouched.
		for (String key : jedis.keys(appId + "#*")) {
			jedis.del(key);
		}
		jedis.close();
		System.clearProperty("ecp.redis.servers");
		ApplicationConfig.INSTANCE.setAppId(oldAppId);
	}

	@Test
	public void servicesAndCacheWorkOnTheServer() {
		IRedisService service = RedisUtil.getRedisService();
		assertTrue(service.isEnabled());
		assertEquals("OK", service.set("users", "42", "Ann"));
		// Redis INCRBY on an absent key starts from 0, so adding 3 gives 3 under
		// appId#users#count.
		assertEquals(Long.valueOf(3), service.incrBy("users", "count", 3));
		// the (type, key) arguments make the key appId#type#key, the format the monitor log writes itself
		assertEquals("Ann", jedis.get(appId + "#users#42"));
		// "count" does not match "4*", and the returned key comes back without its appId#users#
		// prefix.
		assertEquals(Collections.singleton("42"), service.keys("users", "4*"));

		IGeneralRedisService general = RedisUtil.getGeneralRedisService();
		assertEquals(Long.valueOf(1), general.hset("users", "h", "name", "Bob"));
		try (Jedis pooled = general.getJedisPool().getResource()) {
			assertEquals("Bob", pooled.hget(appId + "#users#h", "name"));
		}

		// built through ClassUtil.createObject(String, null user, null pwd, Boolean, Boolean)
		IRedisService byServers = RedisUtil.getRedisService(servers, null);
		// mget answers in key order, and the counter comes back as the text "3" because Redis
		// stores it as a string.
		assertEquals(Arrays.asList("Ann", "3"), byServers.mget("users", "42", "count"));
		assertEquals(Long.valueOf(1), byServers.del("users", "42"));
		// The delete made through byServers is visible to service, since both reach the same
		// server and key.
		assertFalse(service.exists("users", "42"));

		ICache<String, Integer> cache = RedisUtil.getCache(appId, servers, "scores", 4);
		cache.put("a", 1);
		cache.put(Collections.singletonMap("b", 2));
		assertEquals(Integer.valueOf(1), cache.get("a"));
		assertEquals(2, cache.size());
		// A missing key is left out rather than returned as null, so ["b","x","a"] gives [2,1].
		assertEquals(Arrays.asList(2, 1), cache.get(Arrays.asList("b", "x", "a")));
		assertEquals(Integer.valueOf(2), cache.remove("b"));
		assertEquals(Collections.singleton("a"), cache.keySet());
		// A second getCache call with the same four arguments must see the entry put through the
		// first one.
		assertEquals(Integer.valueOf(1), RedisUtil.<String, Integer>getCache(appId, servers, "scores", 4).get("a"));
		cache.clear();
		assertNull(cache.get("a"));
	}
}
