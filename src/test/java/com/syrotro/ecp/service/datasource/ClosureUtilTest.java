/*
 * Checks ClosureUtil's closures on H2: running on a slave data source, at a secret level, in
 * another schema, and under another VPD company. Each closure sets its context only while its
 * callback runs and restores the caller's context afterwards, even when the callback throws.
 * Closure state is per thread. tearDown undoes everything the tests change: the master/slave
 * switch, the JNDI names, the data source list, the VPD context, the COMPID_TOP row, and the main
 * company id that RuntimeEnvUtil caches.
 */
package com.syrotro.ecp.service.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.dataaccess.exception.DataaccessException;
import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.JndiHost;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ClosureUtil;
import com.syrotro.ecp.service.tool.DataSourceUtil;
import com.syrotro.ecp.service.tool.RuntimeEnvUtil;
import com.syrotro.ecp.service.tool.VPDUtil;

/** ClosureUtil on a database without VPD (H2). */
public class ClosureUtilTest {

	/**
	 * Used to run closures inside a transaction, where slave closures must fail and schema
	 * closures are expected to run.
	 */
	private static final TransactionTemplate TX = new TransactionTemplate(HibernateHost.get().transactionManager());

	@BeforeClass
	public static void host() {
		TestHost.context(HibernateHost.get()::register);
	}

	@After
	public void tearDown() throws Exception {
		// A static switch that stays set for every later test unless it is put back here.
		com.syrotro.ecp.framework.datasource.DataSourceWrapper.IS_MASTER_SLAVE_MODE = false;
		JndiHost.reset();
		DatasourceManager.INSTANCE.clear();
		// The manager is left holding only the host data source under "default", as the other
		// datasource tests expect.
		DatasourceManager.INSTANCE.addDataSource("default", TestHost.dataSource());
		VPDUtil.cleanVpd();
		TestHost.sqlTemplate().executeSQL("DELETE FROM XTCS WHERE CSMC = 'COMPID_TOP'");
		forgetMainCompID();
	}

	/** RuntimeEnvUtil keeps the main company id it read: forget it, as a new start of the host would. */
	private static void forgetMainCompID() throws Exception {
		Field field = RuntimeEnvUtil.class.getDeclaredField("mainCompID");
		field.setAccessible(true);
		// Setting the cached id to null makes the next read go back to XTCS.
		field.set(RuntimeEnvUtil.INSTANCE, null);
	}

	private static boolean await(CountDownLatch latch) {
		try {
			// Waiting is capped at 10 s so a stuck thread fails the test instead of hanging it; an
			// interrupt counts as not released.
			return latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}

	@Test
	public void slaveClosures() throws Exception {
		// Inside the closure the current data source is "fmismain"; afterwards it is null again.
		assertEquals("fmismain", ClosureUtil.doInSlave(DataSourceUtil::getCurrentDataSource));
		assertNull(DataSourceUtil.getCurrentDataSource());
		// master/slave mode without a "fmismain" data source: every data source of the thread is tagged
		com.syrotro.ecp.framework.datasource.DataSourceWrapper.IS_MASTER_SLAVE_MODE = true;
		// The tag is true only inside the closure and cleared after it.
		assertEquals(true, ClosureUtil.doInSlave(TokenHolder.INSTANCE::isMulDatasourceSlaveAllTag));
		assertFalse(TokenHolder.INSTANCE.isMulDatasourceSlaveAllTag());
		// with one (and no slave of its own, so it serves as its slave too) the closure runs on "fmismain"
		JndiHost.activate().bind("fmismain", TestHost.dataSource());
		assertEquals("fmismain", ClosureUtil.doInSlave(DataSourceUtil::getCurrentDataSource));
		assertEquals(1, DatasourceManager.INSTANCE.getJndiDataSources("fmismain").size());
		try {
			// A slave closure inside an open transaction raises DataaccessException instead of
			// running.
			TX.execute(tx -> ClosureUtil.doInSlaveDatasource(() -> null));
			fail("a slave closure may not run in a transaction");
		} catch (DataaccessException expected) {
		}
	}

	@Test
	public void schemaAndSecretClosures() throws Exception {
		// The level is visible only inside the closure; afterwards getSecretLevel returns null.
		assertEquals("L2", ClosureUtil.doInSecret("L2", ClosureUtil::getSecretLevel));
		assertNull(ClosureUtil.getSecretLevel());

		// the main company id names the schema to come back to
		TestHost.sqlTemplate().executeSQL("INSERT INTO XTCS (CSMC, CSZ) VALUES ('COMPID_TOP', 'H12MAIN')");
		// The cache is cleared after the insert so that H12MAIN is actually read from XTCS.
		forgetMainCompID();
		TestHost.sqlTemplate().executeSQL("CREATE SCHEMA IF NOT EXISTS H12MAIN");
		TestHost.sqlTemplate().executeSQL("CREATE SCHEMA IF NOT EXISTS H12REPORT");
		// The callback runs with the connection switched to H12REPORT, and its result is passed
		// through.
		assertEquals("done", TX.execute(tx -> ClosureUtil.doInSchema("H12REPORT", () -> "done")));
		try {
			TX.execute(tx -> ClosureUtil.doInSchema("H12NONE", () -> "done"));
			fail("no such schema");
		} catch (RuntimeException expected) {
			// An unknown schema fails before the callback runs, with this exact message.
			assertEquals("Could not alter connection to schema [H12NONE]", expected.getMessage());
		}
	}

	@Test
	public void companyClosuresWithoutVPD() throws Exception {
		// C0 is the outer company that each closure must restore.
		VPDUtil.setVPDCompIDEnabled("C0");
		assertEquals("C1 true", ClosureUtil.doInVPDComp("C1", () -> VPDUtil.getVPDCompID() + " " + ClosureUtil.isInClosure()));
		// doInCommon behaves like doInVPDComp here: the company is switched and the thread counts
		// as in a closure.
		assertEquals("C2 true", ClosureUtil.doInCommon("C2", () -> VPDUtil.getVPDCompID() + " " + ClosureUtil.isInClosure()));
		assertEquals("C0", VPDUtil.getVPDCompID());
		assertFalse(ClosureUtil.isInClosure());
		try {
			ClosureUtil.doInCommon("C3", () -> {
				throw new IllegalStateException("failed");
			});
			fail();
		} catch (IllegalStateException expected) {
			// The company is restored even though the callback threw.
			assertEquals("C0", VPDUtil.getVPDCompID());
		}

		// a closure on another thread does not end this one's
		CountDownLatch inside = new CountDownLatch(1);
		CountDownLatch otherDone = new CountDownLatch(1);
		// The first thread stays inside its closure until the main thread has run and finished its
		// own closure.
		FutureTask<Object> first = new FutureTask<Object>(() -> {
			VPDUtil.setVPDCompIDEnabled("C0");
			return ClosureUtil.doInCommon("C4", () -> {
				inside.countDown();
				return await(otherDone) && ClosureUtil.isInClosure();
			});
		});
		new Thread(first).start();
		assertTrue(await(inside));
		ClosureUtil.doInCommon("C5", () -> null);
		otherDone.countDown();
		// true means the other thread was still in its closure after the main thread's closure
		// ended, so ending one thread's closure did not end another's.
		assertEquals(true, first.get(10, TimeUnit.SECONDS));
	}
}
