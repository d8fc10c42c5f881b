/*
 * Singleton access point for configuration objects. Application config is always the shared
 * ApplicationConfig instance, while user, node and cluster configs are created fresh on each call,
 * so changes made to one are not seen by later callers.
 */
package com.syrotro.ecp.service.internal.config;

import com.syrotro.ecp.service.config.IApplicationConfig;
import com.syrotro.ecp.service.config.IClusterConfig;
import com.syrotro.ecp.service.config.IConfigService;
import com.syrotro.ecp.service.config.INodeConfig;
import com.syrotro.ecp.service.config.IUserConfig;

/** 配置服务(实现)
 * 
 */
public final class ConfigService implements IConfigService {
	
	private ConfigService() {
		super();
	}

	
	/**
	 * 当前应用程序配置(不可更改)
	 */
	public IApplicationConfig getApplicationConfig() {
		return ApplicationConfig.INSTANCE;
	}
	
	/**
	 * 获取用户配置，尽量用getCurrentUserConfig代替
	 */
	public IUserConfig getUserConfig(String userId) {
		return new UserConfig();
	}
	
	/**
	 * 获取当前用户配置
	 */
	public IUserConfig getCurrentUserConfig() {
		// getUserConfig ignores its argument, so null still yields a new default UserConfig.
		return getUserConfig(null);
	}
	
	/**
	 * 当前应用程序配置(可更改)
	 */
	public IApplicationConfig getApplicationConfig(String appId) {
		return null;
	}
	
	/**
	 * 获取当前节点配置
	 */
	public INodeConfig getNodeConfig() {
		return new NodeConfig();
	}
	
	/**
	 * 获取集群配置
	 */
	public IClusterConfig getClusterConfig() {
		return new ClusterConfig();
	}
	
	public static final ConfigService INSTANCE = new ConfigService();
	
}
