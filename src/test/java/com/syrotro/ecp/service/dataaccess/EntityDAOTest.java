/*
 * Exercises EntityDAO through a subclass for DataItem against a Hibernate-backed host that is
 * built once per class. The DATA_ITEM table is emptied before and after every test, so row counts
 * start at zero. One test runs a full persist, find, update and delete cycle using each lookup
 * style. The other loads 1,500 rows so that key lists longer than a single query can take must
 * still come back complete.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.testsupport.DataItem;
import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;

public class EntityDAOTest {

	/** The DAO a host writes for its entity. */
	static class ItemDAO extends EntityDAO<DataItem> {
		@Override
		protected String getEntityName() {
			// The fully qualified class name is the only entity-specific value this subclass
			// supplies.
			return DataItem.class.getName();
		}
	}

	private final ItemDAO dao = new ItemDAO();

	@BeforeClass
	public static void host() {
		// Lets HibernateHost register its beans into the shared host context once for the whole
		// class.
		TestHost.context(HibernateHost.get()::register);
	}

	@Before
	@After
	public void clean() {
		// Running both before and after each test keeps rows left by a failed test from skewing
		// another test's counts.
		TestHost.sqlTemplate().executeSQL("DELETE FROM DATA_ITEM");
	}

	/**
	 * Arguments alternate name and value; for example keys("code", "A", "name", "apricot") gives
	 * {code=A, name=apricot}. An odd count throws ArrayIndexOutOfBoundsException when reading the
	 * last name's value.
	 */
	private static Map<String, Object> keys(Object... namesAndValues) {
		Map<String, Object> keys = new HashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			keys.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return keys;
	}

	@Test
	public void persistsFindsUpdatesAndDeletesItems() {
		dao.persist(new DataItem("A", "apple", 1));
		dao.persist(Arrays.asList(new DataItem("B", "bean", 2), new DataItem("C", "corn", 3)));
		DataItem a = dao.find("A");
		a.setName("apricot");
		dao.update(a);
		DataItem b = dao.find("B");
		b.setQty(20);
		dao.update(Collections.singletonList(b));
		assertEquals("apricot", dao.find("A").getName());
		assertEquals(20, dao.find("B").getQty());

		assertEquals(2, dao.findByPrimaryKeys(Arrays.asList("A", "C")).size());
		assertEquals("C", dao.findByPropertyKeys("name", Arrays.asList("corn")).get(0).getCode());
		// Items A and B match their maps, while C's name is "corn", so the third map matches
		// nothing; its quote must not break the query.
		assertEquals(2, dao.findByMultiKeys(Arrays.asList(keys("code", "A", "name", "apricot"), keys("code", "B", "qty", 20),
				keys("code", "C", "name", "it's not"))).size());
		// With three rows, the first page of two holds two rows and the second page holds the one
		// left.
		assertEquals(2, dao.findAll(1, 2).size());
		assertEquals(1, dao.findAll(2, 2).size());
		// The example's zero qty must not exclude C, whose qty is 3.
		assertEquals("C", dao.findByExample(new DataItem(null, "corn", 0), 1, 10).get(0).getCode());
		// Only B (qty 20) and C (qty 3) have qty over 2.
		assertEquals(2, dao.findByCondition("from " + DataItem.class.getName() + " where qty > :q",
				keys("q", 2), 1, 10, DataItem.class).size());

		dao.delete(a);
		dao.delete(Collections.singletonList(b));
		dao.delete("C");
		assertNull(dao.find("A"));
		assertNull(dao.find("B"));
		// A, B and C were each removed by a different delete overload, so no rows remain.
		assertEquals(0, dao.findAll(1, 10).size());
	}

	@Test
	public void manyKeysGoInBatches() {
		// short keys go 500 to a query (1,050 = 500 + 500 + 50), keys over 10 characters 200 (450 = 200 + 200 + 50)
		List<String> shortKeys = new ArrayList<String>();
		List<String> longKeys = new ArrayList<String>();
		List<DataItem> items = new ArrayList<DataItem>();
		for (int i = 0; i < 1050; i++) {
			// Keys such as "K0007" have 5 characters, which is within the 10-character limit for
			// short keys.
			shortKeys.add(String.format("K%04d", i));
			items.add(new DataItem(shortKeys.get(i), "short", 1));
		}
		for (int i = 0; i < 450; i++) {
			// Keys such as "LONG-KEY-0007" have 13 characters, so they take the 200-per-query
			// batches.
			longKeys.add(String.format("LONG-KEY-%04d", i));
			items.add(new DataItem(longKeys.get(i), "long", 1));
		}
		dao.persist(items);
		assertEquals(1050, dao.findByPrimaryKeys(shortKeys).size());
		assertEquals(450, dao.findByPropertyKeys("code", longKeys).size());

		// each key map adds " or (code = cast(:keyN as string))": the 220th and the 440th pass 7,800 characters,
		// the 440th closing the last chunk
		List<Map<String, Object>> keyMaps = new ArrayList<Map<String, Object>>();
		for (String key : shortKeys.subList(0, 440)) {
			keyMaps.add(keys("code", key));
		}
		assertEquals(440, dao.findByMultiKeys(keyMaps).size());

		dao.deleteByPrimaryKeys(shortKeys);
		// Only the 450 long-key rows remain, and a page size of 2,000 returns them all on one
		// page.
		assertEquals(450, dao.findAll(1, 2000).size());
		dao.deleteByPropertyKeys("code", longKeys);
		assertEquals(0, dao.findAll(1, 2000).size());
	}
}
