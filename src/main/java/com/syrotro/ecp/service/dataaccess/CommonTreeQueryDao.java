/*
 * Answers tree queries over every row of one entity class, loaded once by HQL and held in a shared
 * cache keyed by class name. setKey and setParentKey must be called first; they name the id and
 * parent-id properties, which are read by reflection. An optional filter narrows the list for this
 * instance. findByStartWith and findByStartWithMulti walk the tree down or up and fill this
 * instance's leaf list, id-path map and node map, which the getters then read.
 */
package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.entity.AbstractEntity;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.EcpI18nUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共树实体操作类：通过缓存、数据过滤等功能，定制化树结构的操作接口。
 *
 * @param <NodeEntity>
 *            操作的实体对象类型，必须继承自AbstractEntity
 */
public class CommonTreeQueryDao<NodeEntity extends AbstractEntity> implements ICommonTreeQueryDao<NodeEntity> {
	private String treeKey;
	/**
	 * A null or blank value in this parent property marks a node as a root.
	 */
	private String parentKey;
	/**
	 * When this is empty at load time it is set to treeKey, so the list is ordered by the id
	 * property.
	 */
	private String sortKey;
	private ICommonTreeDataFilter<NodeEntity> dataFilter;
	/**
	 * Filtered nodes memoized for this instance; null means not yet built, and both setDataFilter
	 * and reload reset it to null.
	 */
	private List<NodeEntity> filteredNodes;

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * These records of the last walk, together with the two maps below, are written only while the
	 * generate flags are true.
	 */
	private List<String> leafNodeList = new ArrayList<String>();
	private Map<String, String> nodePathMap = new HashMap<String, String>();
	private Map<String, NodeEntity> nodeMap = new HashMap<String, NodeEntity>();
	/**
	 * The generate flags are true only inside findByStartWith, so direct calls to findChildNodes
	 * or findParentNodes record nothing; isMultiStartWith keeps earlier roots' records from being
	 * cleared.
	 */
	private boolean isGenerateNodePath = false;
	private boolean isGenerateNodeLeaf = false;
	private boolean isMultiStartWith = false;
	private static final String COMMONTREE_QUERY_CACHE = "ecp.common.treequery";
	/**
	 * getNodePathInfo(String) splits paths on this character, so an id that contains a slash reads
	 * back as several ids.
	 */
	private static final String SPLIT_CHAR = "/";
	private Class<NodeEntity> clazz;

	@Override
	public void setKey(String newTreeKey) {
		treeKey = newTreeKey;
	}

	@Override
	public void setParentKey(String newParentKey) {
		parentKey = newParentKey;
	}

	@Override
	public void setCacheFetchMode() {
	}

	public CommonTreeQueryDao(Class<NodeEntity> newClazz) {
		clazz = newClazz;
	}

	public void setDataFilter(ICommonTreeDataFilter<NodeEntity> newDataFilter) {
		dataFilter = newDataFilter;
		// 重置过滤信息
		filteredNodes = null;
	}

	private List<NodeEntity> loadAllTreeNodes() {
		if (StringUtil.isEmpty(sortKey)) {
			setSortKey(treeKey);
		}
		List<NodeEntity> entityList = DBUitl.getHibernateTemplate().findByHQLWithoutRowNumLimit(
				"from " + clazz.getName() + " treeEntity order by treeEntity." + sortKey, clazz);
		return entityList;
	}

	/**
	 * For example, an entity class a.b.Node gives ecp.common.treequery$a.b.Node, so all instances
	 * for one class share one cached list.
	 */
	private String getDoMainCacheKey() {
		return COMMONTREE_QUERY_CACHE + "$" + clazz.getName();
	}

	private List<NodeEntity> getAllTreeNodes() {
		// Every later lookup needs both key properties, so a query made before the keys are set
		// fails here.
		if (StringUtil.isNullOrTrimEmptyString(treeKey) || StringUtil.isNullOrTrimEmptyString(parentKey)) {
			throw new EcpRuntimeException("E0208.0026",
					EcpI18nUtil.localizedString("E0208.0026", "未初始化实体树的父子关键字段信息."));
		}
		ICache<String, List<NodeEntity>> cache = EcpService.getCacheService(COMMONTREE_QUERY_CACHE);
		List<NodeEntity> treeList = cache.get(getDoMainCacheKey());
		if (treeList == null) {
			treeList = loadAllTreeNodes();
			cache.put(getDoMainCacheKey(), treeList);
		}
		return treeList;
	}

