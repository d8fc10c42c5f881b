/*
 * Checks the replay-code store against the host's H2 database. The store's Oracle SQL runs there
 * because setUp switches H2 to Oracle mode and defines TO_NUMBER before each test, and tearDown
 * deletes the "replay-" rows and restores the regular mode. Each test reads the table directly
 * through count() to check what the store wrote.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.testsupport.TestHost;

/** The store's SQL is Oracle's: H2 runs it in Oracle mode, with TO_NUMBER (which H2 lacks) given as an alias. */
public class LogSecReplayTest {

	/**
	 * Started once for the whole class, because every test uses the same host and data source.
	 */
	private static GenericApplicationContext ctx;

	@BeforeClass
	public static void startHost() {
		ctx = TestHost.context(null);
	}

	@AfterClass
	public static void stopHost() {
		ctx.close();
	}

	@Before
	public void setUp() throws Exception {
		sql("SET MODE Oracle");
		// IF NOT EXISTS lets setUp run even if an earlier run left the alias in place.
		sql("CREATE ALIAS IF NOT EXISTS TO_NUMBER FOR 'java.lang.Integer.parseInt'");
	}

	@After
	public void tearDown() throws Exception {
		// Deletes only rows whose code starts with "replay-", so other data in the table survives;
		// the alias and the mode are reset after it.
		sql("DELETE FROM ECP_SEC_REPLAY_CM WHERE CM LIKE 'replay-%'");
		sql("DROP ALIAS IF EXISTS TO_NUMBER");
		sql("SET MODE Regular");
	}

	@Test
	public void codesAreStoredAndFound() throws Exception {
		assertTrue(LogSecReplayFactory.INSTANCE.add("replay-one"));
		assertTrue(LogSecReplayFactory.INSTANCE.isExist("replay-one"));
		assertFalse(LogSecReplayFactory.INSTANCE.isExist("replay-two"));
		// Exactly one row shows that add wrote the code once and that isExist did not insert
		// anything.
		assertEquals(1, count());
	}

	@Test
	public void addAllSendsEveryBatch() throws Exception {
		Set<String> codes = new LinkedHashSet<String>();
		// A LinkedHashSet keeps insertion order, so the last code sent is "replay-64".
		for (int i = 0; i < 65; i++) {
			codes.add("replay-" + i);
		}
		assertTrue(LogSecReplayFactory.INSTANCE.addAll(codes));
		// The full count of 65, together with the lookup of the last code, shows that no batch was
		// dropped.
		assertEquals(65, count());
		assertTrue(LogSecReplayFactory.INSTANCE.isExist("replay-64"));
		// An empty set writes nothing and returns false.
		assertFalse(LogSecReplayFactory.INSTANCE.addAll(Collections.<String>emptySet()));
	}

	@Test
	public void clearNeedsOraclePartitions() {
		// H2 has no Oracle partitions, so clear reports false here.
		assertFalse(LogSecReplayFactory.INSTANCE.clear());
	}

	private static int count() throws Exception {
		try (Connection c = TestHost.dataSource().getConnection(); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM ECP_SEC_REPLAY_CM WHERE CM LIKE 'replay-%'")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Each statement opens and closes its own connection from the host's data source.
	 */
	private static void sql(String sql) throws Exception {
		try (Connection c = TestHost.dataSource().getConnection(); Statement s = c.createStatement()) {
			s.execute(sql);
		}
	}
}
