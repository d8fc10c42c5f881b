/*
 * Per-node settings: server type, operating system, status address and port, topic and storage
 * root. The OS type is set from the file separator when the object is built. The storage root is
 * resolved on first read from JVM system properties, with an OS-specific directory as the
 * fallback.
 */
package com.syrotro.ecp.service.internal.config;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.AppOperatorSystemType;
import com.syrotro.ecp.service.config.AppServerType;
import com.syrotro.ecp.service.config.INodeConfig;

import java.io.File;

/** 节点配置(实现)
 * 
 */
public class NodeConfig implements INodeConfig {
	
	/**
	 * 服务器类型
	 * 默认：Weblogic
	 */
	private AppServerType serverType = AppServerType.Weblogic;
	
	/**
	 * 服务器类型
	 */
	public AppServerType getServerType() {
		return serverType;
	}
	
	/**
	 * 服务器类型
	 */
	public void setServerType(AppServerType newserverType) {
		this.serverType = newserverType;
	}
	
	// 根据文件分隔符判断操作系统类型
	private AppOperatorSystemType operatorSystemType = (File.separatorChar == '\\') ? AppOperatorSystemType.Windows : AppOperatorSystemType.Linux;
	
	/**
	 * 操作系统类型
	 */
	public AppOperatorSystemType getOperatorSystemType() {
		return operatorSystemType;
	}

	/**
	 * IP状态
	 */
	private String ipAddress;
	
	/**
	 * IP状态
	 */
	public String getIpAddress() {
		return ipAddress;
	}
	
	/**
	 * 状态端口
	 */
	private int port;
	
	/**
	 * 状态端口
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * 公共主题
	 */
	private String topic;
	
	/**
	 * 公共主题
	 */
	public String getTopic() {
		return this.topic;
	}
	
	/**
	 * IP状态
	 */
	public void setIpAddress(String newipAddress) {
		this.ipAddress = newipAddress;
	}

	/**
	 * 状态端口
	 */
	public void setPort(int newport) {
		this.port = newport;
	}

	/**
	 * 公共主题
	 */
	public void setTopic(String newtopic) {
		this.topic = newtopic;
	}
	
	/**
	 * 操作系统类型
	 */
	public void setOperatorSystemType(AppOperatorSystemType newoperatorSystemType) {
		this.operatorSystemType = newoperatorSystemType;
	}
	
	/**
	 * 获取环境变量路径
	 */
	private String getPathEnv() {
		// The storage property wins over the config-path property; the OS default applies only
		// when both are unset.
		String pathprop = System.getProperty(ConfigConst.STORAGE_ENV_NAME);
		if(pathprop == null) {
			pathprop = System.getProperty(ConfigConst.FMIS_CONFIG_ENV_NAME);
		}
		String result = "";
		if(pathprop != null) {
			result = pathprop;
			// Drops a single trailing separator: on Linux "/data/" becomes "/data", while
			// "/data//" still ends with one.
			if(result.endsWith(File.separator)) {
				result = result.substring(0, result.length() - 1);
			}
		} else {
			// Reads the OS type through the config service rather than from this object's own
			// field, so setOperatorSystemType on this instance need not affect the fallback.
			AppOperatorSystemType oType = EcpService.getConfigService().getNodeConfig().getOperatorSystemType();
			if(AppOperatorSystemType.Windows == oType) {
				result = "C:";
			} else {
				result = "/etc";
			}
		}
		return result;
	}
	
	/**
	 * 存储根路径
	 */
	private String storageRootPath;
	
	/**
	 * 存储根路径
	 */
	public String getStorageRootPath() {
		// Cached after first resolution; setStorageRootPath(null) makes the next read consult the
		// properties again.
		if(this.storageRootPath == null) {
			this.storageRootPath = getPathEnv();
		}
		return storageRootPath;
	}
	
	/**
	 * 存储根路径
	 */
	public void setStorageRootPath(String newstorageRootPath) {
		this.storageRootPath = newstorageRootPath;
	}

}
