/*
 * Describes a cluster as the list of its node configurations.
 */
package com.syrotro.ecp.service.config;

import java.util.List;

/**
 * 集群配置接口
 *
 */
public interface IClusterConfig extends IConfig {
	public List<INodeConfig> getNodeList();
}
