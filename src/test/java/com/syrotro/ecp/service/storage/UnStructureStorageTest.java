/*
 * Registers two proxy stores in a host context and checks that the storage service returns those
 * very beans. It also checks that the service refuses domain connections and dynamic web file
 * storage with NotSupportException.
 */
package com.syrotro.ecp.service.storage;

import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.exception.NotSupportException;
import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;

public class UnStructureStorageTest {

	/** The host's attachment stores: nothing of them is called here. */
	private static final IUnStructureStorage STORAGE = HibernateHost.implement(IUnStructureStorage.class);
	/**
	 * Built with no targets, so any call other than equals, hashCode or toString throws
	 * UnsupportedOperationException; the tests compare only identity.
	 */
	private static final IOSGiUnStructureStorage OSGI_STORAGE = HibernateHost.implement(IOSGiUnStructureStorage.class);

	@BeforeClass
	public static void host() {
		TestHost.context(ctx -> {
			// Each supplier returns the same instance, which is what lets assertSame pass.
			ctx.registerBean("unStructureStorage", IUnStructureStorage.class, () -> STORAGE);
			ctx.registerBean("oSGiUnStructureStorage", IOSGiUnStructureStorage.class, () -> OSGI_STORAGE);
		});
	}

	@Test
	public void attachmentStoresAreTheHostsBeans() {
		assertSame(STORAGE, EcpService.getStorageService().getUnStructureStorage());
		assertSame(OSGI_STORAGE, EcpService.getStorageService().getOSGiUnStructureStorage());
	}

	@Test(expected = NotSupportException.class)
	public void noDomainConnections() {
		EcpService.getStorageService().getDBStorage().getDomainConnection("default");
	}

	@Test(expected = NotSupportException.class)
	public void noDynamicWebFiles() {
		EcpService.getStorageService().getDynamicWebFileStorage();
	}
}
