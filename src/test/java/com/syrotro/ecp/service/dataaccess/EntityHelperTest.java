/*
 * Checks EntityHelper's naming rules, PO rebuilding, HQL-to-SQL translation and SQL function
 * rendering against a Hibernate host. Before any test, host() registers the session factory and
 * seeds DATA_ITEM with one row whose code is "A". clean() empties the table afterwards.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;

import com.syrotro.ecp.service.dataaccess.exception.DataaccessException;
import com.syrotro.ecp.service.entity.DynamicEntity;
import com.syrotro.ecp.service.entity.EntityHelper;
import com.syrotro.ecp.service.model.IPersistObject;
import com.syrotro.ecp.service.testsupport.DataItem;
import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;

public class EntityHelperTest {

	private static final HibernateHost HOST = HibernateHost.get();

	@BeforeClass
	public static void host() {
		TestHost.context(HOST::register);
		// a host registers its factory; the first registration stays
		SessionFactoryManager.INSTANCE.addFactory("default", HOST.sessionFactory());
		TestHost.sqlTemplate().executeSQL("DELETE FROM DATA_ITEM");
		HOST.template().persist(new DataItem("A", "apple", 1));
	}

	@AfterClass
	public static void clean() {
		TestHost.sqlTemplate().executeSQL("DELETE FROM DATA_ITEM");
	}

	@Test
	public void entityNames() {
		// A suffix gives a lower-cased name joined by an underscore ("Bill", "Ext" gives
		// "bill_ext"); with no suffix the base name is kept as given.
		assertEquals("bill_ext", EntityHelper.generateEntityName("Bill", "Ext"));
		assertEquals("Bill", EntityHelper.generateEntityName("Bill", null));
		try {
			EntityHelper.generateEntityName("bill_x", null);
			throw new AssertionError("an underscore is refused");
		} catch (DataaccessException expected) {
		}
		assertEquals(DataItem.class.getName(), EntityHelper.getEntityName(new DataItem()));
		try (Session session = HOST.sessionFactory().openSession()) {
			// The lazy proxy that session.load returns still yields the real class name.
			assertEquals(DataItem.class.getName(), EntityHelper.getEntityName((IPersistObject) session.load(DataItem.class, "A")));
		}
		// a dynamic entity the current session does not hold keeps its own name
		DynamicEntity bill = new DynamicEntity() {
			private static final long serialVersionUID = 1L;
		};
		bill.setEntityName("bill_ext");
		// The lookup runs inside a transaction, so a current session exists while the name is
		// resolved.
		assertEquals("bill_ext", new TransactionTemplate(HOST.transactionManager()).execute(tx -> EntityHelper.getEntityName(bill)));
	}

	@Test
	public void rebuildTranslateAndRender() {
		// MODIFY with the key "A" loads the stored row, so its name is the seeded "apple".
		assertEquals("apple", EntityHelper.rebuildPO(EntityHelper.MODIFY, "A", DataItem.class).getName());
		// With NEW also set and no row "B" stored, a new object is built that carries only the
		// key.
		DataItem fresh = EntityHelper.rebuildPO(EntityHelper.NEW | EntityHelper.MODIFY, "B", DataItem.class);
		assertEquals("B", fresh.getCode());
		assertNull(fresh.getName());
		assertNull(EntityHelper.rebuildPO(EntityHelper.DELETE, null, DataItem.class));

		String sql = EntityHelper.hqlToSql("from " + DataItem.class.getName() + " where code = 'A'").toLowerCase();
		// The whole SQL is the assertion message; only its shape is checked, because Hibernate
		// builds the select list.
		assertTrue(sql, sql.startsWith("select") && sql.contains("from data_item") && sql.contains("code='a'"));
		assertEquals("upper(name)", EntityHelper.renderSqlFunction("UPPER", "name"));
		assertNull(EntityHelper.renderSqlFunction("no_such_function"));
	}
}
