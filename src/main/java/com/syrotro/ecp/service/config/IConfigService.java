/*
 * Gives access to configuration at each level: application by id or the current one, user by id or
 * the current one, this node, and the cluster.
 */
package com.syrotro.ecp.service.config;

public interface IConfigService extends IConfig {
	public IApplicationConfig getApplicationConfig(String appId);

	public IApplicationConfig getApplicationConfig();

	public IUserConfig getUserConfig(String userId);

	public IUserConfig getCurrentUserConfig();

	public INodeConfig getNodeConfig();

	public IClusterConfig getClusterConfig();
}
