/*
 * Checks that change listeners registered through ExtensionRegisterUtil are told about
 * contributions added to OSGIExtensionRegistryFactory's registry, and that a removed listener
 * hears nothing more. Register records each configuration object it is given. An anonymous
 * IRegistryChangeListener queues every delta, so the test can wait for notification with a timed
 * poll. freshRegistry stops and drops the static default registry before and after each test, so
 * getRegistry builds a new one each time.
 */
package com.syrotro.ecp.service.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Listeners registered through ExtensionRegisterUtil hear of contributions added to the registry the
 * plug-in extensions go into (OSGIExtensionRegistryFactory's).
 */
public class ExtensionChangeListenerTest {

	/**
	 * This is the extension point that the first contribution declares and that both contributions
	 * extend.
	 */
	private static final String POINT = "com.syrotro.ecp.test.changes";

	/** A register that keeps the configuration objects it is given. */
	static class Register extends AbstractGapOsgiRegister {
		/**
		 * The list is thread-safe because addConfiguration may run on a thread other than the
		 * test's while the test reads added.
		 */
		final List<Object> added = new CopyOnWriteArrayList<Object>();

		Register() {
			super(null, POINT, ExtensionObjectBase.class);
		}

		@Override
		public void addConfiguration(Object object) {
			added.add(object);
		}

		@Override
		public void removeConfiguration(Object object) {
		}
	}

	/**
	 * The listener fills this queue and the test drains it with a timed poll.
	 */
	private final LinkedBlockingQueue<IExtensionDelta> heard = new LinkedBlockingQueue<IExtensionDelta>();

	private final IRegistryChangeListener listener = new IRegistryChangeListener() {
		@Override
		public void registryChanged(IRegistryChangeEvent event) {
			// One event can carry several deltas, and all of them are queued.
			heard.addAll(Arrays.asList(event.getExtensionDeltas()));
		}
	};

	/**
	 * This runs both before and after each test, so no registry is left over from a previous test
	 * or carried into the next.
	 */
	@Before
	@After
	public void freshRegistry() {
		if (OSGIExtensionRegistryFactory.defaultRegistry != null) {
			// stop needs the same master key that contribute uses, so a registry built through
			// getRegistry can be shut down.
			OSGIExtensionRegistryFactory.defaultRegistry.stop(OSGIExtensionRegistryFactory.getMasterRegistryKey());
		}
		OSGIExtensionRegistryFactory.defaultRegistry = null;
	}

	@Test
	public void listenersSeeAddedContributions() throws Exception {
		Register register = new Register();
		// listeners are told in the order they were added, so the register has been told when the listener is
		ExtensionRegisterUtil.registerChangeListener(register, "com.syrotro.ecp.test");
		ExtensionRegisterUtil.registerChangeListener(listener, null);

		// The first contribution declares the point and one extension of it, whose "caption"
		// attribute is read back through getCaption.
		contribute("1", "<extension-point id=\"" + POINT + "\" name=\"changes\"/>"
				+ "<extension point=\"" + POINT + "\"><change caption=\"first\"/></extension>");
		// poll returns null after 10 s with no delta, and the next line would then fail with a
		// NullPointerException.
		IExtensionDelta delta = heard.poll(10, TimeUnit.SECONDS);
		assertEquals(IExtensionDelta.ADDED, delta.getKind());
		assertEquals(POINT, delta.getExtensionPoint().getUniqueIdentifier());
		assertEquals(1, register.added.size());
		assertEquals("first", ((ExtensionObjectBase) register.added.get(0)).getCaption());

		// once removed, the register hears nothing more; the listener still does
		ExtensionRegisterUtil.removeRegisterChangeListener(register);
		// The second contribution declares no point of its own and relies on POINT from the first
		// contribution still being registered.
		contribute("2", "<extension point=\"" + POINT + "\"><change caption=\"second\"/></extension>");
		// Waiting until the listener hears the delta gives the register the same chance to be
		// told, had it still been registered.
		assertTrue(heard.poll(10, TimeUnit.SECONDS) != null);
		assertEquals(1, register.added.size());
		ExtensionRegisterUtil.removeRegisterChangeListener(listener);
	}

	private static void contribute(String id, String extensions) {
		// Wraps the fragments in a plugin.xml document, the same format a plug-in jar carries.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><?eclipse version=\"3.4\"?><plugin>" + extensions + "</plugin>";
		// The arguments are the stream, contributor, persist=false, name, no translation bundle,
		// and the master key as the token that unlocks writes.
		OSGIExtensionRegistryFactory.getRegistry().addContribution(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				new RegistryContributor(id, "contribution" + id, null, null), false, "contribution" + id, null,
				OSGIExtensionRegistryFactory.getMasterRegistryKey());
	}
}
