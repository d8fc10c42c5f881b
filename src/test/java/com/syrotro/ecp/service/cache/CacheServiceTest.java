/*
 * Checks the caches obtained from EcpService: a named cache shared per topic and type with a put
 * listener, an LRU cache capped at 10000 entries, a thread cache hidden from other threads, a
 * time-expire cache, property queries with filtering and ordering, and the system caches that
 * ClassUtil fills when it reflects. tearDown clears the current thread's cache.
 */
package com.syrotro.ecp.service.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.StringUtil;

public class CacheServiceTest {

	/** A fresh topic per test, since the caches live as long as the JVM. */
	private final String topic = "test-" + UUID.randomUUID();

	@After
	public void tearDown() {
		EcpService.getThreadCache().clear();
	}

	@Test
	public void cachesAreSharedPerTopicBoundedAndPerThread() throws Exception {
		List<String> heard = new ArrayList<String>();
		// The listener is registered under the same name genCacheName builds for (topic, "type"),
		// so it hears the put below.
		EcpService.getCacheFactory().registerListener(new Listener(StringUtil.genCacheName(topic, "type"), heard));
		ICache<String, String> cache = EcpService.getCacheService(topic, "type");
		cache.put("k", "v");
		// A second lookup with the same topic and type returns the stored value, showing that the
		// cache is shared rather than recreated.
		assertEquals("v", EcpService.<String, String>getCacheService(topic, "type").get("k"));
		assertEquals(Arrays.asList("put k=v"), heard);

		ICache<Integer, Integer> lru = EcpService.getLRUCache(topic);
		for (int i = 0; i < 10000; i++) {
			lru.put(i, i);
		}
		// Reading key 0 makes it the most recently used entry. Adding the 10001st key then evicts
		// key 1, the oldest untouched entry, and the size stays at 10000.
		lru.get(0);
		lru.put(10000, 10000);
		assertEquals(10000, lru.size());
		assertTrue(lru.containsKey(0));
		assertFalse(lru.containsKey(1));

		EcpService.<String, String>getThreadCache().put("k", "main");
		AtomicReference<Object> seen = new AtomicReference<Object>("unset");
		// The other thread reads its own thread cache, which is empty, so it records null instead
		// of "main".
		Thread other = new Thread(() -> seen.set(EcpService.<String, String>getThreadCache().get("k")));
		other.start();
		other.join(10000);
		assertNull(seen.get());
		assertEquals("main", EcpService.<String, String>getThreadCache().get("k"));

		EcpService.<String, String>getTimeExpireCache().put(topic, "fresh");
		assertEquals("fresh", EcpService.<String, String>getTimeExpireCache().get(topic));
	}

	@Test
	public void queryFiltersAndOrdersByProperty() {
		ICache<String, Item> cache = EcpService.getCacheService(topic);
		cache.put("a", new Item("ann", 35));
		cache.put("b", new Item("bob", 20));
		cache.put("c", new Item("cid", 40));
		// Keeps items whose age is over 25 or whose name equals the given one, then sorts them by
		// age descending: 40, 35, 20.
		QueryComplexEntity query = new QueryComplexEntity(new QuerySimpleEntity("age", 25, QueryCompareEnum.GreatThan),
				new QuerySimpleEntity("name", "bob", QueryCompareEnum.Equal), QueryLogicEnum.Or);
		query.setQueryOrderEntitys(Arrays.asList(new QueryOrderEntity("age", QueryOrderEnum.Desc)));
		List<Item> found = EcpService.<Item>getQueryCacheService(topic).query(query);
		// Item.toString returns the name, so the list prints as the names in that order.
		assertEquals("[cid, ann, bob]", found.toString());
	}

	@Test
	public void classUtilReflectsThroughTheCache() {
		Item item = new Item("ann", 35);
		assertEquals("hi ann", ClassUtil.callMethod(item, "greet", new Object[] {"hi"}));
		ClassUtil.setAttribute(item, "age", 36);
		assertEquals(36, ClassUtil.getAttribute(item, "age"));
		// ClassUtil's reflection leaves the item class name as a key in both the system.method and
		// system.class caches.
		assertTrue(EcpService.getCacheService(StringUtil.genCacheName("system", "method")).containsKey(Item.class.getName()));
		assertTrue(EcpService.getCacheService(StringUtil.genCacheName("system", "class")).containsKey(Item.class.getName()));
	}

	public static class Item {
		private String name;
		private int age;

		public Item(String name, int age) {
			this.name = name;
			this.age = age;
		}

		public String getName() { return name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public String greet(String greeting) { return greeting + " " + name; }
		@Override
		public String toString() { return name; }
	}

	private static final class Listener implements ICacheEventListener {
		private final String cacheName;
		private final List<String> heard;

		Listener(String cacheName, List<String> heard) {
			this.cacheName = cacheName;
			this.heard = heard;
		}

		public String getCacheName() { return cacheName; }
		public void notifyCacheDataPut(Object key, Object value) { heard.add("put " + key + "=" + value); }
		public void notifyCacheDataExpired(Object key, Object value) { }
		public void notifyCacheDataRemoved(Object key, Object value) { }
		public void notifyCacheDataUpdated(Object key, Object value) { }
		public void notifyCacheDataEvicted(Object key, Object value) { }
		public void notifyCacheDataRemoveAll() { }
	}
}
