/*
 * Checks how SysPropUtil reads and sets system-property switches, and how SecurityUtil's checks
 * depend on a master switch. Also checks SecurityUtil's SQL helpers, which guess columns and
 * tables and validate statements per dialect. SysPropUtil keeps values in a private static CACHE
 * map. After each test the keys used are therefore removed from both that cache and the system
 * properties, so one test's switches never reach the next.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.syrotro.ecp.service.cons.SecurityType;

/** SecurityUtil and the SysPropUtil switches it reads. */
public class SecurityUtilTest {

	private static final String KEY = "h7.test.flag";

	@After
	public void clearProperties() throws Exception {
		// Reflection reaches the private static CACHE. Without clearing it, a value set in one
		// test would still be read in the next even after System.clearProperty.
		Field field = SysPropUtil.class.getDeclaredField("CACHE");
		field.setAccessible(true);
		Map<?, ?> cache = (Map<?, ?>) field.get(null);
		for (String key : new String[] { KEY, "SECURITY_CHECK", "WEB_CHECK", "CSRF_CHECK" }) {
			cache.remove(key);
			System.clearProperty(key);
		}
	}

	@Test
	public void sysPropGetSetAndIsTrue() {
		assertNull(SysPropUtil.get(KEY));
		assertFalse(SysPropUtil.isTrue(KEY));
		assertEquals("dflt", SysPropUtil.get(KEY, "dflt"));
		SysPropUtil.set(KEY, true);
		assertTrue(SysPropUtil.isTrue(KEY));
		assertEquals("true", System.getProperty(KEY));
		// A blank value is not stored, so the earlier "true" stays.
		SysPropUtil.set(KEY, " ");
		assertEquals("true", SysPropUtil.get(KEY));
		// A blank key gives null.
		assertNull(SysPropUtil.get(" "));
	}

	@Test
	public void checksNeedTheMasterSwitch() {
		SysPropUtil.set("WEB_CHECK", "TRUE");
		// WEB_CHECK alone is ignored while the SECURITY_CHECK master switch is off.
		assertFalse(SecurityUtil.check(SecurityType.WEB_CHECK));
		SysPropUtil.set("SECURITY_CHECK", "true");
		SysPropUtil.set("CSRF_CHECK", "false");
		// Once the master switch is on, the upper-case "TRUE" set above counts as on. check
		// accepts either the enum constant or its name.
		assertTrue(SecurityUtil.check(SecurityType.SECURITY_CHECK) && SecurityUtil.check("WEB_CHECK"));
		Map<String, Boolean> settings = SecurityUtil.getSecuritySettings();
		// There is one entry per name in SECURITY_ITEMS. KH_CHECK was never set and reads false.
		assertEquals(SecurityUtil.SECURITY_ITEMS.length, settings.size());
		assertTrue(settings.get("WEB_CHECK") && settings.get("SECURITY_CHECK"));
		assertFalse(settings.get("CSRF_CHECK") || settings.get("KH_CHECK"));
	}

	@Test
	public void sqlIsParsedForColumnsTablesAndErrors() {
		String sql = "SELECT o.ID, o.AMOUNT * 2 AS DOUBLED, count(*) FROM ORDERS o JOIN CUSTOMER c ON c.ID = o.CID"
				+ " WHERE o.ID IN (SELECT ORDER_ID FROM ORDER_LINE)";
		// Aliases replace expressions, table prefixes such as o. are dropped, and count(*) is kept
		// as written. guessColumn returns only the first of these.
		assertEquals("ID,DOUBLED,count(*)", SecurityUtil.guessColumns(sql, "H2"));
		assertEquals("ID", SecurityUtil.guessColumn(sql));
		// Tables are listed in order of appearance, including the one inside the subquery.
		assertArrayEquals(new String[] { "ORDERS", "CUSTOMER", "ORDER_LINE" }, SecurityUtil.guessTable(sql));
		// For a union, only the first select's first column is returned.
		assertEquals("NAME", SecurityUtil.guessColumn("select NAME from A union select TITLE from B", "Oracle"));
		assertArrayEquals(new String[] { "T" }, SecurityUtil.guessTable("update T set A = ? where B = ?", "MySql"));
		assertNull(SecurityUtil.guessColumn("delete from T", "H2"));
		assertTrue(SecurityUtil.isValidate(sql) && SecurityUtil.checkSQL(sql).isEmpty());
		// checkSQL returns a list of problems, empty for valid SQL and with one entry for this
		// statement.
		assertEquals(1, SecurityUtil.checkSQL("SELECT FROM WHERE").size());
		assertFalse(SecurityUtil.isValidate("select * from T where", "H2"));
		assertNull(SecurityUtil.guessTable("not sql at all", "H2"));
		// Two statements joined by a semicolon are rejected.
		assertFalse(SecurityUtil.isValidate("select 1 from T; drop table T", "H2"));
		// Bracket-quoted names are valid only in the MSSQL dialect.
		assertTrue(SecurityUtil.isValidate("select [A] from [T]", "MSSQL") && !SecurityUtil.isValidate("select [A] from [T]", "H2"));
	}
}
