/*
 * Checks that system parameters are read from table XTCS and that the monitoring and cache flags
 * are read from the "xtcs" cache. Before each test XTCS holds one row, the ActiveMQ provider URL.
 * After each test the table is emptied and the four flag keys are removed from the cache, so a
 * flag set by one test cannot leak into the next.
 */
package com.syrotro.ecp.service.dbconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.XtcsUtil;

/** System parameters from table XTCS, and the flags the host keeps in cache "xtcs". */
public class XtcsUtilTest {

	/**
	 * Every cache key a test may set; clean removes each one so the next test starts from the
	 * defaults that flagsComeFromTheXtcsCache asserts first.
	 */
	private static final String[] FLAGS = { "MONITOR_IO_ACCESS", "MONITOR_LOG_ACCESS", "CACHE_REMOVEALL_ACCESS",
			"MONITOR_STORE_DAY" };

	@BeforeClass
	public static void host() {
		// Starts the test host once for the whole class, with no extra beans.
		TestHost.context(null);
	}

	@Before
	public void rows() {
		TestHost.sqlTemplate().executeSQL("DELETE FROM XTCS");
		TestHost.sqlTemplate().executeSQL("INSERT INTO XTCS (CSMC, CSZ) VALUES (:CSMC, :CSZ)",
				Map.of("CSMC", "ECPMSG_ACTIVEMQ_PROVIDER_URL", "CSZ", "tcp://127.0.0.1:61616"));
	}

	@After
	public void clean() {
		TestHost.sqlTemplate().executeSQL("DELETE FROM XTCS");
		ICache<String, Object> xtcs = EcpService.getCacheService("xtcs");
		for (String flag : FLAGS) {
			xtcs.remove(flag);
		}
	}

	@Test
	public void readsParametersFromXtcs() {
		assertEquals("tcp://127.0.0.1:61616", XtcsUtil.getConfigValueFromXtcs("ECPMSG_ACTIVEMQ_PROVIDER_URL"));
		// A parameter name with no row yields the empty string, not null.
		assertEquals("", XtcsUtil.getConfigValueFromXtcs("NOT_THERE"));
		// the component level is always empty and the user level gives nothing, so XTCS answers
		assertEquals("tcp://127.0.0.1:61616", XtcsUtil.readConfigValueThreePhase("Message.ActiveMQ",
				"java.naming.provider.url", "ECPMSG_ACTIVEMQ_PROVIDER_URL", "Message.ActiveMQ.url"));
		// A null user path gives the same answer as a well-formed path that finds nothing.
		assertEquals("tcp://127.0.0.1:61616", XtcsUtil.readConfigValueThreePhase("Message.ActiveMQ",
				"java.naming.provider.url", "ECPMSG_ACTIVEMQ_PROVIDER_URL", null));
		// a user path that is not module.group.key stops every level
		assertEquals("", XtcsUtil.readConfigValueThreePhase("Message.ActiveMQ", "java.naming.provider.url",
				"ECPMSG_ACTIVEMQ_PROVIDER_URL", "Message.url"));
	}

	@Test
	public void flagsComeFromTheXtcsCache() {
		// With no flag in the cache, the IO monitor flag reads false and the store-day count below
		// reads 0.
		assertFalse(XtcsUtil.isMonitorInputOutput());
		assertEquals(0, XtcsUtil.getMointorDay());
		ICache<String, Object> xtcs = EcpService.getCacheService("xtcs");
		xtcs.put("MONITOR_IO_ACCESS", "true");
		xtcs.put("MONITOR_LOG_ACCESS", "TRUE");
		xtcs.put("CACHE_REMOVEALL_ACCESS", "true");
		xtcs.put("MONITOR_STORE_DAY", "7");
		assertTrue(XtcsUtil.isMonitorInputOutput());
		// The upper-case "TRUE" reads false while "true" reads true, so the value must match in
		// case.
		assertFalse(XtcsUtil.isMonitorLogAccess());
		assertTrue(XtcsUtil.isCacheRemoveAllAccess());
		assertEquals(7, XtcsUtil.getMointorDay());
		// A value that is not a plain integer, such as "7d", falls back to 0 instead of throwing.
		xtcs.put("MONITOR_STORE_DAY", "7d");
		assertEquals(0, XtcsUtil.getMointorDay());
	}
}
