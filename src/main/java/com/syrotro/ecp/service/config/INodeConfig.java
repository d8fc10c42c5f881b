/*
 * Describes one application node: server type, operating system, address and port, topic and
 * storage root path.
 */
package com.syrotro.ecp.service.config;

/**
 * 应用节点配置接口
 *
 */
public interface INodeConfig extends IConfig {
	public AppServerType getServerType();

	public AppOperatorSystemType getOperatorSystemType();

	public String getIpAddress();

	public int getPort();

	public String getTopic();

	public String getStorageRootPath();
}
