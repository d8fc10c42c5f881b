package com.syrotro.ecp.service.cache;

/**
 * 获得缓存实例对象<br>
 *
 */
public interface ICacheFactory {

	/**
	 * 功能：获得普通缓存 <br>
	 * @param cacheName
	 * @return
	 */
	<K, V> ICache<K, V> getCache(final String cacheName);
	
	<K, V> ICache<K, V> getLRUCache(final String cacheName);
	
	<V> IQueryCache<V> getQueryCache(final String cacheName);
	
	/**
	 * 功能：判断cacheName指定的缓存是否存放在缓存服务器上<br>
	 * @param cacheName
	 * @return
	 */
	boolean cacheExists(final String cacheName);
	
	/**
	 * <p>
	 * 添加事件监听 <br>
	 * 
	 * @param listeners
	 */
	void registerListener(final ICacheEventListener... listeners);
}
