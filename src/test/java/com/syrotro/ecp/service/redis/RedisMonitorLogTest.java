package com.syrotro.ecp.service.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.cache.impl.redis.RedisService;
import com.syrotro.ecp.service.executor.ApplicationContextHolder;
import com.syrotro.ecp.service.executor.ServiceExecutorTest;
import com.syrotro.ecp.service.executor.engine.DefaultServiceFilter;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.log.IMonitorLog;
import com.syrotro.ecp.service.log.MonitorLogFactory;
import com.syrotro.ecp.service.log.ServiceMonitor;
import com.syrotro.ecp.service.testsupport.RedisServer;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ExecutorUtil;

import redis.clients.jedis.Jedis;

/** With an IRedisService in the host, monitored calls are stored in Redis when the host stops and found again. */
public class RedisMonitorLogTest {

	@ClassRule
	public static final RedisServer REDIS = new RedisServer();

	public interface IEcho {
		String echo(String text);
	}

	public static class Echo implements IEcho {
		public String echo(String text) {
			return text;
		}
	}

	private GenericApplicationContext ctx;

	private String appId;

	private String oldAppId;

	private Jedis jedis;

	private GenericApplicationContext host() {
		return TestHost.context(c -> {
			c.registerBean("echo", Echo.class);
			c.registerBean("ecpDataContextService", ServiceExecutorTest.DataContextService.class);
			c.registerBean("redisService", RedisService.class);
		});
	}

	@Before
	public void setUp() {
		System.setProperty("ecp.redis.servers", "127.0.0.1:" + REDIS.port());
		oldAppId = ApplicationConfig.INSTANCE.getAppId();
		appId = "h9mon-" + UUID.randomUUID();
		ApplicationConfig.INSTANCE.setAppId(appId);
		jedis = new Jedis("127.0.0.1", REDIS.port());
		ctx = host();
	}

	@After
	public void tearDown() {
		ctx.close();
		ApplicationContextHolder.getInstance().setApplicationContext(null);
		for (String key : jedis.keys(appId + "#*")) {
			jedis.del(key);
		}
		jedis.close();
		System.clearProperty("ecp.redis.servers");
		ApplicationConfig.INSTANCE.setAppId(oldAppId);
	}

	/** The calls run on the executor's threads and queue their records when done. */
	private static void awaitQueued(int records) throws InterruptedException {
		while (DefaultServiceFilter.MESSAGE_QUEUE.size() < records) {
			Thread.sleep(10);
		}
	}

	/** Ten records in one batch: more than the pool's 8 connections, so a connection kept per record would hang. */
	@Test(timeout = 60000)
	public void storesMonitoredCallsInRedisAndFindsThem() throws InterruptedException {
		String sid = UUID.randomUUID().toString();
		IMonitorLog log = MonitorLogFactory.getMonitorService();
		// the first query finds the host's Redis service while the host runs (when it stops, the bean is gone)
		assertNull(log.findBySid(sid));
		for (int i = 0; i < 10; i++) {
			ExecutorUtil.asyExecuteLocalServiceBySidNoBlock(IEcho.class.getName(), "echo", new Object[] { "hi" }, sid);
		}
		awaitQueued(10);
		ctx.close();
		ctx = host();

		assertEquals(10, log.findBySid(sid).size());
		ServiceMonitor first = log.find("1");
		assertEquals(sid, first.getSid());
		assertEquals(1, first.getStatus());
		assertTrue(jedis.get(appId + "#SERVICE_MONITOR#1").contains(sid));
		assertTrue(log.findByJson("1").contains(sid));
		assertTrue(log.findBySidByJson(sid).contains(sid));
		assertTrue(log.findAllByJson(2, 5).contains(sid));
		// a page past the last record must leave the counter alone, so the next record gets a new id
		Map<Integer, List<ServiceMonitor>> all = log.findAll(1, 20);
		assertEquals(10, all.keySet().iterator().next().intValue());
		assertEquals(10, all.get(10).size());

		ExecutorUtil.asyExecuteLocalServiceBySidNoBlock(IEcho.class.getName(), "echo", new Object[] { "again" }, sid);
		awaitQueued(1);
		ctx.close();
		ctx = host();
		all = log.findAll(1, 20);
		assertEquals(11, all.keySet().iterator().next().intValue());
		assertEquals(11, all.get(11).size());
		assertEquals(11, log.findBySid(sid).size());
	}
}
