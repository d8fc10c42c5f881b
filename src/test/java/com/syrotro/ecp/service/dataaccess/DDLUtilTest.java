/*
 * Runs DDLUtil against H2. Each procedure DDLUtil calls in PA_FMIS_BASE is an alias for a static
 * method of this class that does the named DDL with plain statements. The single test creates a
 * table, alters its columns, adds a unique index and a plain index, copies the table by query,
 * empties it, creates and drops a view, and drops both tables, checking existence through
 * INFORMATION_SCHEMA along the way. host() builds the schema and aliases; clean() drops them and
 * resets the database type.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.entity.DDLOperatorMetaData;
import com.syrotro.ecp.service.entity.TableMetaData;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.testsupport.JdbcSqlTemplate;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.DDLUtil;

/**
 * DDLUtil's calls on the host database's DDL procedures (package PA_FMIS_BASE, here a schema of H2
 * aliases doing the named work). The share schema ("public" on H2) stands before the package as a
 * catalog name, which H2 is told to ignore.
 */
public class DDLUtilTest {

	private static final JdbcSqlTemplate SQL = TestHost.sqlTemplate();

	/**
	 * Each name becomes an alias PA_FMIS_BASE.NAME bound to the static method of the same
	 * lower-cased name below, so this list and those methods must stay in step.
	 */
	private static final String[] PROCEDURES = { "NEWENTITY", "NEWENTITYBYQUERY", "DELENTITY", "EMPTYENTITY", "NEWOBJECT",
			"DELOBJECT", "ISEXISENTITY", "ISEXISVIEW", "ADDCOLUMN", "MODIFYCOLUMN", "DELCOLUMN", "ADDPARTITIONINDEX", "ADDINDEX" };

	@BeforeClass
	public static void host() {
		TestHost.context(null);
		SQL.executeSQL("SET IGNORE_CATALOGS TRUE");
		SQL.executeSQL("CREATE SCHEMA IF NOT EXISTS PA_FMIS_BASE");
		for (String name : PROCEDURES) {
			SQL.executeSQL("CREATE ALIAS IF NOT EXISTS PA_FMIS_BASE." + name + " FOR '" + DDLUtilTest.class.getName() + "."
					+ name.toLowerCase() + "'");
		}
	}

