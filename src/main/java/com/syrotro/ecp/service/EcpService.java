/*
 * Gives static access points to the platform's cache, i18n, config, storage and ZooKeeper
 * services. Every cache getter goes through getCacheFactory, which loads a fixed implementation
 * class by name on each call and then asks that new factory for a cache by topic name. Config and
 * storage return shared INSTANCE fields, while the i18n getter builds a new object on each call. A
 * ZooKeeper factory is looked up in the OSGi service registry first and is loaded by class name
 * only when that lookup fails or finds nothing.
 */
package com.syrotro.ecp.service;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.cache.ICacheFactory;
import com.syrotro.ecp.service.cache.IQueryCache;
import com.syrotro.ecp.service.config.IConfigService;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.i18n.I18nResourceService;
import com.syrotro.ecp.service.internal.config.ConfigService;
import com.syrotro.ecp.service.internal.i18n.I18nResourceServiceImpl;
import com.syrotro.ecp.service.internal.storage.StorageService;
import com.syrotro.ecp.service.storage.IStorageService;
import com.syrotro.ecp.service.tool.EcpI18nUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.StringUtil;
import com.syrotro.ecp.service.zk.IZooKeeperClientFactory;

/**
 * @Description 平台服务总入口
 *
 */
public final class EcpService {

	/**
	 * The constructor is private and every member is static, so the class works only as a static
	 * entry point.
	 */
	private EcpService() {
		//不能实例化
	}
	
	/**
	 * 获取缓存服务
	 * @param classID
	 * @param typeID
	 * @return 缓存服务接口实现
	 */
	public static <K, V> ICache<K, V> getCacheService(String classID, String typeID) {
		// StringUtil.genCacheName joins the two IDs into one topic name. This overload reaches the
		// same cache as the one-argument form whenever the generated name is equal to the topic
		// passed there.
		return getCacheService(StringUtil.genCacheName(classID, typeID));
	}
	
	/**
	 * 获取线程级缓存
	 * @return
	 */
	public static <K, V> ICache<K, V> getThreadCache(){
		// Uses a fixed topic name; what a "ThreadCache" topic holds is decided by the factory
		// implementation.
		return getCacheService("ThreadCache");
	}
	
	/**
	 * 获取过期缓存
	 * @return
	 */
	public static <K, V> ICache<K, V> getTimeExpireCache(){
		return getCacheService("TimeExpireCache");
	}
	
	/**
	 * 获取缓存服务
	 * @param cacheTopic
	 * @return
	 */
	public static <K, V> ICache<K, V> getCacheService(String cacheTopic) {
		// Builds a fresh factory instance for this one lookup, because getCacheFactory does not
		// keep the instance it creates.
		return getCacheFactory().getCache(cacheTopic);
	}
	
	/**
	 * 获取LRU缓存
	 * @param cacheTopic
	 * @return
	 */
	public static <K, V> ICache<K, V> getLRUCache(String cacheTopic){
		return getCacheFactory().getLRUCache(cacheTopic);
	}
	
	/**
	 * Builds the query-cache topic from the two IDs in the same way as the ICache overload above.
	 */
	public static <V> IQueryCache<V> getQueryCacheService(String classID, String typeID) {
		return getQueryCacheService(StringUtil.genCacheName(classID, typeID));
	}
	
	public static <V> IQueryCache<V> getQueryCacheService(String cacheTopic) {
		return getCacheFactory().getQueryCache(cacheTopic);
	}
	
	/**
	 * 获取国际化资源服务
	 * @return
	 */
	public static I18nResourceService getI18nResourceService() {
		// Creates a new I18nResourceServiceImpl on every call, passing null for both constructor
		// arguments.
		return new I18nResourceServiceImpl(null, null);
	}
	
	/**
	 * 获取普通参数配置服务
	 * @return
	 */
	public static IConfigService getConfigService() {
		return ConfigService.INSTANCE;
	}
	
	
	/**
	 * The implementation is named as a string, not referenced at compile time, so it only has to
	 * be on the classpath at runtime.
	 */
	public static ICacheFactory getCacheFactory() {
			try {
				//默认使用本地缓存的实现
				String clsName = "com.syrotro.ecp.service.cache.impl.factory.CacheFactoryImpl";
				ICacheFactory cacheFactory = (ICacheFactory) Class.forName(clsName).newInstance();
				return cacheFactory;
			} catch (Exception e) {
				// Any reflective failure becomes an EcpRuntimeException with a localized message
				// and the original exception as its cause. This covers a missing class, no usable
				// no-arg constructor, or a class that is not an ICacheFactory.
				throw new EcpRuntimeException("service.CacheFacory_NOT_FOUND",
						EcpI18nUtil.localizedString("service.CacheFacory_NOT_FOUND", "缓存工厂类没有找到"), e, new Object[0]);
			}
	}
	
	public static IZooKeeperClientFactory getZooKeeperClientFactory(){
		IZooKeeperClientFactory zkClientFactory = null;
		try {
			// Catches Throwable, not just Exception, so errors raised when the OSGi lookup cannot
			// run also fall through to loading by class name.
			zkClientFactory = OSGiUtil.getService(IZooKeeperClientFactory.class);
		} catch (Throwable e) {
			zkClientFactory = null;
		}
		// Reached with null when the OSGi lookup either threw or returned no service.
		if(zkClientFactory==null){
			try {
				//取不到OSGi服务时按类名加载zookeeper实现
				String clsName = "com.syrotro.ecp.zookeeper.service.ZooKeeperClientFactory";
				// Needs a public no-arg constructor; if loading fails here, the call ends in an
				// EcpRuntimeException.
				zkClientFactory = (IZooKeeperClientFactory) Class.forName(clsName).newInstance();
			} catch (Exception e) {
				throw new EcpRuntimeException("service.ZooKeeperClientFactory_NOT_FOUND",
						EcpI18nUtil.localizedString("service.ZooKeeperClientFactory_NOT_FOUND", "zookeeper工厂类没有找到"), e, new Object[0]);
			}
		}
		return zkClientFactory;
	}
	
	/**
	 * 获取存储服务
	 * @return
	 */
	public static IStorageService getStorageService() {
		return StorageService.INSTANCE;
	}
}
