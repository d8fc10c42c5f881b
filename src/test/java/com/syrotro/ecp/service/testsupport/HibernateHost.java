/*
 * get builds the single instance lazily; the constructor makes the SessionFactory with schema
 * update over the shared data source, the transaction manager, and two dynamic proxies from
 * implement. A proxied call is matched by name and parameter types against the public methods of
 * each target in turn and invoked by reflection, with the target's own exception rethrown
 * unwrapped. The template methods wrap their work in inSession, so results come back detached from
 * a closed session, and the paging helpers turn a 1-based page into a row offset.
 */
package com.syrotro.ecp.service.testsupport;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.criterion.Example;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.query.Query;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.syrotro.ecp.service.dataaccess.IEntityMetadataService;
import com.syrotro.ecp.service.dataaccess.IHibernateTemplate;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.model.IPersistObject;

/**
 * The host's Hibernate data-access services, played by the tests over the shared H2 database. One
 * SessionFactory per JVM over DataItem and DataNode (the library keeps the first factory and
 * templates it finds in static state); {@link #register} adds the beans a host gives: the template
 * "ECPSessionFactory" (IHibernateTemplate and ISQLTemplate at once), "ECPMetadataService",
 * "sessionFactory" (also "entityManagerFactory") and "transactionManager". Each template
 * operation runs in a session and transaction of its own. An interface method is served by the
 * same-signature public method of this class (or of the JDBC template); any other throws.
 */
public final class HibernateHost {

	/** The template's factory, read by the library as the attribute "defaultSessionFactory". */
	public interface DefaultSessionFactoryHolder {
		/**
		 * Listed among the template proxy's interfaces so that a call to it reaches
		 * getDefaultSessionFactory below.
		 */
		SessionFactory getDefaultSessionFactory();
	}

	/**
	 * Set once by get, under the class lock, and never replaced.
	 */
	private static HibernateHost instance;

	private final SessionFactory sessionFactory;

	private final HibernateTransactionManager transactionManager;

	private final Object template;

	private final IEntityMetadataService metadataService;

	private HibernateHost() {
		LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(TestHost.dataSource());
		builder.addAnnotatedClasses(DataItem.class, DataNode.class);
		builder.setProperty(AvailableSettings.DIALECT, H2Dialect.class.getName());
		// update creates or alters the DATA_ITEM and DATA_NODE tables to match the entities
		// without dropping existing rows.
		builder.setProperty(AvailableSettings.HBM2DDL_AUTO, "update");
		sessionFactory = builder.buildSessionFactory();
		// binds the session and, through it, the shared database's JDBC connection
		transactionManager = new HibernateTransactionManager(sessionFactory);
		// Targets are tried in order, so a method that both this class and the JDBC template
		// declare is served by this class.
		template = implement(new Class<?>[] { IHibernateTemplate.class, ISQLTemplate.class,
				DefaultSessionFactoryHolder.class }, this, TestHost.sqlTemplate());
		// A metadata call finds only this class's public methods; any other method of the
		// interface throws UnsupportedOperationException.
		metadataService = implement(IEntityMetadataService.class, this);
	}

	public static synchronized HibernateHost get() {
		if (instance == null) {
			instance = new HibernateHost();
		}
		return instance;
	}

	/** Adds the host's data-access beans to a context being built by TestHost.context. */
	public void register(GenericApplicationContext ctx) {
		// The same proxy object also implements ISQLTemplate, though it is registered under
		// IHibernateTemplate.
		ctx.registerBean("ECPSessionFactory", IHibernateTemplate.class, () -> (IHibernateTemplate) template);
		ctx.registerBean("ECPMetadataService", IEntityMetadataService.class, () -> metadataService);
		// the factory outlives every context: closing one must not close it
		ctx.registerBean("sessionFactory", SessionFactory.class, () -> sessionFactory, bd -> bd.setDestroyMethodName(""));
		ctx.registerAlias("sessionFactory", "entityManagerFactory");
		ctx.registerBean("transactionManager", PlatformTransactionManager.class, () -> transactionManager);
	}

	public SessionFactory sessionFactory() {
		return sessionFactory;
	}

	public HibernateTransactionManager transactionManager() {
		return transactionManager;
	}

	public IHibernateTemplate template() {
		return (IHibernateTemplate) template;
	}

	/** A host service: each method of the interfaces runs the same-signature method of the first target having one. */
	@SuppressWarnings("unchecked")
	public static <T> T implement(Class<T> type, Object... targets) {
		return (T) implement(new Class<?>[] { type }, targets);
	}

	private static Object implement(Class<?>[] types, Object... targets) {
		return Proxy.newProxyInstance(HibernateHost.class.getClassLoader(), types, (proxy, method, args) -> {
			// Proxy passes only equals, hashCode and toString from Object here; equality is by
			// proxy identity, and toString names the first interface.
			if (method.getDeclaringClass() == Object.class) {
				return "equals".equals(method.getName()) ? proxy == args[0]
						: "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "host " + types[0].getName();
			}
			for (Object target : targets) {
				Method served;
				try {
					// getMethod sees only public methods with exactly these parameter types; a
					// target without one is skipped.
					served = target.getClass().getMethod(method.getName(), method.getParameterTypes());
				} catch (NoSuchMethodException e) {
					continue;
				}
				try {
					return served.invoke(target, args);
				} catch (InvocationTargetException e) {
					// Rethrows the target's own exception so callers see it instead of the
					// reflection wrapper; a checked exception the interface does not declare
					// reaches them inside UndeclaredThrowableException.
					throw e.getCause();
				}
			}
			throw new UnsupportedOperationException("not played by the test host: " + method);
		});
	}

