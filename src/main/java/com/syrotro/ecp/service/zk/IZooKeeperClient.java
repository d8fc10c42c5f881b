/*
 * Declares the client contract for ZooKeeper nodes: opening and closing a connection, creating,
 * modifying, listing and deleting nodes, and keeping a root path and separator string. Watchers,
 * node content and the session handle are typed as Object, so implementations choose the concrete
 * types.
 */
package com.syrotro.ecp.service.zk;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public interface IZooKeeperClient {

	public void getConnection();

	public void createNode(String rootPath, int folderOrFile);

	/**
	 * Returns the session handle as Object, so callers must cast it to the implementation's type.
	 */
	public Object getZk();

	public void closeSession();

	public String getSeprator();

	public void deleteNode(String rootPath, Object watcher);

	public void createNode(String rootPath, Object content, byte[] content2);

	public List<String> getNodeList(String path);

	public void setRootPath(String rootPath);

	public String getRootPath();

	public void deleteNode(String rootPath, String deleteNodeChildName,
			Object watcher);

	public void deleteChildren(String rootPath);

	public void setSeprator(String sp);

	public void getConnection(Object watcher);

	public void deleteNodeByLoop(String rootPath, Object watcher);

	public void registLog();

	public void createNode(String rootPath, Object content);

	public ConcurrentHashMap<String, String> getInfoHM(String rootPath);

	public void modifyNode(String rootPath, Object content);

	public void createNodeByLoop(String rootPath, byte[] content,
			Object watcher);

	public void getConnection(String rootPath);

	public void createNode(String rootPath, String nodeName, Object watcher);

	public void createNode(String rootPath, int folderOrFile, Object nodeName,
			byte[] content);

	/**
	 * The final on content does not bind implementers, because parameter modifiers are not part of
	 * a method signature.
	 */
	public void createNode(String path, int folderOrFile, final Object content);

}
