/*
 * Starts a real ZooKeeper server in-process on loopback before each test and stops it afterwards.
 * The test then drives the client from EcpService's factory through connect, creation of single
 * nodes and whole paths, child listing, reading child data as a map, modification, three kinds of
 * deletion, and closing. The server's address is published in the ecp.zookeeper.connect system
 * property before the factory is used.
 */
package com.syrotro.ecp.service.zk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TreeSet;

import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.NIOServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrotro.ecp.service.EcpService;

/** The ZooKeeper client the library finds by name, against a ZooKeeper server on loopback. */
public class ZooKeeperClientTest {

	private static final String CONNECT = "ecp.zookeeper.connect";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ZooKeeperServer server;
	private NIOServerCnxnFactory cnxn;

	@Before
	public void start() throws Exception {
		File dir = tmp.newFolder("zk");
		// The same folder holds snapshots and logs; 2000 is the tick time in milliseconds.
		server = new ZooKeeperServer(dir, dir, 2000);
		cnxn = new NIOServerCnxnFactory();
		// Port 0 lets the system pick a free port, read back on the next line; 10 caps the client
		// connections.
		cnxn.configure(new InetSocketAddress("127.0.0.1", 0), 10);
		cnxn.startup(server);
		System.setProperty(CONNECT, "127.0.0.1:" + cnxn.getLocalPort());
	}

	@After
	public void stop() {
		System.clearProperty(CONNECT);
		cnxn.shutdown();
		server.shutdown();
	}

	@Test
	public void createsReadsModifiesAndDeletesNodes() throws Exception {
		IZooKeeperClientFactory factory = EcpService.getZooKeeperClientFactory();
		IZooKeeperClient client = factory.getZKClient();
		client.getConnection();
		ZooKeeper zk = (ZooKeeper) client.getZk();

		// The two-argument call creates /ecp. The next call creates the child servers under it,
		// holding "node1".
		client.createNode("/ecp", 0);
		client.createNode("/ecp", 0, IZooKeeperClientFactory.SERVER_NODE, "node1".getBytes(StandardCharsets.UTF_8));
		// Every missing level (services, order, v1) is created, and the data goes on v1.
		client.createNodeByLoop("/ecp/services/order/v1", "http://127.0.0.1/order".getBytes(StandardCharsets.UTF_8), null);
		// The sets make the comparison ignore the order of children.
		assertEquals(new TreeSet<>(List.of("servers", "services")), new TreeSet<>(client.getNodeList("/ecp")));
		assertEquals(List.of("v1"), client.getNodeList("/ecp/services/order"));
		// getInfoHM maps each child's name to its data as text.
		assertEquals("node1", client.getInfoHM("/ecp").get("servers"));
		assertEquals("http://127.0.0.1/order", client.getInfoHM("/ecp/services/order").get("v1"));

		client.modifyNode("/ecp/servers", "node2");
		assertEquals("node2", client.getInfoHM("/ecp").get("servers"));

		client.deleteNode("/ecp", "servers", null);
		assertEquals(List.of("services"), client.getNodeList("/ecp"));
		client.deleteChildren("/ecp/services");
		assertEquals(List.of(), client.getNodeList("/ecp/services"));
		// deleteChildren removed only the children; /ecp/services itself remains.
		assertNotNull(zk.exists("/ecp/services", false));
		client.createNodeByLoop("/ecp/services/a/b", null, null);
		// The whole subtree under /ecp, including a/b, goes with it.
		client.deleteNodeByLoop("/ecp", null);
		assertNull(zk.exists("/ecp", false));

		client.closeSession();
		// After closeSession the client holds no ZooKeeper handle.
		assertNull(client.getZk());
	}
}