	/**
	 * Without a filter, the cached full list is returned on each call, so a reload shows up at
	 * once; a filtered list is built only once.
	 */
	private List<NodeEntity> getFilteredNodes() {
		if (filteredNodes != null) {
			return filteredNodes;
		}
		List<NodeEntity> allTreeNodes = getAllTreeNodes();
		if (dataFilter == null) {
			return allTreeNodes;
		}
		filteredNodes = new ArrayList<NodeEntity>();
		for (NodeEntity node : allTreeNodes) {
			if (dataFilter.contains(node)) {
				filteredNodes.add(node);
			}
		}
		return filteredNodes;
	}

	/**
	 * Returns the id, or the parent id when isParent is true, as text; a null property gives null,
	 * and a value of 10 gives "10".
	 */
	private String getNodeIdValue(NodeEntity node, boolean isParent) {
		String keyPropName = treeKey;
		if (isParent) {
			keyPropName = parentKey;
		}

		Object nodeValue = ClassUtil.getValues(node, new String[] { keyPropName })[0];
		String convertedNodeValue = null;
		if (nodeValue != null) {
			convertedNodeValue = nodeValue.toString();
		}
		return convertedNodeValue;
	}

	/**
	 * Collects the descendants of nodeId in preorder: each level scans the whole list for nodes
	 * whose parent id is nodeId and recurses into each one. With root A, child B and grandchild C,
	 * the paths become A, A/B and A/B/C. Any visited id with no children, including the start id,
	 * goes into leafNodeList.
	 */
	private void generateChildNodes(List<NodeEntity> nodeList, String nodeId, String nodePath,
			List<NodeEntity> childNodes) {
		String pNodeId;

		String curNodeId = null;
		String curNodePath = null;
		List<String> curChildNodeIds = new ArrayList<String>();

		for (NodeEntity node : nodeList) {
			pNodeId = getNodeIdValue(node, true);

			// nodeId must not be null, since equals is called on it.
			if (nodeId.equals(pNodeId)) {
				childNodes.add(node);
				curNodeId = getNodeIdValue(node, false);

				if (isGenerateNodeLeaf) {
					curChildNodeIds.add(curNodeId);
				}
				if (isGenerateNodePath) {
					curNodePath = nodePath + SPLIT_CHAR + curNodeId;

					nodePathMap.put(curNodeId, curNodePath);
					nodeMap.put(curNodeId, node);
				}
				generateChildNodes(nodeList, curNodeId, curNodePath, childNodes);
			}
		}
		if (isGenerateNodeLeaf && leafNodeList != null && curChildNodeIds.size() == 0) {
			leafNodeList.add(nodeId);
		}
	}

	/**
	 * Follows a single chain upward: it finds the node whose id is nodeId, adds it, and recurses
	 * on that node's parent id, stopping at the first match. Starting from C with ancestors B and
	 * A, the paths are C/B and C/B/A. The topmost node reached, or an id that matches no node, is
	 * what goes into leafNodeList.
	 */
	private void generateParentNodes(List<NodeEntity> nodeList, String nodeId, String nodePath,
			List<NodeEntity> parentNodeList) {
		String pNodeId = null;
		String curNodeId = null;
		String curNodePath = null;
		List<String> curChildNodeIds = new ArrayList<String>();

		for (NodeEntity node : nodeList) {
			curNodeId = getNodeIdValue(node, false);
			if (!curNodeId.equals(nodeId)) {
				continue;
			}

			pNodeId = getNodeIdValue(node, true);

			parentNodeList.add(node);
			if (isGenerateNodePath) {
				curNodePath = nodePath + SPLIT_CHAR + curNodeId;

				nodePathMap.put(curNodeId, curNodePath);
				nodeMap.put(curNodeId, node);
			}
			if (StringUtil.isNotEmpty(pNodeId)) {
				if (isGenerateNodeLeaf) {
					curChildNodeIds.add(curNodeId);
				}
				generateParentNodes(nodeList, pNodeId, curNodePath, parentNodeList);
			}
			break;// 只查询根节点以上唯一路径
		}
		if (isGenerateNodeLeaf && leafNodeList != null && curChildNodeIds.size() == 0) {
			leafNodeList.add(nodeId);
		}
	}

