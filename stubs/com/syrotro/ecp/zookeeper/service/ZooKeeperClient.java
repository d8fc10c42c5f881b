/*
 * Stand-in for the platform's ZooKeeper module (com.syrotro.ecp.zookeeper.service), which is not available: the
 * IZooKeeperClient that ZooKeeperClientFactory gives, over the ZooKeeper client (org.apache.zookeeper).
 * - getConnection(..) opens a session and waits (bounded by the session timeout) until it is connected; a
 *   watcher given there also receives the session's events. registLog() logs every session event.
 * - folderOrFile is ZooKeeper's CreateMode flag: 0 persistent (folder), 1 ephemeral (file), 2 and 3 their
 *   sequential forms. Node data given as Object is stored as is when byte[], else as its text in UTF-8.
 * - The (path, name, ...) forms act on path + separator + name. A watcher passed to a create or delete is set on
 *   that node, so it hears of the node's next change. getInfoHM maps each child's name to its data as text.
 * - ZooKeeper failures become EcpRuntimeException.
 */
package com.syrotro.ecp.zookeeper.service;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs.Ids;
import org.apache.zookeeper.ZooKeeper;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.zk.IZooKeeperClient;

public class ZooKeeperClient implements IZooKeeperClient {

	private static final IEcpLog LOG = EcpLogFactory.getLog(ZooKeeperClient.class);

	private static final int SESSION_TIMEOUT = 30000;

	private final String connectString;

	private volatile ZooKeeper zk;

	private volatile boolean logEvents;

	private String rootPath;

	private String separator = "/";

	public ZooKeeperClient(String connectString) {
		this.connectString = connectString;
	}

	private interface ZkCall<T> {
		T call() throws KeeperException, InterruptedException;
	}

	private static <T> T run(String path, ZkCall<T> call) {
		try {
			return call.call();
		} catch (KeeperException e) {
			throw new EcpRuntimeException("service.ZooKeeper_ERROR", "ZooKeeper操作失败: " + path, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new EcpRuntimeException("service.ZooKeeper_ERROR", "ZooKeeper操作被中断: " + path, e);
		}
	}

	@Override
	public void getConnection() {
		getConnection((Object) null);
	}

	@Override
	public void getConnection(String newRootPath) {
		setRootPath(newRootPath);
		getConnection();
	}

	@Override
	public void getConnection(final Object watcher) {
		final CountDownLatch connected = new CountDownLatch(1);
		try {
			zk = new ZooKeeper(connectString, SESSION_TIMEOUT, new Watcher() {
				@Override
				public void process(WatchedEvent event) {
					if (event.getState() == Event.KeeperState.SyncConnected) {
						connected.countDown();
					}
					if (logEvents) {
						LOG.info("ZooKeeper " + connectString + ": " + event);
					}
					if (watcher != null) {
						((Watcher) watcher).process(event);
					}
				}
			});
			if (!connected.await(SESSION_TIMEOUT, TimeUnit.MILLISECONDS)) {
				closeSession();
				throw new EcpRuntimeException("service.ZooKeeper_ERROR", "ZooKeeper连接超时: " + connectString);
			}
		} catch (java.io.IOException e) {
			throw new EcpRuntimeException("service.ZooKeeper_ERROR", "ZooKeeper连接失败: " + connectString, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			closeSession();
			throw new EcpRuntimeException("service.ZooKeeper_ERROR", "ZooKeeper连接被中断: " + connectString, e);
		}
	}

	@Override
	public void registLog() {
		logEvents = true;
	}

	@Override
	public Object getZk() {
		return zk;
	}

	@Override
	public void closeSession() {
		ZooKeeper old = zk;
		zk = null;
		if (old != null) {
			run(connectString, () -> {
				old.close();
				return null;
			});
		}
	}

	@Override
	public String getSeprator() {
		return separator;
	}

	@Override
	public void setSeprator(String sp) {
		separator = sp;
	}

	@Override
	public String getRootPath() {
		return rootPath;
	}

	@Override
	public void setRootPath(String newRootPath) {
		rootPath = newRootPath;
	}

	@Override
	public void createNode(String path, Object content) {
		createNode(path, CreateMode.PERSISTENT.toFlag(), content);
	}

	@Override
	public void createNode(String path, int folderOrFile) {
		createNode(path, folderOrFile, null);
	}

	@Override
	public void createNode(final String path, final int folderOrFile, final Object content) {
		run(path, () -> zk.create(path, toBytes(content), Ids.OPEN_ACL_UNSAFE, CreateMode.fromFlag(folderOrFile)));
	}

	@Override
	public void createNode(String path, Object nodeName, byte[] content) {
		createNode(path, CreateMode.PERSISTENT.toFlag(), nodeName, content);
	}

	@Override
	public void createNode(String path, int folderOrFile, Object nodeName, byte[] content) {
		createNode(child(path, nodeName), folderOrFile, content);
	}

	@Override
	public void createNode(String path, String nodeName, Object watcher) {
		String node = child(path, nodeName);
		createNode(node, CreateMode.PERSISTENT.toFlag());
		watch(node, watcher);
	}

	@Override
	public void createNodeByLoop(final String path, byte[] content, Object watcher) {
		int from = 1;
		while (from > 0) {
			int next = path.indexOf('/', from);
			final String node = next < 0 ? path : path.substring(0, next);
			final byte[] data = next < 0 ? content : null;
			if (run(node, () -> zk.exists(node, false)) == null) {
				run(node, () -> zk.create(node, data, Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT));
			}
			from = next + 1;
		}
		watch(path, watcher);
	}

	@Override
	public List<String> getNodeList(final String path) {
		return run(path, () -> zk.getChildren(path, false));
	}

	@Override
	public ConcurrentHashMap<String, String> getInfoHM(String path) {
		ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();
		for (String name : getNodeList(path)) {
			final String node = child(path, name);
			byte[] data = run(node, () -> zk.getData(node, false, null));
			info.put(name, data == null ? "" : new String(data, StandardCharsets.UTF_8));
		}
		return info;
	}

	@Override
	public void modifyNode(final String path, final Object content) {
		run(path, () -> zk.setData(path, toBytes(content), -1));
	}

	@Override
	public void deleteNode(final String path, Object watcher) {
		watch(path, watcher);
		run(path, () -> {
			zk.delete(path, -1);
			return null;
		});
	}

	@Override
	public void deleteNode(String path, String childName, Object watcher) {
		deleteNode(child(path, childName), watcher);
	}

	@Override
	public void deleteChildren(String path) {
		for (String name : getNodeList(path)) {
			deleteNodeByLoop(child(path, name), null);
		}
	}

	@Override
	public void deleteNodeByLoop(String path, Object watcher) {
		deleteChildren(path);
		deleteNode(path, watcher);
	}

	private void watch(final String path, final Object watcher) {
		if (watcher != null) {
			run(path, () -> zk.exists(path, (Watcher) watcher));
		}
	}

	private String child(String path, Object name) {
		return (path.endsWith(separator) ? path : path + separator) + name;
	}

	private static byte[] toBytes(Object content) {
		if (content == null || content instanceof byte[]) {
			return (byte[]) content;
		}
		return String.valueOf(content).getBytes(StandardCharsets.UTF_8);
	}
}
