/*
 * Reads settings from the configuration service returned by EcpService.getConfigService: database
 * type, charset name and application id come from the application config, server type from the
 * node config. Each call asks the service again; nothing is cached here.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.AppServerType;
import com.syrotro.ecp.service.config.DatabaseType;

public final class ConfigUtil implements IEcpToolLogic {
	private ConfigUtil() {

	}

	public static DatabaseType getDataBaseType() {
		return EcpService.getConfigService().getApplicationConfig().getDatabaseType();
	}

	/**
	 * 获取服务器类型
	 * @return
	 */
	public static AppServerType getServerType() {
		return EcpService.getConfigService().getNodeConfig().getServerType();
	}
	
	/**
	 * 获取字符编码名称
	 * @return
	 */
	public static String getCharsetName() {
		return EcpService.getConfigService().getApplicationConfig().getCharset().name();
	}
	
	/**
	 * 获取应用ID
	 * @return
	 */
	public static String getAppId() {
		return EcpService.getConfigService().getApplicationConfig().getAppId();
	}
}
