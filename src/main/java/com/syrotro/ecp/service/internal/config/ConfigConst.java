/*
 * Names of the JVM system properties NodeConfig reads, storage one first, to locate the storage
 * root path.
 */
package com.syrotro.ecp.service.internal.config;

/** 配置常量表
 * 
 */
public final class ConfigConst {

	private ConfigConst() {
		super();
	}
	
	/** 存储根路径环境变量名称 */
	public static final String STORAGE_ENV_NAME = "syrotro.ecp.storage.path";
	
	/** 配置根路径环境变量名称 */
	public static final String FMIS_CONFIG_ENV_NAME = "ygfmis.config.path";
	
}