	/**
	 * A blank nodeId returns the first node whose parent id is blank, that is, the first root in
	 * sort order; otherwise the first node with that id is returned, or null if there is none.
	 */
	private NodeEntity findByNodeId(String nodeId) {
		List<NodeEntity> nodeList = getFilteredNodes();
		NodeEntity locatedNode = null;
		String pointNodeId = null;
		boolean isNullMode = false;

		if (StringUtil.isNullOrTrimEmptyString(nodeId)) {
			isNullMode = true;
		}
		for (NodeEntity entity : nodeList) {
			pointNodeId = getNodeIdValue(entity, isNullMode);
			if ((isNullMode && StringUtil.isNullOrTrimEmptyString(pointNodeId))
					|| (!isNullMode && nodeId.equals(pointNodeId))) {
				locatedNode = entity;
				break;
			}
		}
		return locatedNode;
	}

	/**
	 * Returns the start node followed by its descendants, or by its ancestors when isInversed is
	 * true; an unknown rootId gives an empty list.
	 */
	@Override
	public List<NodeEntity> findByStartWith(String rootId, boolean isInversed) {
		List<NodeEntity> nodeList = new ArrayList<NodeEntity>();
		String startWithRootId = rootId;

		try {
			if (!isMultiStartWith) {
				leafNodeList.clear();
				nodePathMap.clear();
				nodeMap.clear();
			}
			isGenerateNodeLeaf = true;
			isGenerateNodePath = true;
			NodeEntity rootNode = findByNodeId(rootId);
			if (rootNode == null) {
				return nodeList;
			}
			nodeList.add(rootNode);
			String rootNodeId = getNodeIdValue(rootNode, false);
			nodePathMap.put(rootNodeId, rootNodeId);
			nodeMap.put(rootNodeId, rootNode);
			// A blank id cannot be passed to the child or parent walk, so the found root's real id
			// is used instead.
			if (StringUtil.isNullOrTrimEmptyString(rootId)) {
				startWithRootId = rootNodeId;
			}
			
			List<NodeEntity> foundNodeList = null;
			if (isInversed) {
				foundNodeList = findParentNodes(startWithRootId);
			} else {
				foundNodeList = findChildNodes(startWithRootId);
			}
			if (foundNodeList != null && foundNodeList.size() > 0) {
				nodeList.addAll(foundNodeList);
			}
		} finally {
			isGenerateNodeLeaf = false;
			isGenerateNodePath = false;
		}
		return nodeList;
	}
	
	private List<NodeEntity> findRootNodeIdsByNull() {
		List<NodeEntity> nodeList = getFilteredNodes();
		List<NodeEntity> rootNodeIds = new ArrayList<NodeEntity>();
		String pointNodeId = null;
		
		for (NodeEntity entity : nodeList) {
			pointNodeId = getNodeIdValue(entity, true);
			if ((StringUtil.isNullOrTrimEmptyString(pointNodeId))) {
				rootNodeIds.add(entity);
			}
		}
		return rootNodeIds;
	}

	/**
	 * Clears the records once, then adds up findByStartWith for each root; a null array means
	 * every root node. A node in overlapping subtrees appears more than once in the list, while
	 * the maps keep one entry per id.
	 */
	@Override
	public List<NodeEntity> findByStartWithMulti(String[] multiNodeRootId, boolean isInversed) {
		List<NodeEntity> multiNodeList = new ArrayList<NodeEntity>();

		try {
			leafNodeList.clear();
			nodePathMap.clear();
			nodeMap.clear();
			isMultiStartWith = true;
			if (multiNodeRootId == null) {
				List<String> multiRootNodeList = convertToNodeIdList(findRootNodeIdsByNull());
				for (int i = 0; i < multiRootNodeList.size(); i++) {
					multiNodeList.addAll(findByStartWith(multiRootNodeList.get(i), isInversed));
				}
			} else {
				for (int i = 0; i < multiNodeRootId.length; i++) {
					multiNodeList.addAll(findByStartWith(multiNodeRootId[i], isInversed));
				}
			}
		} finally {
			isMultiStartWith = false;
		}
		return multiNodeList;
	}

