/*
 * Per-user settings: a locale that becomes simplified Chinese when read while unset, and the
 * owning application's ID, which has no default.
 */
package com.syrotro.ecp.service.internal.config;

import com.syrotro.ecp.service.config.IUserConfig;

import java.util.Locale;

/** 用户配置(实现)
 * 
 */
public class UserConfig implements IUserConfig {

	private static final long serialVersionUID = 1L;
	
	private Locale locale;
	
	public Locale getLocale() {
		// Also replaces a null passed to the package-private setter.
		if(locale == null) {
			// 默认中文
			locale = Locale.SIMPLIFIED_CHINESE;
		}
		return locale;
	}

	void setLocale(Locale newlocale) {
		this.locale = newlocale;
	}
	
	/**
	 * 所属应用ID
	 */
	private String ownerAppId;

	/**
	 * 所属应用ID
	 */
	public String getOwnerAppId() {
		return ownerAppId;
	}

	/**
	 * 所属应用ID
	 */
	public void setOwnerAppId(String newownerAppId) {
		this.ownerAppId = newownerAppId;
	}
	
	
	
}
