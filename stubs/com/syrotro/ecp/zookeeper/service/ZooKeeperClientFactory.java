/*
 * Stand-in for the platform's ZooKeeper module (com.syrotro.ecp.zookeeper.service.ZooKeeperClientFactory, loaded
 * by name from EcpService.getZooKeeperClientFactory() when neither OSGi nor Spring gives one), which is not
 * available. Nothing in the library names the ensemble, so the clients read it from the JVM system property
 * "ecp.zookeeper.connect" (ZooKeeper's connect string, e.g. "127.0.0.1:2181,127.0.0.1:2182").
 * The factory hands out one shared client, made on first use; setInited(false) closes it so that the next
 * getZKClient() makes a new one.
 */
package com.syrotro.ecp.zookeeper.service;

import com.syrotro.ecp.service.zk.IZooKeeperClient;
import com.syrotro.ecp.service.zk.IZooKeeperClientFactory;

public class ZooKeeperClientFactory implements IZooKeeperClientFactory {

	/** JVM system property holding the ZooKeeper connect string. */
	public static final String CONNECT_PROPERTY = "ecp.zookeeper.connect";

	private ZooKeeperClient client;

	@Override
	public synchronized void setInited(boolean inited) {
		if (!inited && client != null) {
			client.closeSession();
			client = null;
		}
	}

	@Override
	public synchronized IZooKeeperClient getZKClient() {
		if (client == null) {
			client = new ZooKeeperClient(System.getProperty(CONNECT_PROPERTY));
		}
		return client;
	}
}