	/**
	 * Returns the live internal list, which the next walk clears and refills; the same holds for
	 * the path map below.
	 */
	@Override
	public List<String> getLeafNodeList() {
		return leafNodeList;
	}

	@Override
	public Map<String, String> getNodePathInfo() {
		return nodePathMap;
	}

	/**
	 * Turns each id path into a path of attrName values: A/B/C with names Root, Mid and Leaf
	 * becomes Root/Mid/Leaf. A null value becomes an empty string, and a path stops at the first
	 * id that is not in nodeMap.
	 */
	@Override
	public Map<String, String> getNodePathInfo(String attrName) {
		Map<String, String> newNodePathInfo = new HashMap<String, String>();
		String[] nodeIdPathArr = null;
		String nodeAttrPath = null;
		String nodeAttrValue = null;
		NodeEntity entity = null;
		StringBuffer newNodePath = new StringBuffer();

		for (Map.Entry<String, String> entry : nodePathMap.entrySet()) {
			if (StringUtil.isNotEmpty(entry.getValue())) {
				nodeAttrPath = entry.getValue();
				nodeIdPathArr = nodeAttrPath.split(SPLIT_CHAR);
				newNodePath.setLength(0);
				for (int i = 0; i < nodeIdPathArr.length; i++) {
					entity = nodeMap.get(nodeIdPathArr[i]);
					if (entity == null) {
						break;
					}
					Object nodeValue = ClassUtil.getValues(entity, new String[] { attrName })[0];

					if (nodeValue == null) {
						nodeAttrValue = "";
					} else {
						nodeAttrValue = nodeValue.toString();
					}
					if (newNodePath.length() != 0) {
						newNodePath.append(SPLIT_CHAR);
					}
					newNodePath.append(nodeAttrValue);
				}
				newNodePathInfo.put(entry.getKey(), newNodePath.toString());
			}
		}
		return newNodePathInfo;
	}

	@Override
	public List<NodeEntity> findChildNodes(String currentNodeId) {
		List<NodeEntity> childNodes = new ArrayList<NodeEntity>();
		List<NodeEntity> allNodeList = getFilteredNodes();

		generateChildNodes(allNodeList, currentNodeId, currentNodeId, childNodes);
		return childNodes;
	}

	/**
	 * Excludes the start node; if that node is unknown or has no parent id, the list is empty.
	 */
	@Override
	public List<NodeEntity> findParentNodes(String currentNodeId) {
		List<NodeEntity> parentNodeList = new ArrayList<NodeEntity>();
		String pNodeId = null;
		NodeEntity rootNode = findByNodeId(currentNodeId);
		if (rootNode == null) {
			return parentNodeList;
		}
		pNodeId = getNodeIdValue(rootNode, true);
		if (StringUtil.isEmpty(pNodeId)) {
			return parentNodeList;
		}
		generateParentNodes(getFilteredNodes(), pNodeId, currentNodeId, parentNodeList);
		return parentNodeList;
	}

	@Override
	public List<String> convertToNodeIdList(List<NodeEntity> nodeList) {
		List<String> nodeIdList = new ArrayList<String>();

		for (NodeEntity node : nodeList) {
			nodeIdList.add(getNodeIdValue(node, false));
		}
		return nodeIdList;
	}

	/**
	 * Evicts and reloads the shared cached list at once; other instances keep any filtered list
	 * they have already built.
	 */
	@Override
	public void reload() {
		EcpService.getCacheService(COMMONTREE_QUERY_CACHE).remove(getDoMainCacheKey());
		getAllTreeNodes();
		filteredNodes = null;
	}
}
