/*
 * Callback that fills a given cache with custom data.
 */
package com.syrotro.ecp.service.cache;

/**
 * 满足用户自定义加载内容的接口<br>
 *
 */
public interface ICacheDataPreload {
    void loadData(ICache<Object, Object> cache);
}
