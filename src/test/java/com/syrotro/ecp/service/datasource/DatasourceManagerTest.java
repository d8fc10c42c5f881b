/*
 * Checks DatasourceManager's JNDI lookups of masters and their slaves. Slaves are found under the
 * master's name plus 1, 2 and so on, and a master with none serves as its own slave.
 * checkAllSlaveDataSource drops a slave that cannot connect or cannot read XTCS, logs the usable
 * count per master, and takes a slave back once it passes again. The manager is a shared
 * singleton, so tearDown clears it and re-adds the host data source as "default".
 */
package com.syrotro.ecp.service.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.syrotro.ecp.service.log.LogCapture;
import com.syrotro.ecp.service.testsupport.JndiHost;
import com.syrotro.ecp.service.testsupport.TestHost;

public class DatasourceManagerTest {

	/**
	 * Collects log output so the health check's per-master messages can be read.
	 */
	@Rule
	public LogCapture log = new LogCapture();

	private final DatasourceManager manager = DatasourceManager.INSTANCE;

	private final DataSource master = h2("h12main");
	private final DataSource slave1 = h2("h12slave1");
	private final DataSource slave2 = h2("h12slave2");
	private final DataSource other = h2("h12other");
	private final DataSource otherSlave = h2("h12otherslave");

	private SimpleNamingContextBuilder jndi;

	static JdbcDataSource h2(String name) {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps each in-memory database, and the XTCS table created below, alive
		// while the JVM runs.
		ds.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		return ds;
	}

	/** A slave in health has the table of the check query. */
	private static void xtcs(DataSource ds, boolean present) throws SQLException {
		try (Connection conn = ds.getConnection()) {
			// The health check reads XTCS, so creating or dropping the table makes a slave pass or
			// fail.
			conn.createStatement().execute(present ? "CREATE TABLE IF NOT EXISTS XTCS (CSMC VARCHAR(100), CSZ VARCHAR(2000))"
					: "DROP TABLE IF EXISTS XTCS");
		}
	}

	@Before
	public void setUp() throws Exception {
		jndi = JndiHost.activate();
		jndi.bind("h12main", master);
		jndi.bind("h12main1", slave1);
		jndi.bind("h12main2", slave2);
		jndi.bind("h12other", other);
		jndi.bind("h12other1", otherSlave);
		// slave1 starts without the table, so it is listed now but fails the first check.
		xtcs(slave1, false);
		xtcs(slave2, true);
		xtcs(otherSlave, true);
	}

	@After
	public void tearDown() {
		JndiHost.reset();
		manager.clear();
		manager.addDataSource("default", TestHost.dataSource());
	}

	@Test
	public void slavesAreFoundOnceCheckedAndSkippedWhenFailed() throws Exception {
		assertSame(master, manager.getJndiDataSource("h12main"));
		assertSame(master, manager.getJndiDataSource("h12main"));
		// Both slaves are listed before any check, in suffix order.
		assertEquals(Arrays.asList(slave1, slave2), manager.getJndiDataSources("h12main"));
		assertSame(slave2, manager.getSlaveDataSource("h12main2"));
		assertSame(slave1, manager.randomDataSource("h12main"));
		assertSame(other, manager.getJndiDataSource("h12other"));
		assertTrue(Arrays.asList("h12main1", "h12main2").contains(manager.randomSlaveJndiName("h12main")));
		assertTrue(Arrays.asList("h12main", "h12other").contains(manager.randomMasterJndiName()));
		// A master with no known slaves is answered with "fmismain".
		assertEquals("fmismain", manager.randomSlaveJndiName("nosuch"));

		// slave 1 lacks the table the check reads: failed, it is passed over
		manager.checkAllSlaveDataSource();
		assertTrue(log.text().contains("主库JNDI数据源名称:h12main,可用从库个数 1"));
		assertTrue(log.text().contains("主库JNDI数据源名称:h12other,可用从库个数 1"));
		// A failed slave is no longer returned by name.
		assertNull(manager.getSlaveDataSource("h12main1"));
		// With slave1 dropped, slave2 is the only slave left to pick.
		assertSame(slave2, manager.randomDataSource("h12main"));

		xtcs(slave1, true);
		// The next check finds the table and takes slave1 back.
		manager.checkAllSlaveDataSource();
		assertSame(slave1, manager.randomDataSource("h12main"));

		// a slave that gives no connection at all is passed over too
		((JdbcDataSource) slave2).setURL("jdbc:h2:mem:h12gone;IFEXISTS=TRUE");
		manager.checkAllSlaveDataSource();
		assertNull(manager.getSlaveDataSource("h12main2"));
	}

	@Test
	public void masterWithoutSlavesIsItsOwnSlaveAndContainerNamesAreTried() throws Exception {
		jndi.bind("h12solo", other);
		assertSame(other, manager.getJndiDataSource("h12solo"));
		// h12solo has no suffixed names bound, so its slave list holds the master itself.
		assertEquals(Collections.singletonList(other), manager.getJndiDataSources("h12solo"));
		assertSame(other, manager.randomDataSource("h12solo"));

		jndi.bind("jdbc/h12app", master);
		// The bare name is not bound, so the "jdbc/" name is the one found.
		assertSame(master, manager.getJndiDataSource("h12app"));
		// An unknown name gives null rather than an exception.
		assertNull(manager.getJndiDataSource("nosuch"));
		assertNull(manager.randomDataSource("nosuch"));
	}
}