	@AfterClass
	public static void clean() {
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.H2);
		SQL.executeSQL("DROP TABLE IF EXISTS DDL_T");
		SQL.executeSQL("DROP TABLE IF EXISTS DDL_COPY");
		// CASCADE drops the aliases together with the schema, so the next run of host() creates
		// them afresh.
		SQL.executeSQL("DROP SCHEMA IF EXISTS PA_FMIS_BASE CASCADE");
		SQL.executeSQL("SET IGNORE_CATALOGS FALSE");
	}

	private static void run(Connection conn, String ddl) throws SQLException {
		conn.createStatement().execute(ddl);
	}

	/**
	 * Counts INFORMATION_SCHEMA.TABLES rows of the given type whose name equals the upper-cased
	 * name, because H2 stores unquoted identifiers in upper case; 0 means none exists.
	 */
	private static int count(Connection conn, String name, String type) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ? AND TABLE_TYPE = ?")) {
			ps.setString(1, name.toUpperCase());
			ps.setString(2, type);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
	}

	// the procedures, one alias each (the O_VALUE out-parameter place gets null; the value is returned)

	public static void newentity(Connection c, String table, String desc, String schema) throws SQLException {
		// Creates the table in the given schema with only an ID key column, the starting shape the
		// test then alters.
		run(c, "CREATE TABLE " + schema + "." + table + " (ID VARCHAR(50) PRIMARY KEY)");
	}

	public static void newentitybyquery(Connection c, String table, String query, String schema) throws SQLException {
		// The query text is appended after AS, so the new table gets the query's columns and rows.
		run(c, "CREATE TABLE " + schema + "." + table + " AS " + query);
	}

	public static void newobject(Connection c, String script, int replaced) throws SQLException {
		// When replaced is 1, a leading CREATE becomes CREATE OR REPLACE (matched
		// case-insensitively), which lets the test create the same view twice.
		run(c, replaced == 1 ? script.replaceFirst("(?i)^CREATE ", "CREATE OR REPLACE ") : script);
	}

	public static void addindex(Connection c, String index, String table, String columns, int unique) throws SQLException {
		// unique 1 adds UNIQUE and any other value makes a plain index; for example ("I", "T",
		// "A", 1) runs "CREATE UNIQUE INDEX I ON T (A)".
		run(c, "CREATE " + (unique == 1 ? "UNIQUE " : "") + "INDEX " + index + " ON " + table + " (" + columns + ")");
	}

	public static void addpartitionindex(Connection c, String index, String table, String columns, int unique)
			throws SQLException {
		addindex(c, index, table, columns, unique);
	}

	public static void delentity(Connection c, String table) throws SQLException { run(c, "DROP TABLE " + table); }

	public static void emptyentity(Connection c, String table) throws SQLException { run(c, "TRUNCATE TABLE " + table); }

	public static void delobject(Connection c, String script) throws SQLException { run(c, script); }

	public static int isexisentity(Connection c, String table, Integer out) throws SQLException { return count(c, table, "BASE TABLE"); }

	public static int isexisview(Connection c, String view, Integer out) throws SQLException { return count(c, view, "VIEW"); }

	public static void addcolumn(Connection c, String table, String cols) throws SQLException { run(c, "ALTER TABLE " + table + " ADD (" + cols + ")"); }

	public static void modifycolumn(Connection c, String table, String col) throws SQLException { run(c, "ALTER TABLE " + table + " ALTER COLUMN " + col); }

	public static void delcolumn(Connection c, String table, String col) throws SQLException { run(c, "ALTER TABLE " + table + " DROP COLUMN " + col); }

	private static DDLOperatorMetaData meta(String table, String sqlText) {
		DDLOperatorMetaData meta = new DDLOperatorMetaData();
		// Table and view names are set to the same value, so one metadata object serves both the
		// table checks and the view checks.
		meta.setDomainCode("default");
		meta.setTableName(table);
		meta.setViewName(table);
		meta.setSqlText(sqlText);
		return meta;
	}

	@Test
	public void tablesColumnsIndexesAndViews() {
		// Expects DDL through stored procedures to be enabled on this test host.
		assertTrue(DDLUtil.checkSPDDLEnabled());
		DDLOperatorMetaData table = meta("DDL_T", null);
		assertFalse(DDLUtil.isExistTable(table));
		DDLUtil.newTable(table);
		assertTrue(DDLUtil.isExistTable(table));
		table.setColList("NAME VARCHAR(20), QTY INT");
		DDLUtil.addColumn(table);
		table.setColList("NAME VARCHAR(200)");
		DDLUtil.modifyColumn(table);
		table.setColList("QTY");
		DDLUtil.delColumn(table);
		// Unique index on NAME: the second insert below reuses the name 'a' under a new ID, so it
		// has to fail.
		DDLUtil.addIndex("DDL_T_NAME", "DDL_T", "NAME", 1);
		DDLUtil.addPartitionIndex("DDL_T_ID_NAME", "DDL_T", "ID, NAME", 0);
		SQL.executeSQL("INSERT INTO DDL_T (ID, NAME) VALUES ('1', 'a')");
		try {
			SQL.executeSQL("INSERT INTO DDL_T (ID, NAME) VALUES ('2', 'a')");
			fail("the index is unique");
		} catch (IllegalStateException expected) {
		}

		// Under the H2 database type the lookup returns null. The type is switched to MySql only
		// around the next call and restored right after it.
		assertNull(DDLUtil.getMetaDataByTableName("DDL_T"));
		// H2's INFORMATION_SCHEMA answers the MySQL form of the query
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.MySql);
		List<TableMetaData> columns = DDLUtil.getMetaDataByTableName("DDL_T");
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.H2);
		// After QTY was dropped only ID and NAME remain, and NAME reports the length 200 set by
		// modifyColumn, not the original 20.
		assertEquals(2, columns.size());
		TableMetaData name = "NAME".equals(columns.get(0).getColumnname()) ? columns.get(0) : columns.get(1);
		assertEquals(200, name.getDatalength());

		DDLOperatorMetaData copy = meta("DDL_COPY", "SELECT ID, NAME FROM DDL_T");
		DDLUtil.newTableByQuery(copy);
		// The copy holds the one row inserted earlier, because it is made before emptyTable clears
		// DDL_T.
		assertEquals(1, SQL.findBySQL("SELECT NAME FROM DDL_COPY", String.class).size());
		DDLUtil.emptyTable(table);
		assertEquals(0, SQL.findBySQL("SELECT NAME FROM DDL_T", String.class).size());

		DDLOperatorMetaData view = meta("DDL_V", "CREATE VIEW DDL_V AS SELECT ID FROM DDL_T");
		view.setIsReplaced(1);
		DDLUtil.newObject(view);
		// With isReplaced set to 1, repeating newObject runs CREATE OR REPLACE VIEW, so the second
		// call does not fail on the existing view.
		DDLUtil.newObject(view);
		assertTrue(DDLUtil.isExistView(view));
		DDLUtil.removeObject(meta("DDL_V", "DROP VIEW DDL_V"));
		assertFalse(DDLUtil.isExistView(view));

		DDLUtil.removeTable(table, copy);
		assertFalse(DDLUtil.isExistTable(table));
		assertFalse(DDLUtil.isExistTable(copy));
	}
}
