/*
 * Covers the two lookup paths of OSGiUtil. Without a bundle context it finds beans in the host's
 * Spring context. With a BundleContext it queries an Equinox registry that holds two greeters with
 * a "lang" property. When osigSimulatorclazz points at Container, its static context becomes the
 * default bundle context, so lookups without one go to OSGi instead. reset clears both static
 * fields and the service cache after each test.
 */
package com.syrotro.ecp.service.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.OSGiUtil;

/** OSGiUtil's lookups: Spring beans of the host context, and services of an Equinox framework. */
public class OSGiUtilTest {

	public interface IGreeter {
		String greet();
	}

	public static class Greeter implements IGreeter {
		private final String text;

		public Greeter(String text) {
			this.text = text;
		}

		@Override
		public String greet() {
			return text;
		}
	}

	/** Plays the host's OSGi container class: hands out the default bundle's context. */
	public static class Container {
		/**
		 * Read by getBundle, which ignores the name and returns this shared context.
		 */
		static BundleContext context;

		public static BundleContext getBundle(String name) {
			return context;
		}
	}

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Framework framework;
	private static BundleContext osgi;
	private static GenericApplicationContext spring;
	private static final Greeter BEAN = new Greeter("bean");
	private static final Greeter EN = new Greeter("en");
	private static final Greeter FR = new Greeter("fr");

	@BeforeClass
	public static void start() throws Exception {
		spring = TestHost.context(ctx -> {
			ctx.registerBean("greeter", IGreeter.class, () -> BEAN);
			ctx.registerBean("someBuilder", StringBuilder.class, () -> new StringBuilder("by type"));
		});
		Map<String, String> config = new HashMap<String, String>();
		// Framework storage goes in the class's temporary folder, wiped on first init, and JVM
		// system properties do not alter the framework setup.
		config.put("org.osgi.framework.storage", tmp.newFolder("osgi").getPath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("osgi.framework.useSystemProperties", "false");
		framework = new EquinoxFactory().newFramework(config);
		framework.start();
		osgi = framework.getBundleContext();
		// EN is registered before FR, and with equal ranking OSGi picks the lower service id, so a
		// lookup without a filter returns EN.
		osgi.registerService(IGreeter.class.getName(), EN, new Hashtable<String, Object>(Collections.singletonMap("lang", "en")));
		osgi.registerService(IGreeter.class.getName(), FR, new Hashtable<String, Object>(Collections.singletonMap("lang", "fr")));
	}

	@AfterClass
	public static void stop() throws Exception {
		framework.stop();
		framework.waitForStop(10000);
		spring.close();
	}

	@After
	public void reset() {
		OSGiUtil.osigSimulatorclazz = null;
		Container.context = null;
		// Misses are cached too, so the cache is cleared to keep one test's lookups from affecting
		// the next.
		OSGiUtil.clearOsgiServiceCache();
	}

	@Test
	public void springBeansWithoutBundleContext() {
		assertSame(BEAN, OSGiUtil.getSpringBean(IGreeter.class));
		assertSame(BEAN, OSGiUtil.getSpringBean("greeter"));
		assertEquals("by type", OSGiUtil.getSpringBean(StringBuilder.class).toString());
		assertSame(BEAN, OSGiUtil.getService(IGreeter.class));
		// Without a bundle context the filter has no effect and the Spring bean is returned.
		assertSame(BEAN, OSGiUtil.getServiceByFilter(IGreeter.class, "(lang=fr)"));
		assertEquals(Collections.singletonList(BEAN), OSGiUtil.getServices(IGreeter.class));
	}

	@Test
	public void osgiServicesWithBundleContext() {
		String name = IGreeter.class.getName();
		assertSame(EN, OSGiUtil.getService(osgi, IGreeter.class));
		assertEquals(2, OSGiUtil.getServices(osgi, IGreeter.class).size());
		assertEquals(Collections.singletonList(FR), OSGiUtil.getServicesByFilter(osgi, name, "(lang=fr)"));
		assertSame(FR, OSGiUtil.getServiceByFilter(osgi, name, "(lang=fr)"));
		// No "de" greeter is registered yet, so the filtered lookup returns null.
		assertNull(OSGiUtil.getServiceByFilter(osgi, name, "(lang=de)"));

		// a miss is cached until the cache is cleared
		Greeter de = new Greeter("de");
		osgi.registerService(name, de, new Hashtable<String, Object>(Collections.singletonMap("lang", "de")));
		// Still null although "de" is now registered, because the earlier miss is served from the
		// cache.
		assertNull(OSGiUtil.getServiceByFilter(osgi, name, "(lang=de)"));
		OSGiUtil.clearOsgiServiceCache();
		assertSame(de, OSGiUtil.getServiceByFilter(osgi, name, "(lang=de)"));
	}

	@Test
	public void defaultBundleFromHostContainer() {
		OSGiUtil.osigSimulatorclazz = Container.class;
		Container.context = osgi;
		// The framework's own bundle context belongs to the system bundle, so looking up the
		// framework's symbolic name returns that bundle.
		assertSame(osgi.getBundle(), OSGiUtil.getBundle(framework.getSymbolicName()));
		assertNull(OSGiUtil.getBundle("no.such.bundle"));
		// With the default context set, a lookup without a context returns the OSGi service EN
		// instead of the Spring bean.
		assertSame(EN, OSGiUtil.getService(IGreeter.class));
		assertSame(FR, OSGiUtil.getServiceByFilter(IGreeter.class, "(lang=fr)"));
	}
}
