/*
 * Starts a non-persistent embedded ActiveMQ broker on a free loopback port and stores its URL in
 * the XTCS parameter table under ECPMSG_ACTIVEMQ_PROVIDER_URL. MessageUtil then builds its JNDI
 * settings from that value. The test probes the broker by URL, opens a JMS connection and watches
 * ActiveMQTransportListener's alive flag turn true, then turn false once the broker stops.
 */
package com.syrotro.ecp.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.jms.Connection;
import javax.naming.Context;

import org.apache.activemq.broker.BrokerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.message.impl.resource.JndiResourceFactory;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.MessageUtil;

/** The broker address from system parameter ECPMSG_ACTIVEMQ_PROVIDER_URL, its probes and the alive flag, against an embedded ActiveMQ. */
public class MessageBrokerTest {

	private static BrokerService broker;
	private static String url;
	private static GenericApplicationContext ctx;

	@BeforeClass
	public static void start() throws Exception {
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 picks a free port; the actual URI is read back from the connector after start.
		broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		broker.waitUntilStarted();
		url = broker.getTransportConnectors().get(0).getConnectUri().toString();
		ctx = TestHost.context(null);
		// Runs after the host context starts, because the insert goes through the host's SQL
		// template.
		TestHost.sqlTemplate().executeSQL("INSERT INTO XTCS (CSMC, CSZ) VALUES (:CSMC, :CSZ)",
				Map.of("CSMC", "ECPMSG_ACTIVEMQ_PROVIDER_URL", "CSZ", url));
	}

	@AfterClass
	public static void stop() throws Exception {
		TestHost.sqlTemplate().executeSQL("DELETE FROM XTCS");
		ctx.close();
		broker.stop();
	}

	@Test
	public void brokerSettingsAndAliveFlag() throws Exception {
		assertEquals(url, MessageUtil.getJndiTemplateEnv().getProperty(Context.PROVIDER_URL));
		assertEquals(url, MessageUtil.getJndiTemplateEnv(IJndiResourceFactory.DEFAULT_MQ_NAME).getProperty(Context.PROVIDER_URL));
		int port = broker.getTransportConnectors().get(0).getConnectUri().getPort();
		assertTrue(MessageUtil.isMQConnected(url));
		// A failover list whose first address cannot be reached still counts as connected through
		// the live second address.
		assertTrue(MessageUtil.isMQConnected("failover:(tcp://127.0.0.1:1," + url + ")"));

		// A null name selects the default connection factory, which uses the stored URL.
		Connection conn = new JndiResourceFactory().getConnectionFactory(null).createConnection();
		conn.start();
		assertTrue(waitFor(true));
		assertTrue(MessageUtil.isMQConnected());

		broker.stop();
		broker.waitUntilStopped();
		assertTrue(waitFor(false));
		assertFalse(MessageUtil.isMQConnected());
		// After the stop, a plain connect to the broker's old port fails as well.
		assertFalse(MessageUtil.checkConnect("127.0.0.1", port));
		conn.close();
	}

	/**
	 * Polls at most 100 times, 100 ms apart (about 10 s), and reports whether the flag reached the
	 * wanted value.
	 */
	private static boolean waitFor(boolean alive) throws InterruptedException {
		for (int i = 0; i < 100 && ActiveMQTransportListener.INSTANCE.isAlive() != alive; i++) {
			Thread.sleep(100);
		}
		return ActiveMQTransportListener.INSTANCE.isAlive() == alive;
	}
}
