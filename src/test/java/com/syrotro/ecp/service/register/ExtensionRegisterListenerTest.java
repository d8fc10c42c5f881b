/*
 * Builds a web application in a temporary folder whose WEB-INF/lib holds three jars built on the
 * fly. One holds the library's web-fragment.xml, taken from beside ExtensionRegisterListener's
 * compiled classes, and two hold plugin.xml test resources. Starting embedded Jetty on that folder
 * runs the fragment's listener. The test then reads the "com.syrotro.ecp.test.services" extensions
 * through ExtensionRegisterUtil as Service objects and checks their typed properties and that each
 * came from its own contributor.
 */
package com.syrotro.ecp.service.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrotro.ecp.service.register.listener.ExtensionRegisterListener;

/**
 * A web application in embedded Jetty whose WEB-INF/lib holds the library's web-fragment.xml and two
 * plug-in jars, each with its own META-INF/config/plugin.xml: the fragment's listener loads both.
 */
public class ExtensionRegisterListenerTest {

	/** The element type the extensions are read into: String, int and boolean properties. */
	public static class Service extends ExtensionObjectBase {
		private int order;
		private boolean enabled;

		public int getOrder() { return order; }
		public void setOrder(int order) { this.order = order; }
		public boolean isEnabled() { return enabled; }
		public void setEnabled(boolean enabled) { this.enabled = enabled; }
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;

	@Before
	public void freshRegistry() {
		// Dropping the static registry means the one the listener fills is new, not one left
		// behind by another test.
		OSGIExtensionRegistryFactory.defaultRegistry = null;
	}

	@After
	public void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
		OSGIExtensionRegistryFactory.defaultRegistry = null;
	}

	@Test
	public void webFragmentListenerRegistersEveryPluginXml() throws Exception {
		File webapp = tmp.newFolder("webapp");
		File lib = new File(webapp, "WEB-INF/lib");
		lib.mkdirs();
		// This is the directory or jar holding the compiled classes, and the relative URL below
		// resolves to the web-fragment.xml next to them.
		URL classes = ExtensionRegisterListener.class.getProtectionDomain().getCodeSource().getLocation();
		jar(new File(lib, "ecp-service.jar"), "META-INF/web-fragment.xml", new URL(classes, "META-INF/web-fragment.xml"));
		jar(new File(lib, "plugin-a.jar"), "META-INF/config/plugin.xml", getClass().getResource("plugin-a/META-INF/config/plugin.xml"));
		jar(new File(lib, "plugin-b.jar"), "META-INF/config/plugin.xml", getClass().getResource("plugin-b/META-INF/config/plugin.xml"));

		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext context = new WebAppContext(webapp.getPath(), "/");
		server.setHandler(context);
		server.start();
		// isAvailable is false when the web application failed to start, for example when a
		// listener threw.
		assertTrue(context.isAvailable());

		Service[] services = (Service[]) ExtensionRegisterUtil.getExtensions("com.syrotro.ecp.test.services", Service.class);
		// The order of extensions in the registry is not relied on; sorting by order puts alpha
		// first.
		Arrays.sort(services, Comparator.comparingInt(Service::getOrder));
		assertEquals(2, services.length);
		assertEquals("alpha", services[0].getCaption());
		assertTrue(services[0].isEnabled());
		assertEquals("beta", services[1].getCaption());
		assertEquals(2, services[1].getOrder());
		assertFalse(services[1].isEnabled());
		// each plugin.xml is a contribution of its own, not merged into the first one
		assertNotEquals(services[0].getConfigurationElement().getContributor().getName(),
				services[1].getConfigurationElement().getContributor().getName());
	}

	private static void jar(File file, String entry, URL content) throws Exception {
		// try-with-resources closes both streams, and closing the ZipOutputStream writes the zip's
		// central directory.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file)); InputStream in = content.openStream()) {
			out.putNextEntry(new ZipEntry(entry));
			// InputStream.transferTo needs Java 9 or later.
			in.transferTo(out);
			out.closeEntry();
		}
	}
}
