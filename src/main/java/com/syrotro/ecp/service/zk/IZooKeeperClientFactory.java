/*
 * Declares a factory that supplies an IZooKeeperClient, two string constants and a boolean setter.
 */
package com.syrotro.ecp.service.zk;

public interface IZooKeeperClientFactory {
    public static final String SERVER_NODE = "servers";
    public static final String SERVICE_NODE = "services";
	public void setInited(boolean _fileWatcher);
	public IZooKeeperClient getZKClient();
}
