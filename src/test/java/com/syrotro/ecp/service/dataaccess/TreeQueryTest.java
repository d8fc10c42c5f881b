/*
 * Checks tree queries over DATA_NODE rows linked by id and parentId, using TreeUtil and a dao
 * built by CommonTreeQueryBuilder. The dao must be told its key and parent-key property names
 * before any query; without them it throws EcpRuntimeException. findByStartWith loads a subtree
 * downward or a path upward, and the later getLeafNodeList and getNodePathInfo calls report on
 * that loaded set. Paths join ids or a named property with "/".
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.testsupport.DataNode;
import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.TreeUtil;

public class TreeQueryTest {

	/** Two trees: A(1) with children B(5) and D(6), B with child C(9); and E(2) alone. */
	@BeforeClass
	public static void setUp() {
		TestHost.context(HibernateHost.get()::register);
		TestHost.sqlTemplate().executeSQL("DELETE FROM DATA_NODE");
		// The rows are saved through Hibernate once for the class and deleted afterwards; the
		// tests only read them.
		HibernateHost.get().template().saveAllEntity(Arrays.asList(new DataNode("1", null, "A"), new DataNode("5", "1", "B"),
				new DataNode("9", "5", "C"), new DataNode("6", "1", "D"), new DataNode("2", null, "E")));
	}

	@AfterClass
	public static void tearDown() {
		TestHost.sqlTemplate().executeSQL("DELETE FROM DATA_NODE");
	}

	private static ICommonTreeQueryDao<DataNode> tree() {
		// setKey and setParentKey take entity property names, not column names.
		ICommonTreeQueryDao<DataNode> tree = new CommonTreeQueryBuilder<DataNode>().build(DataNode.class);
		tree.setKey("id");
		tree.setParentKey("parentId");
		return tree;
	}

	private static List<String> ids(List<DataNode> nodes) {
		return tree().convertToNodeIdList(nodes);
	}

	@Test
	public void treeUtilFindsDescendantsAndAncestors() {
		// Descendants come depth first, including the start node: 1, then 5 and its child 9, then
		// 6.
		assertEquals(Arrays.asList("1", "5", "9", "6"), ids(TreeUtil.findDescendants("id", "parentId", DataNode.class, null, "1")));
		assertEquals(Arrays.asList("1", "5", "9"),
				ids(TreeUtil.findDescendants("id", "parentId", DataNode.class, node -> !"6".equals(node.getId()), "1")));
		assertEquals(Arrays.asList("1", "5", "9", "6", "2"),
				ids(TreeUtil.findDescendants("id", "parentId", DataNode.class, null, (String[]) null)));
		assertEquals(Arrays.asList("9", "5", "1"), ids(TreeUtil.findAncestors("id", "parentId", DataNode.class, null, "9")));
		// Each start node's ancestor chain is listed in turn and duplicates are kept: 1 appears
		// once for 9 and once for 6.
		assertEquals(Arrays.asList("9", "5", "1", "6", "1"),
				ids(TreeUtil.findAncestors("id", "parentId", DataNode.class, null, "9", "6")));
	}

	@Test
	public void pathsLeavesChildrenAndParents() {
		ICommonTreeQueryDao<DataNode> tree = tree();
		// false walks down from 1; the leaves are the nodes with no loaded children, 9 and 6.
		tree.findByStartWith("1", false);
		assertEquals(Arrays.asList("9", "6"), tree.getLeafNodeList());
		// Each path runs from the start node to the key, for example 9 gives 1/5/9, and the start
		// itself gives just "1".
		assertEquals(Map.of("1", "1", "5", "1/5", "9", "1/5/9", "6", "1/6"), tree.getNodePathInfo());
		assertEquals(Map.of("1", "A", "5", "A/B", "9", "A/B/C", "6", "A/D"), tree.getNodePathInfo("name"));

		// true walks up from 9, so the root 1 is now the only leaf and the paths read upward, such
		// as 9/5/1.
		tree.findByStartWith("9", true);
		assertEquals(Arrays.asList("1"), tree.getLeafNodeList());
		assertEquals(Map.of("9", "9", "5", "9/5", "1", "9/5/1"), tree.getNodePathInfo());
		assertEquals(Map.of("9", "C", "5", "C/B", "1", "C/B/A"), tree.getNodePathInfo("name"));

		assertEquals(Arrays.asList("9"), ids(tree.findChildNodes("5")));
		// findParentNodes("9") lists parents nearest first and leaves out 9 itself.
		assertEquals(Arrays.asList("5", "1"), ids(tree.findParentNodes("9")));
	}

	@Test(expected = EcpRuntimeException.class)
	public void keysMustBeSetFirst() {
		// No setKey or setParentKey was called, so the first query fails.
		new CommonTreeQueryBuilder<DataNode>().build(DataNode.class).findChildNodes("1");
	}
}
