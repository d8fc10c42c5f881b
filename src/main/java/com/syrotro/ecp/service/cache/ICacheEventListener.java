/*
 * Receives events for the cache named by getCacheName: put, update, remove, expiry and eviction
 * (each with its key and value), and removal of all entries.
 */
package com.syrotro.ecp.service.cache;

/**
 * 自定义缓存事件对应实现接口<br>
 *
 */
public interface ICacheEventListener{

	public String getCacheName();
	
    public void notifyCacheDataExpired(Object key, Object value);

    public void notifyCacheDataPut(Object key, Object value);

    public void notifyCacheDataRemoved(Object key, Object value);

    public void notifyCacheDataUpdated(Object key, Object value);

    public void notifyCacheDataEvicted(Object key, Object value);

    public void notifyCacheDataRemoveAll();
}
