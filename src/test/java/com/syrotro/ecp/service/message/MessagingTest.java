/*
 * Registers an in-memory IMessageServiceFactory in the host context, and MessageUtil's send and
 * receive helpers obtain their services from it. Senders and receivers are keyed by "queue:" or
 * "topic:" plus the destination name. A send passes the message to the handler class of every
 * receiver started on its key, through a fresh instance for each one. Handler appends each message
 * to HANDLED, so the test checks delivery order, the reuse of receivers and that a destroyed
 * receiver gets nothing.
 */
package com.syrotro.ecp.service.message;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.jms.DefMessageHandler;
import com.syrotro.ecp.service.jms.DefMessageServiceConfig;
import com.syrotro.ecp.service.jms.DefReceiveServiceConfig;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.MessageUtil;

/** Messaging through the message factory bean that the host's Spring context provides. */
public class MessagingTest {

	/**
	 * Static and thread-safe because handlers are created by reflection for each delivery and need
	 * one shared sink.
	 */
	static final List<IMessage> HANDLED = new CopyOnWriteArrayList<>();

	/** The host's message service in memory: each started receiver's handler gets every message sent to its name. */
	static class MemoryHost implements IMessageServiceFactory {
		/**
		 * Counts each call to getReceiveService; the test expects 2 for "queue:orders" and
		 * "topic:orders" across three sends.
		 */
		final AtomicInteger receiveServices = new AtomicInteger();
		final Map<String, List<ReceiveServiceConfig>> started = new ConcurrentHashMap<>();

		public IMessageService getMessageService(MessageServiceConfig c) {
			// The prefix keeps a queue and a topic of the same name apart.
			String key = (c.isPubSubDomain() ? "topic:" : "queue:") + c.getRequestDestination();
			return new IMessageService() {
				public void send(IMessage m) throws Exception {
					for (ReceiveServiceConfig r : started.getOrDefault(key, List.of())) {
						// A new handler instance for each receiver and message, which needs a
						// public no-argument constructor; delivery happens on the sender's thread.
						r.getMessageHandler().getDeclaredConstructor().newInstance().handle(m);
					}
				}
				public IMessage receive() {
					throw new UnsupportedOperationException();
				}
				public IMessage sendAndWait(IMessage m) {
					throw new UnsupportedOperationException();
				}
			};
		}

		public IReceiveService getReceiveService(ReceiveServiceConfig c) {
			receiveServices.incrementAndGet();
			String key = (c.isPubSubDomain() ? "topic:" : "queue:") + c.getRequestDestination();
			return new IReceiveService() {
				public void start() {
					// The first start on a key creates its list.
					started.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(c);
				}
				public void destory() {
					// Assumes start ran on this key first; otherwise get returns null.
					started.get(key).remove(c);
				}
			};
		}
	}

	public static class Handler extends DefMessageHandler {
		@Override
		public void handle(IMessage message) {
			HANDLED.add(message);
		}
	}

	private static final MemoryHost HOST = new MemoryHost();
	private static GenericApplicationContext ctx;

	@BeforeClass
	public static void start() {
		// Registered under the interface's full name, the bean name this test gives the host.
		ctx = TestHost.context(c -> c.registerBean(IMessageServiceFactory.class.getName(), IMessageServiceFactory.class, () -> HOST));
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	private static Message message(String body) {
		Message m = new Message();
		m.setBody(body);
		return m;
	}

	@Test
	public void messagesReachHandlersAndEachNameStartsOneReceiver() throws Exception {
		MessageUtil.sendQueueMessage("orders", message("q1"), Handler.class);
		MessageUtil.sendQueueMessage("orders", message("q2"), Handler.class);
		MessageUtil.sendTopicMessage("orders", message("t1"), Handler.class);
		// The second queue send to "orders" is expected to reuse the receiver the first one
		// started.
		assertEquals(2, HOST.receiveServices.get());
		assertEquals(List.of("q1", "q2", "t1"), HANDLED.stream().map(IMessage::getBody).collect(Collectors.toList()));

		IReceiveService receiver = MessageUtil.getReceiveService(new DefReceiveServiceConfig("news", true, Handler.class));
		receiver.start();
		MessageUtil.getMessageService(new DefMessageServiceConfig("news", true)).send(message("n1"));
		receiver.destory();
		// Sent after the "news" receiver was destroyed and without a handler class, so no handler
		// gets it and the count stays at 4 (q1, q2, t1, n1).
		MessageUtil.sendTopicMessage("news", message("n2"));
		assertEquals(4, HANDLED.size());
		assertEquals("n1", HANDLED.get(3).getBody());
	}
}
