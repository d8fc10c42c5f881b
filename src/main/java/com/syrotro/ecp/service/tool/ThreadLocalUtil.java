/*
 * Keeps one map of named values per thread. set creates the map on the first write, and get reads
 * without creating one. remove drops the whole ThreadLocal once the last key is gone, so a pooled
 * thread holds no map after every key it set has been removed.
 */
package com.syrotro.ecp.service.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 线程变量工具类：每个线程各自持有一个按key存取的Map.
 */
public final class ThreadLocalUtil implements IEcpToolLogic {
	private ThreadLocalUtil() {

	}

	private static final ThreadLocal<Map<String, Object>> VALUES = new ThreadLocal<Map<String, Object>>();

	public static Object get(String key) {
		Map<String, Object> map = VALUES.get();
		return map == null ? null : map.get(key);
	}

	public static void set(String key, Object value) {
		Map<String, Object> map = VALUES.get();
		if (map == null) {
			map = new HashMap<String, Object>();
			VALUES.set(map);
		}
		map.put(key, value);
	}

	/**
	 * 移除当前线程的变量；Map为空时一并移除，避免线程池中残留.
	 */
	public static void remove(String key) {
		Map<String, Object> map = VALUES.get();
		if (map == null) {
			return;
		}
		map.remove(key);
		if (map.isEmpty()) {
			VALUES.remove();
		}
	}
}
