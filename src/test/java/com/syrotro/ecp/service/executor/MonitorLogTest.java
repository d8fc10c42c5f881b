/*
 * Runs a local service through ExecutorUtil, restarts the host context so the queued monitor
 * records reach ECP_MONITOR_LOG, and reads them back through IMonitorLog by id, by sid, as JSON
 * and page by page. Echo throws on "bad", so one record carries status -1 and the exception text
 * while the other carries status 1. setUp empties the table and drops the handle's cached Redis
 * service before starting the context. tearDown removes the log flag from the xtcs cache and
 * clears the context holder.
 */
package com.syrotro.ecp.service.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.executor.log.LogStoreHandle;
import com.syrotro.ecp.service.log.IMonitorLog;
import com.syrotro.ecp.service.log.MonitorLogFactory;
import com.syrotro.ecp.service.log.ServiceMonitor;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ExecutorUtil;

/** Monitored calls are queued, stored in ECP_MONITOR_LOG when the host's context stops, and found again. */
public class MonitorLogTest {

	public interface IEcho {
		String echo(String text);
	}

	/**
	 * Returns its input unchanged, except "bad", which throws so that a failed call is recorded
	 * too.
	 */
	public static class Echo implements IEcho {
		public String echo(String text) {
			if ("bad".equals(text)) {
				throw new IllegalArgumentException("bad input");
			}
			return text;
		}
	}

	private GenericApplicationContext ctx;

	/**
	 * Builds a host with the echo bean and a data-context service registered as
	 * ecpDataContextService; it runs twice per test, and the second context serves the reads.
	 */
	private GenericApplicationContext host() {
		return TestHost.context(c -> {
			c.registerBean("echo", Echo.class);
			c.registerBean("ecpDataContextService", ServiceExecutorTest.DataContextService.class);
		});
	}

	@Before
	public void setUp() {
		TestHost.sqlTemplate().executeSQL("DELETE FROM ECP_MONITOR_LOG");
		// the handle keeps a Redis service found once; this host has none, so the records go to the database
		ReflectionTestUtils.setField(LogStoreHandle.INSTANCE, "service", null);
		ctx = host();
	}

	@After
	public void tearDown() {
		EcpService.getCacheService("xtcs").remove("MONITOR_LOG_ACCESS");
		ctx.close();
		ApplicationContextHolder.getInstance().setApplicationContext(null);
	}

	@Test
	public void storesMonitoredCallsAndFindsThem() {
		String sid = UUID.randomUUID().toString();
		// Non-blocking call tagged with sid; exactly one stored record is later found under that
		// sid.
		ExecutorUtil.asyExecuteLocalServiceBySidNoBlock(IEcho.class.getName(), "echo", new Object[] { "hi" }, sid);
		// Turns MONITOR_LOG_ACCESS on before the failing call below.
		EcpService.getCacheService("xtcs").put("MONITOR_LOG_ACCESS", "true");
		try {
			// Echo throws on "bad"; the caller sees a RuntimeException, and the call is still
			// stored as the second record.
			ExecutorUtil.asyExecuteLocalServiceWithoutSession(IEcho.class.getName(), "echo", new Object[] { "bad" });
			fail();
		} catch (RuntimeException expected) {
		}
		// Stopping this context writes the queued records to the table; the fresh context then
		// reads them.
		ctx.close();
		ctx = host();

		IMonitorLog log = MonitorLogFactory.getMonitorService();
		List<ServiceMonitor> bySid = log.findBySid(sid);
		assertEquals(1, bySid.size());
		ServiceMonitor ok = bySid.get(0);
		// Stored name is the interface name, '#', the method name and '#1'.
		assertEquals(IEcho.class.getName() + "#echo#1", ok.getSname());
		assertNull(ok.getException());
		assertEquals(1, ok.getStatus());
		assertEquals(sid, log.find(ok.getId()).getSid());
		assertTrue(log.findByJson(ok.getId()).contains(sid));
		assertTrue(log.findBySidByJson(sid).contains(ok.getId()));

		List<ServiceMonitor> all = new ArrayList<ServiceMonitor>();
		// Page size 1 over two pages: each page's single key is the total, 2, and its value holds
		// the one record on that page.
		for (int page = 1; page <= 2; page++) {
			Map<Integer, List<ServiceMonitor>> one = log.findAll(page, 1);
			assertEquals(2, one.keySet().iterator().next().intValue());
			all.addAll(one.values().iterator().next());
		}
		assertEquals(2, all.size());
		// Page order is not asserted, so the failed record is whichever of the two has an id other
		// than the successful one.
		ServiceMonitor failed = all.get(0).getId().equals(ok.getId()) ? all.get(1) : all.get(0);
		assertEquals(-1, failed.getStatus());
		assertTrue(failed.getException().contains("bad input"));
		assertTrue(log.findAllByJson(1, 10).contains(failed.getId()));
	}
}
