/*
 * Checks how a SessionFactoryManager picks a Hibernate SessionFactory. The default factory comes
 * from the host bean, and other factories are added per domain. Lookups for names with no
 * registered domain, including null, fall back to the default. clear() drops everything, so
 * getFactory() then returns null.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.hibernate.SessionFactory;
import org.junit.Test;

import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;

public class SessionFactoryManagerTest {

	/**
	 * A manager as the library starts it. INSTANCE started once, with whatever context the JVM had
	 * then, so a new one is started here (the constructor is private).
	 */
	private static SessionFactoryManager start() throws Exception {
		// The constructor is reached by reflection so that each test gets a manager started after
		// the host context below exists.
		Constructor<SessionFactoryManager> constructor = SessionFactoryManager.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	@Test
	public void defaultFactoryFromTheHostBeanAndOthersByDomain() throws Exception {
		// The host must be registered before start(), because the expected default factory is the
		// host bean's.
		TestHost.context(HibernateHost.get()::register);
		SessionFactory host = HibernateHost.get().sessionFactory();
		SessionFactoryManager manager = start();
		assertSame(host, manager.getFactory());
		assertSame(host, manager.getSessionFactory("fin.Order"));
		// With no domain factory added yet, the entity name is not counted as contained, although
		// getSessionFactory still answers with the default.
		assertFalse(manager.containsEntityName("fin.Order"));

		SessionFactory fin = HibernateHost.implement(SessionFactory.class);
		manager.addFactory("fin", fin);
		// Adding a second factory for the same domain keeps the first: getFactory("fin") still
		// returns fin.
		manager.addFactory("fin", HibernateHost.implement(SessionFactory.class));
		assertSame(fin, manager.getFactory("fin"));
		assertTrue(manager.containsDomainName("fin"));
		assertTrue(manager.containsEntityName("fin.Order"));
		// The test expects "x_fin_order" to resolve to the "fin" factory as well as "fin.Order".
		assertSame(fin, manager.getSessionFactory("x_fin_order"));
		assertSame(host, manager.getSessionFactory("hr.Person"));
		// A null name gets the default factory rather than an exception.
		assertSame(host, manager.getSessionFactory(null));
		assertSame(host, manager.getFactoryForTransactionSync());

		// After clear() the default is gone too, not only the domain entries.
		manager.clear();
		assertNull(manager.getFactory());
	}
}
