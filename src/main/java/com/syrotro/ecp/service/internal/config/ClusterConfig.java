/*
 * Implements the cluster configuration contract; ConfigService builds a new instance for each
 * request.
 */
package com.syrotro.ecp.service.internal.config;

import com.syrotro.ecp.service.config.IClusterConfig;
import com.syrotro.ecp.service.config.INodeConfig;

import java.util.List;

/** 集群配置(实现)
 * 
 */
public class ClusterConfig implements IClusterConfig {
	
	/**
	 * 获取节点列表
	 */
	public List<INodeConfig> getNodeList() {
		return null;
	}
	
}