	/**
	 * Each call gets a fresh session and transaction; if work throws, the commit is skipped and
	 * the session is still closed. Returned entities are detached once it closes.
	 */
	private <R> R inSession(Function<Session, R> work) {
		try (Session session = sessionFactory.openSession()) {
			Transaction tx = session.beginTransaction();
			R result = work.apply(session);
			tx.commit();
			return result;
		}
	}

	private static <T> Query<T> bind(Query<T> query, Map<String, ? extends Object> params) {
		for (Map.Entry<String, ? extends Object> param : params.entrySet()) {
			// A collection is bound as a parameter list, so a name like :codes in an IN clause
			// expands to all its elements.
			if (param.getValue() instanceof Collection) {
				query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
			} else {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		return query;
	}

	private static <T> Query<T> page(Query<T> query, int page, int pageSize) {
		// page starts at 1: page 3 with pageSize 10 begins at row 20 and takes at most 10 rows.
		return query.setFirstResult((page - 1) * pageSize).setMaxResults(pageSize);
	}

	private EntityPersister persister(String entityName) {
		// entityName is the name Hibernate registered, which is the class's full name for these
		// annotated entities.
		return ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersister(entityName);
	}

	// IHibernateTemplate (pages are numbered from 1)

	public SessionFactory getDefaultSessionFactory() {
		return sessionFactory;
	}

	public void persist(IPersistObject entity) {
		saveAllEntity(Collections.singleton(entity));
	}

	public void update(IPersistObject entity) {
		updateAllEntity(Collections.singleton(entity));
	}

	public void delete(IPersistObject entity) {
		deleteAllEntity(Collections.singleton(entity));
	}

	/**
	 * All the entities go through one transaction, so a failure on one leaves the others
	 * uncommitted.
	 */
	public void saveAllEntity(Collection<? extends IPersistObject> entities) {
		inSession(s -> { entities.forEach(s::persist); return null; });
	}

	public void updateAllEntity(Collection<? extends IPersistObject> entities) {
		inSession(s -> { entities.forEach(s::update); return null; });
	}

	public void deleteAllEntity(Collection<? extends IPersistObject> entities) {
		inSession(s -> { entities.forEach(s::delete); return null; });
	}

	public void delete(String entity, Serializable primaryKey) {
		// A key with no row deletes nothing and raises nothing.
		inSession(s -> { Object found = s.get(entity, primaryKey); if (found != null) { s.delete(entity, found); } return null; });
	}

	public IPersistObject find(String entity, Serializable primaryKey) {
		// Gives null when no row has the key.
		return inSession(s -> (IPersistObject) s.get(entity, primaryKey));
	}

	public int bulkUpdate(String hql, String paramName, Object paramValue) {
		return inSession(s -> bind(s.createQuery(hql), Collections.singletonMap(paramName, paramValue)).executeUpdate());
	}

	public <T> List<T> findByHQLWithoutRowNumLimit(String hql, Class<T> domainClass) {
		return findByHQLWithoutRowNumLimit(hql, Collections.<String, Object>emptyMap(), domainClass);
	}

	public <T> List<T> findByHQLWithoutRowNumLimit(String hql, String paramName, Object paramValue, Class<T> domainClass) {
		return findByHQLWithoutRowNumLimit(hql, Collections.singletonMap(paramName, paramValue), domainClass);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findByHQLWithoutRowNumLimit(String hql, Map<String, ? extends Object> params, Class<T> domainClass) {
		return inSession(s -> (List<T>) bind(s.createQuery(hql), params).list());
	}

	public <T> List<T> findByHQL(String hql, int page, int pageSize, Class<T> domainClass) {
		return findByHQL(hql, Collections.<String, Object>emptyMap(), page, pageSize, domainClass);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findByHQL(String hql, Map<String, ? extends Object> params, int page, int pageSize, Class<T> domainClass) {
		return inSession(s -> (List<T>) page(bind(s.createQuery(hql), params), page, pageSize).list());
	}

	/** Matches the example's non-null, non-zero properties. */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public List<IPersistObject> findByExample(IPersistObject example, int page, int pageSize) {
		// Paged like findByHQL; for example, a DataItem example with only the name set and qty 0
		// matches every item of that name.
		return inSession(s -> s.createCriteria(example.getClass()).add(Example.create(example).excludeZeroes())
				.setFirstResult((page - 1) * pageSize).setMaxResults(pageSize).list());
	}

	/** Flushes the session bound to the current Spring transaction, if there is one. */
	public void flushSession() {
		// getCurrentSession needs a session bound by a Spring transaction; without one, the call
		// does nothing instead of failing.
		if (TransactionSynchronizationManager.hasResource(sessionFactory)) {
			sessionFactory.getCurrentSession().flush();
		}
	}

	public void setIdentifier(IPersistObject entity, Serializable identifier) {
		// Writes the id straight into the object through Hibernate's mapping, with no session.
		persister(entity.getClass().getName()).setIdentifier(entity, identifier, null);
	}

	public Map<String, ?> getEntityIdentifier(IPersistObject entity) {
		EntityPersister persister = persister(entity.getClass().getName());
		// For a DataItem this is a one-entry map from code to its value.
		return Collections.singletonMap(persister.getIdentifierPropertyName(), persister.getIdentifier(entity, null));
	}

	// IEntityMetadataService

	public String getPrimaryKeyProperty(String entityClassName) {
		return persister(entityClassName).getIdentifierPropertyName();
	}

	public String[] getPrimaryKeyColumn(String entityClassName) {
		// Gives the identifier's column names from the entity's mapping; a single-key entity has
		// one.
		return ((AbstractEntityPersister) persister(entityClassName)).getIdentifierColumnNames();
	}
}
