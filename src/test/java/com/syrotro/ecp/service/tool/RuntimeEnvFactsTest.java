/*
 * Sets JVM system properties and checks what RuntimeEnvUtil.INSTANCE derives from them. The
 * library caches property values in SysPropUtil and the app-server facts in RuntimeEnvUtil. Every
 * test therefore starts and ends by clearing those caches after the properties in KEYS are cleared
 * or restored. This way no test sees another's values, and the JVM's own properties come back
 * afterwards.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.syrotro.ecp.service.config.AppServerType;

/** The environment facts RuntimeEnvUtil reads from the JVM's properties (directly, through SysPropUtil or ServerProps). */
public class RuntimeEnvFactsTest {

	/**
	 * These are all the properties any test here sets; save and restore cover exactly these.
	 */
	private static final List<String> KEYS = Arrays.asList("syrotro.gap.plugin", "syrotro.env", "mapp.serviceRegisterUrl",
			"mapp.regionName", "mapp.region", "mapp.name", "mapp.vipAddress", "mapp.standAlone", "osgi.current.level",
			"server.port", "serverinfo", "weblogic.Name", "user.dir", "ecp_context", "ecp_ip", "ecp_port", "ecp_protocol");

	private final Map<String, String> saved = new HashMap<String, String>();

	private final RuntimeEnvUtil env = RuntimeEnvUtil.INSTANCE;

	@Before
	public void save() throws Exception {
		for (String key : KEYS) {
			saved.put(key, System.getProperty(key));
			// user.dir is recorded and restored but left in place here; factsFromProperties is the
			// only test that changes it.
			if (!"user.dir".equals(key)) {
				System.clearProperty(key);
			}
		}
		forget();
	}

	@After
	public void restore() throws Exception {
		for (String key : KEYS) {
			if (saved.get(key) == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, saved.get(key));
			}
		}
		forget();
	}

	/** Drops what the library cached from the properties: SysPropUtil's values and the app server facts. */
	private void forget() throws Exception {
		Field cache = SysPropUtil.class.getDeclaredField("CACHE");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).keySet().removeAll(KEYS);
		Field info = RuntimeEnvUtil.class.getDeclaredField("appServerInfo");
		info.setAccessible(true);
		// Nulling appServerInfo drops the cached app-server facts as well.
		info.set(env, null);
	}

	@Test
	public void factsFromProperties() {
		System.setProperty("syrotro.gap.plugin", "UAP");
		System.setProperty("syrotro.env", "DAP");
		System.setProperty("mapp.serviceRegisterUrl", "http://reg-a:8761/eureka,http://reg-b:8761/eureka");
		System.setProperty("mapp.regionName", "east");
		System.setProperty("mapp.region", "default");
		System.setProperty("mapp.name", "ecp");
		System.setProperty("mapp.vipAddress", "ecp-vip");
		// Level 105 counts as the OSGi server being started, while the 104 set in
		// defaultsWithoutProperties does not.
		System.setProperty("osgi.current.level", "105");
		SysPropUtil.set("mapp.standAlone", true);
		SysPropUtil.set("server.port", "8123");
		System.setProperty("serverinfo", "WebLogic Server 12.2.1");
		System.setProperty("weblogic.Name", "AdminServer");
		System.setProperty("user.dir", "/opt/domains/base/servers/AdminServer/logs");
		System.setProperty("ecp_context", "/app");
		System.setProperty("ecp_ip", "192.0.2.10");
		System.setProperty("ecp_port", "8443");
		System.setProperty("ecp_protocol", "https/1.1");

		assertTrue(env.isDeployment() && env.isUAP() && env.isDAP());
		assertFalse(env.isDevMode());
		// The register URL property lists two comma-separated addresses, and either one is
		// accepted as the remote host.
		assertTrue(Arrays.asList("http://reg-a:8761/eureka", "http://reg-b:8761/eureka").contains(env.getRemoteServiceHost()));
		assertTrue(env.isEnabledServerRegisterDiscovery());
		assertEquals(Arrays.asList("east", "default", "ecp", "ecp-vip"),
				Arrays.asList(env.getCurRegion(), env.getMappRegion(), env.getMappName(), env.getMappVipAddress()));
		assertTrue(env.getMappStandAlone());
		assertTrue(env.isOsgiServerStarted());
		assertEquals(8123, env.getSelfPort());
		assertEquals(AppServerType.Weblogic, env.getServerType());
		assertEquals("AdminServer", env.getServerName());
		// The server path is user.dir cut back to end after the AdminServer folder, so the
		// trailing logs folder is dropped.
		assertEquals("/opt/domains/base/servers/AdminServer/", env.getServerPath());
		assertEquals("/app", env.getWebContextPath());
		assertEquals("192.0.2.10", env.getServerHostIP());
		assertEquals(8443, env.getServerHostPort());
		// Only the part of ecp_protocol before the slash is kept: "https/1.1" gives "https".
		assertEquals("https", env.getNetProtocol());
	}

	@Test
	public void defaultsWithoutProperties() {
		// Every other key stays cleared, so the values checked below are those used when no
		// property is present.
		System.setProperty("osgi.current.level", "104");
		assertFalse(env.isDeployment() || env.isDAP());
		assertTrue(env.isDevMode());
		assertFalse(env.isEnabledServerRegisterDiscovery());
		assertFalse(env.isOsgiServerStarted());
		assertEquals(0, env.getSelfPort());
		assertEquals(AppServerType.Jetty, env.getServerType());
		assertEquals("/grm", env.getWebContextPath());
		assertEquals(9080, env.getServerHostPort());
		assertEquals("http", env.getNetProtocol());
		// without ecp_ip the first local IPv4 address other than 127.0.0.1 is used, or 127.0.0.1 if there is none
		List<String> ips = env.getLocalIPList();
		for (String ip : ips) {
			assertTrue(ip, ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
			assertNotEquals("127.0.0.1", ip);
		}
		assertEquals(ips.isEmpty() ? "127.0.0.1" : ips.get(0), env.getServerHostIP());
	}

	@Test
	public void uniqueIdsCountUp() {
		long first = env.getUniqueID();
		assertEquals(first + 1, env.getUniqueID());
		// After first and first + 1, asking for 5 returns first + 7, six past the previous id.
		assertEquals(first + 7, env.getUniqueID(5));
	}
}
