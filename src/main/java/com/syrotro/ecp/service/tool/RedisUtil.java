/*
 * Supplies Redis-backed cache services: a shared default service found through OSGiUtil or created
 * reflectively, and fresh instances of implementation classes loaded by name for general
 * hash-style operations, explicit server lists or named caches. Each factory method logs a failed
 * reflective creation and returns null, so callers must check for null.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.cache.IGeneralRedisService;
import com.syrotro.ecp.service.cache.IRedisService;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

/**
 * redis 工具类
 * 
 */
public final class RedisUtil  implements IEcpToolLogic {
	private static final IEcpLog LOG =
	        EcpLogFactory.getLog(RedisUtil.class);
	
	/**
	 * Shared instance kept by getRedisService(); once non-null it is returned without any lookup.
	 */
	private static IRedisService redisService;
	
	private RedisUtil() {
	}
	
	/**
	 * 获取缓存服务
	 * @return 缓存服务
	 */
	public static IRedisService getRedisService() {
		try {
			if (redisService != null) {
				return redisService;
			}
			
			// Lookup failures of any kind, errors included, are swallowed so that the reflective
			// fallback below still runs.
			redisService = OSGiUtil.getService(IRedisService.class);
		} catch (Throwable e) {
			redisService = null;
		}
		if (redisService == null) {
			try {
				// The fallback uses the implementation's no-argument constructor; if that fails
				// the field stays null, and the next call tries both steps again.
				redisService = (IRedisService)Class.forName("com.syrotro.ecp.service.cache.impl.redis.RedisService").newInstance();
			} catch (Exception e) {
				if (LOG.isErrorEnabled()) {
					LOG.error(e.getMessage(), e);
				}
			}
		}
		
		return redisService;
	}
	
	/**
	 * 获取通用的缓存服务，如Hset操作
	 * @return 缓存服务
	 */
	public static IGeneralRedisService getGeneralRedisService(){
		// A new instance is created on every call and nothing is kept.
		IGeneralRedisService cacheService = null;
		try {
			Class<?> redisCls = ClassUtil.getClass("com.syrotro.ecp.service.cache.impl.redis.GeneralRedisServiceImpl");
			Object redisService = ClassUtil.createObject(redisCls, null);
			cacheService = (IGeneralRedisService) redisService;
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		}
		return cacheService;
	}
	
	public static IRedisService getRedisService(String servers, String pwd) {
		String user = null;
		// Connects without a user name, with sentinel mode and the thread cache both off.
		return getRedisService(servers,user, pwd, false, false);
	}
	
	public static IRedisService getRedisService(String servers, String pwd, boolean sentinel, boolean useThreadCache) {
		return getRedisService(servers, null, pwd, sentinel, useThreadCache);
	}
	
	public static IRedisService getRedisService(String servers, String userName, String pwd, boolean sentinel, boolean useThreadCache) {
		IRedisService redisService = null;
		try {
			// An empty server string returns null without creating anything; the five values go to
			// the implementation constructor in this order.
			if (StringUtil.isNotEmptyString(servers)) {
				Class<?> redisCls = ClassUtil.getClass("com.syrotro.ecp.service.cache.impl.redis.RedisServiceImpl");
				Object[] constructorParams = {servers, userName, pwd, sentinel, useThreadCache};
				Object clientService = ClassUtil.createObject(redisCls, constructorParams);
				redisService = (IRedisService) clientService;
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		}
		return redisService;
	}
	
	public static <K,V> ICache<K,V> getCache(String appId, String servers, String cacheName, int maxConn) {
		ICache<K,V> cache = null;
		try {
			if (StringUtil.isNotEmptyString(servers)) {
				Class<?> redisCls = ClassUtil.getClass("com.syrotro.ecp.service.cache.impl.redis.RedisAdapter");
				Object[] methodParams = {appId, servers, cacheName, maxConn};
				// Calls the adapter's static getCache reflectively, and the result is cast
				// unchecked to the caller's key and value types.
				Object clientService = ClassUtil.callMethod(redisCls, "getCache", methodParams);
				cache = (ICache<K,V>) clientService;
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		}
		return cache;
	}
}
