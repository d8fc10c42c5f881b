/*
 * Checks that JNDIUtil can bind, look up and unbind an object under a name in a Spring simple
 * naming context, and that it leaves the thread's context class loader as it found it. The wait
 * before each bind is shortened by a system property set before the class is first used.
 */
package com.syrotro.ecp.service.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.testsupport.JndiHost;
import com.syrotro.ecp.service.tool.JNDIUtil;

public class JNDIUtilTest {

	/** JNDIUtil waits this long (ms) before each bind; read when the class is first used. */
	@BeforeClass
	public static void shortWait() {
		// 10 ms instead of the default wait; the property has to be set before JNDIUtil is loaded.
		System.setProperty("jndi.wait.time", "10");
	}

	@AfterClass
	public static void defaultWait() {
		System.clearProperty("jndi.wait.time");
	}

	@Before
	public void setUp() throws Exception {
		JndiHost.activate();
	}

	@After
	public void tearDown() {
		JndiHost.reset();
	}

	@Test
	public void registersLooksUpAndRemovesAnObject() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		assertNull(JNDIUtil.getJndiObject("h12/answer"));
		// After the bind, lookup returns the same value, and after removal it returns null.
		JNDIUtil.registJndi("h12/answer", "42");
		assertEquals("42", JNDIUtil.getJndiObject("h12/answer"));
		JNDIUtil.removeJndi("h12/answer");
		assertNull(JNDIUtil.getJndiObject("h12/answer"));
		// Registering and looking up must put back the caller's context class loader.
		assertSame(loader, Thread.currentThread().getContextClassLoader());
	}
}
