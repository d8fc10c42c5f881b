/*
 * Exposes one application's settings: name and id, locale and charset, database type, absolute and
 * relative storage paths, and config items grouped by category. The locale-enable flag and the
 * default locale have setters and can be changed at run time.
 */
package com.syrotro.ecp.service.config;

import com.syrotro.ecp.service.model.ConfigItem;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

/**
 * 应用配置接口
 *
 */
public interface IApplicationConfig extends IConfig {
	public String getAppName();

	public String getAppId();

	public Locale getLocale();

	public Charset getCharset();

	public DatabaseType getDatabaseType();

	public String getAbsoluteStoragePath();

	public String getStoragePath();

	public List<ConfigItem> getConfigItemList(String category);

	public boolean isLocaleEnable();

	public void setLocaleEnable(boolean localeEnable);

	public Locale getDefaultLocale();

	public void setDefaultLocale(Locale defaultLocale);
}
