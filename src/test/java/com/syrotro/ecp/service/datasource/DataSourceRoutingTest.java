/*
 * Checks that DataSourceWrapper follows the data source that DataSourceInvoker picks for a service
 * call. The invoker's before() points the thread at a slave of "fmismain" and after() points it
 * back at the master. Which database answers is read from the connection URL. Statistics count
 * calls once enabled, a call naming a slave that cannot connect falls back to the master, and with
 * db.swap.enable=false neither the invoker nor the wrapper switches.
 */
package com.syrotro.ecp.service.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.syrotro.ecp.service.executor.DefaultServiceMessage;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.testsupport.JndiHost;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.DataSourceUtil;

/** DataSourceWrapper and DataSourceInvoker routing a service call to a slave of "fmismain" and back. */
public class DataSourceRoutingTest {

	private static final String MASTER = "jdbc:h2:mem:h12fmis";
	private static final String SLAVE = "jdbc:h2:mem:h12fmis1";

	private static DataSource h2(String url) {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps each in-memory database alive between connections, so the master
		// and slave keep their data.
		ds.setURL(url + ";DB_CLOSE_DELAY=-1");
		return ds;
	}

	private static String url(DataSource ds) throws SQLException {
		try (Connection conn = ds.getConnection()) {
			// The JDBC URL from the metadata shows which database a connection went to.
			return conn.getMetaData().getURL();
		}
	}

	@Before
	public void setUp() throws Exception {
		SimpleNamingContextBuilder jndi = JndiHost.activate();
		jndi.bind("fmismain", h2(MASTER));
		jndi.bind("fmismain1", h2(SLAVE));
		// a slave that is down: no such database
		jndi.bind("fmismain2", h2("jdbc:h2:mem:h12gone;IFEXISTS=TRUE"));
		// Loads fmismain and its slaves into the manager before the wrapper is used.
		DatasourceManager.INSTANCE.getJndiDataSource("fmismain");
	}

	@After
	public void tearDown() {
		JndiHost.reset();
		// Clears this thread's chosen data source and the swap property so that they do not leak
		// into later tests.
		DataSourceSwapper.INSTANCE.clear();
		System.clearProperty("db.swap.enable");
		DatasourceManager.INSTANCE.clear();
		DatasourceManager.INSTANCE.addDataSource("default", TestHost.dataSource());
	}

	@Test
	public void aServiceCallRunsOnTheSlaveAndTheNextOnTheMaster() throws Exception {
		// Although it wraps the host data source, the wrapper is expected to reach the fmismain
		// master when no slave is chosen.
		DataSource wrapper = new DataSourceWrapper(TestHost.dataSource());
		assertEquals(MASTER, url(wrapper));
		// Swapping is on when db.swap.enable is not set.
		assertTrue(DataSourceUtil.isDataSourceSwapEnable());

		ServiceMessage call = new DefaultServiceMessage("com.example.Report");
		call.setServiceName("totals");
		DataSourceInvoker invoker = new DataSourceInvoker();
		// The default choice is the healthy slave fmismain1.
		assertTrue(invoker.before(call));
		assertEquals("fmismain", DataSourceUtil.getCurrentDataSource());
		assertTrue(DataSourceUtil.isSlaveDataSource());
		assertEquals(SLAVE, url(wrapper));
		// after() ends the slave choice, and the next connection goes back to the master.
		assertTrue(invoker.after(call));
		assertFalse(DataSourceUtil.isSlaveDataSource());
		assertEquals(MASTER, url(wrapper));

		// once statistics are switched on, the calls are counted
		DatasourceInvokerHolder.INSTANCE.setStatisticsEnabled(true);
		invoker.before(call);
		invoker.after(call);
		// Only the one pair of calls made after enabling is counted, keyed by class name and
		// service name.
		assertEquals(1, DatasourceInvokerHolder.INSTANCE.getStatistic("com.example.Report.totals"));

		// a call naming a slave that is down falls back to the master
		call.set("jndi-ds", "fmismain2");
		invoker.before(call);
		assertEquals(MASTER, url(wrapper));
		invoker.after(call);
		assertNull(call.get("jndi-ds"));

		// with swapping switched off the invoker does nothing and the wrapper keeps to the master
		System.setProperty("db.swap.enable", "false");
		assertFalse(DataSourceUtil.isDataSourceSwapEnable());
		invoker.before(call);
		assertNull(DataSourceUtil.getCurrentDataSource());
		// Even an explicit slave choice is ignored by the wrapper while swapping is off.
		DataSourceSwapper.INSTANCE.set("fmismain1");
		assertEquals(MASTER, url(wrapper));
	}
}
