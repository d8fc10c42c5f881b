/*
 * Exposes one user's settings: the id of the owning application and the locale.
 */
package com.syrotro.ecp.service.config;

import java.util.Locale;

/**
 * 用户级别配置接口
 *
 */
public interface IUserConfig extends IConfig {
	public String getOwnerAppId();

	public Locale getLocale();
}
