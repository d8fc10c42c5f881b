/*
 * Application-wide settings kept in one eagerly built instance, which ConfigService hands out.
 * Getters fill unset fields lazily and then store the result: locale falls back to simplified
 * Chinese, app ID to a fixed ID, storage path to the app ID, and default locale to the
 * MutilingualUtil value. The absolute storage path joins the node's storage root, fetched through
 * the config service, with this storage path. The name, locale and charset setters are
 * package-private.
 */
package com.syrotro.ecp.service.internal.config;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.config.IApplicationConfig;
import com.syrotro.ecp.service.internal.storage.StorageUtil;
import com.syrotro.ecp.service.model.ConfigItem;
import com.syrotro.ecp.service.tool.MutilingualUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/** 应用配置(实现)
 * 
 */
public final class ApplicationConfig implements IApplicationConfig {
	
	/**
	 * Created in the static block, so ConfigService.getApplicationConfig hands the same object to
	 * every caller.
	 */
	public static final ApplicationConfig INSTANCE;
	
	private ApplicationConfig() {
		super();
	}
	
	static {
		INSTANCE = new ApplicationConfig();
	}
	
	private static final long serialVersionUID = 1L;
	
    private String appName;
	
    private String appId;
	
	private Locale locale;
	
	private boolean localeEnable;
	
	private Locale defaultLocale;
	
	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @param newappName
	 *            the appName to set
	 */
	void setAppName(String newappName) {
		this.appName = newappName;
	}

	public Locale getLocale() {
		// A null locale, even one set explicitly, is replaced with simplified Chinese and stored
		// on the next read.
		if(locale == null) {
			// 默认中文
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		return locale;
	}

	void setLocale(Locale newlocale) {
		this.locale = newlocale;
	}
	
	private Charset charset = Charset.forName("UTF-8");

	public Charset getCharset() {
		return charset;
	}

	void setCharset(Charset newcharset) {
		this.charset = newcharset;
	}
	
	/**
	 * 应用ID
	 */
	public String getAppId() {
		if(this.appId == null) {
			this.appId = "00000000000000000000000000000000";
		}
		return this.appId;
	}
	
	public void setAppId(String newappId) {
		this.appId = newappId;
	}
	
	private DatabaseType databaseType;

	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(DatabaseType newdatabaseType) {
		this.databaseType = newdatabaseType;
	}
	
	/**
	 * 获取存储根路径
	 */
	public String getAbsoluteStoragePath() {
		String nodepath = EcpService.getConfigService().getNodeConfig().getStorageRootPath();
		return StorageUtil.comboPath(nodepath, getStoragePath());
	}
	
	/**
	 * 存储空间
	 */
	private String storagePath;
	
	/**
	 * 存储空间
	 */
	public String getStoragePath() {
		// The app ID is copied in on first read, so a later setAppId leaves an already resolved
		// storage path unchanged.
		if(this.storagePath == null) {
			this.storagePath = this.getAppId();
		}
		return storagePath;
	}
	
	/**
	 * 存储空间
	 */
	public void setStoragePath(String newstoragePath) {
		this.storagePath = newstoragePath;
	}

	/* (non-Javadoc)
	 * @see com.syrotro.ecp.service.config.IApplicationConfig#getConfigItemList(java.lang.String)
	 */
	@Override
	public List<ConfigItem> getConfigItemList(String topicName) {
		return null;
	}

	@Override
	public boolean isLocaleEnable() {
		// Re-reads MutilingualUtil on every call and overwrites the field, so a value from
		// setLocaleEnable is replaced at the next read.
		localeEnable = MutilingualUtil.isLocaleEnable();
		return localeEnable;
	}

	@Override
	public void setLocaleEnable(boolean newLocaleEnable) {
		this.localeEnable = newLocaleEnable;
	}

	@Override
	public Locale getDefaultLocale() {
		// Cached after the first lookup; only setDefaultLocale(null) makes the next call ask
		// MutilingualUtil again.
		if(defaultLocale==null){
			defaultLocale = MutilingualUtil.getDefaultLocale();
		}
		return defaultLocale;
	}

	@Override
	public void setDefaultLocale(Locale newDefaultLocale) {
		this.defaultLocale = newDefaultLocale;
	}
	
}
