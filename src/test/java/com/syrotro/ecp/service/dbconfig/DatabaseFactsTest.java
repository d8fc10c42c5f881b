/*
 * Checks database facts on H2: database time, the share schema, closing JDBC resources, MySQL
 * function naming, batch SQL, and the start-up facts RuntimeEnvUtil reads from XTCS. Tables, the
 * database type and RuntimeEnvUtil's cached fields are reset before and after each test. Because
 * RuntimeEnvUtil reads once and keeps what it read, restart() is needed to make it read XTCS
 * again. Each such fresh read of the main company id also counts as a start.
 */
package com.syrotro.ecp.service.dbconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.entity.DBSysdate;
import com.syrotro.ecp.service.entity.PersistEntityExt;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.testsupport.JdbcSqlTemplate;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.DBUtil;
import com.syrotro.ecp.service.tool.RuntimeEnvUtil;

/** Database time, share schema, batch SQL and the start-up facts RuntimeEnvUtil reads from XTCS. */
public class DatabaseFactsTest {

	private static final JdbcSqlTemplate SQL = TestHost.sqlTemplate();

	@BeforeClass
	public static void host() {
		TestHost.context(null);
	}

	@Before
	@After
	public void clean() throws Exception {
		// Runs before and after each test, so no XTCS rows or dictionary rows carry over between
		// tests.
		SQL.executeSQL("DELETE FROM XTCS");
		SQL.executeSQL("DELETE FROM ECP_XT_PARAMETER_VALUE");
		SQL.executeSQL("DELETE FROM ECP_LAN_BASEDICT");
		SQL.executeSQL("DELETE FROM ECP_LAN_RUNTIME_BASEDICT");
		// Tests below switch the type to MySql, so H2 is put back here.
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.H2);
		restart();
	}

	/** RuntimeEnvUtil keeps what it read in its singleton: forget it, as a new start of the host would. */
	private static void restart() throws Exception {
		for (String name : new String[] { "mainCompID", "isMini" }) {
			Field field = RuntimeEnvUtil.class.getDeclaredField(name);
			field.setAccessible(true);
			// mainCompID goes back to null and isMini to false, the values of a new start.
			field.set(RuntimeEnvUtil.INSTANCE, "isMini".equals(name) ? Boolean.FALSE : null);
		}
	}

	private static void xtcs(String name, String value) {
		SQL.executeSQL("INSERT INTO XTCS (CSMC, CSZ) VALUES (:N, :V)", Map.of("N", name, "V", value));
	}

	@Test
	public void databaseTimeAndSchemaOnH2() throws Exception {
		long now = System.currentTimeMillis();
		Timestamp time = DBUitl.getDatabaseDate("SELECT CURRENT_TIMESTAMP");
		// The database clock only needs to be within 60 s of the local one.
		assertTrue(Math.abs(time.getTime() - now) < 60000);
		assertTrue("public".equalsIgnoreCase(DBUitl.getShareSchema()));

		// DBSysdate's H2 query is GETDATE(), which H2 knows in MSSQLServer mode only
		try {
			// finally puts H2 back into REGULAR mode so that later SQL runs in the default
			// dialect.
			SQL.executeSQL("SET MODE MSSQLServer");
			assertTrue(Math.abs(DBSysdate.getDatabaseDate().getTime() - now) < 60000);
			// an entity still reads the database time after a trip through serialization
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The round trip checks that a deserialized entity can still query the database time.
			new ObjectOutputStream(bytes).writeObject(new PersistEntityExt());
			PersistEntityExt entity = (PersistEntityExt) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertTrue(Math.abs(entity.getDatabaseCurrentDate().getTime() - now) < 60000);
		} finally {
			SQL.executeSQL("SET MODE REGULAR");
		}

		Connection conn = TestHost.dataSource().getConnection();
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT 1");
		DBUitl.closeConnStatementResultSet(conn, st, rs);
		// All three resources are closed by the one call.
		assertTrue(rs.isClosed() && st.isClosed() && conn.isClosed());
	}

	@Test
	public void mySqlNamesAndBatchSql() {
		assertFalse(DBUtil.isMySql());
		// On H2 the dotted name is kept.
		assertEquals("ecp_pkg.fn", DBUtil.getFunctionName("ecp_pkg.fn"));
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.MySql);
		assertTrue(DBUtil.isMySql());
		// On MySQL the dot becomes an underscore.
		assertEquals("ecp_pkg_fn", DBUtil.getFunctionName("ecp_pkg.fn"));
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.H2);

		for (String name : new String[] { "保存", "删除" }) {
			SQL.executeSQL("INSERT INTO ECP_LAN_BASEDICT (ZH_CHNAME, LANID, FNAME) VALUES (:N, :L, :N)",
					Map.of("N", name, "L", 2));
		}
		// publish the design dictionary to the run-time one: 2 rows copied, 2 deleted
		assertEquals(4, DBUtil.executeBatchSql(new String[] {
				"INSERT INTO ECP_LAN_RUNTIME_BASEDICT (ZH_CHNAME, LANID, FNAME) SELECT ZH_CHNAME, LANID, FNAME FROM ECP_LAN_BASEDICT",
				"DELETE FROM ECP_LAN_BASEDICT" }));
		// Only the copied rows remain, in the run-time table.
		assertEquals(2, SQL.findBySQL("SELECT ZH_CHNAME FROM ECP_LAN_RUNTIME_BASEDICT", String.class).size());
	}

	@Test
	public void startUpFactsFromXtcs() throws Exception {
		xtcs("COMPID_TOP", "1001");
		xtcs("ECP_STANDARD_PRODUCT", "TRUE");
		RuntimeEnvUtil env = RuntimeEnvUtil.INSTANCE;
		assertTrue(env.isH2());
		assertEquals("1001", env.getMainCompID());
		// ECP_STANDARD_PRODUCT set to TRUE makes isMini true.
		assertTrue(env.isMini());
		// The first read of the main company id counts one start.
		assertEquals("1", env.getVersion());
		// the id is kept: no second start is counted
		assertEquals("1001", env.getMainCompID());
		assertEquals("1", env.getVersion());
		restart();
		// restart() clears the cache, so the id is read again and a second start is counted.
		assertEquals("1001", env.getMainCompID());
		assertEquals("2", env.getVersion());
		Map<?, ?> row = SQL.findBySQL("SELECT COMPID, PARAMVALUE FROM ECP_XT_PARAMETER_VALUE", Map.class).get(0);
		// The start is recorded under the company id in ECP_XT_PARAMETER_VALUE; the returned map
		// is keyed in lower case.
		assertEquals("1001", row.get("compid"));
	}
}
