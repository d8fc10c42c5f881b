/*
 * Checks that SystemException and ApplicationException take their message text from the context's
 * message source by error code, and that each failure publishes one ExceptionEvent. setUp builds a
 * host with a StaticMessageSource holding one code and a listener that collects ExceptionEvents.
 * tearDown closes that context and clears the holder so later tests reach no closed context.
 */
package com.syrotro.ecp.service.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.StaticMessageSource;

import com.syrotro.ecp.service.testsupport.TestHost;

/** Error-coded exceptions: message by code from the host's messages, and one ExceptionEvent per failure. */
public class ExceptionEventTest {

	/**
	 * Filled by the listener in publish order; the test reads index 0 for the system failure and
	 * index 1 for the application one.
	 */
	private final List<ExceptionEvent> events = new CopyOnWriteArrayList<ExceptionEvent>();

	private GenericApplicationContext ctx;

	@Before
	public void setUp() {
		StaticMessageSource messages = new StaticMessageSource();
		// Registered under the current LocaleContextHolder locale, which the lookup resolves with;
		// {0} is filled with the code, giving "system failure E.SYS.1".
		messages.addMessage("E.SYS.1", LocaleContextHolder.getLocale(), "system failure {0}");
		ctx = TestHost.context(c -> {
			c.registerBean("messageSource", StaticMessageSource.class, () -> messages);
			// Typed on ApplicationEvent, so it receives every event and keeps only ExceptionEvents
			// itself.
			c.registerBean("exceptionListener", ApplicationListener.class, () -> (ApplicationListener<ApplicationEvent>) e -> {
				if (e instanceof ExceptionEvent) {
					events.add((ExceptionEvent) e);
				}
			});
		});
	}

	@After
	public void tearDown() {
		ctx.close();
		// Clears the static holder so no later test reaches this closed context.
		ApplicationContextHolder.getInstance().setApplicationContext(null);
	}

	@Test
	public void messageByCodeAndOneEventPerFailure() {
		SystemException sys = new SystemException("E.SYS.1");
		assertEquals("system failure E.SYS.1", sys.getMessage());
		ApplicationException app = new ApplicationException("E.APP.UNKNOWN", "no text for this code");
		// An unknown code falls back to the default text passed in.
		assertEquals("no text for this code", app.getMessage());
		// Wrapping the existing ApplicationException publishes no further event: the count stays
		// at two, and the second event still carries app typed APP_EXCEPTION.
		new SystemException(app);

		assertEquals(2, events.size());
		assertSame(sys, events.get(0).getCause());
		assertEquals(ExceptionEvent.SYS_EXCEPTION, events.get(0).getExceptionType());
		assertSame(app, events.get(1).getCause());
		assertEquals(ExceptionEvent.APP_EXCEPTION, events.get(1).getExceptionType());
	}
}
