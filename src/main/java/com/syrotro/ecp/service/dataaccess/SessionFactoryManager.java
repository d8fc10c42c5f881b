/*
 * Keeps one process-wide registry that maps domain names to Hibernate SessionFactory objects, and
 * picks the factory for an entity name. The singleton's constructor seeds the "default" entry from
 * the Spring bean "sessionFactory", and addFactory adds more domains. getSessionFactory matches an
 * entity name against the registered domain names and falls back to "default". Factories of the
 * wrapper class are swapped for the factory they hold on the way out, except through
 * getFactoryForTransactionSync.
 */
package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.StringUtil;
import com.syrotro.ecp.service.tool.exception.ReflectException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;

public final class SessionFactoryManager {

    private static final IEcpLog LOG = EcpLogFactory
            .getLog(SessionFactoryManager.class);

    /**
     * A ConcurrentHashMap, so a null domain name or factory throws NullPointerException on put,
     * get and containsKey.
     */
    private Map<String, SessionFactory> factoryMap = new ConcurrentHashMap<String, SessionFactory>();

	/**
	 * Built when the class is initialised, so the Spring context must be set in
	 * SpringContextHolder before first use, or there is no "default" entry until addFactory
	 * supplies one.
	 */
	public static final SessionFactoryManager INSTANCE = new SessionFactoryManager();

	public static final String SF_NAME = "sessionFactory";
	
	private SessionFactoryManager() {
		ApplicationContext ac = SpringContextHolder.INSTANCE
				.getApplicationContext();
		// Without a context or the bean, the map stays empty and getFactory() returns null.
		if (ac != null && ac.containsBean(SF_NAME)) {
			SessionFactory sessionFactory = (SessionFactory) ac
					.getBean(SF_NAME);
			this.addFactory("default",
					sessionFactory);
		}
	}

	public SessionFactory getFactory(String domainName) {
		// An unknown domain gives null, which getOriginalSessionFactory passes through unchanged.
		return getOriginalSessionFactory(this.factoryMap.get(domainName));
	}
	/**
	 * 判断一个领域名称是否存在
	 */
	public boolean containsDomainName(String domainName)
	{ 
		return this.factoryMap.containsKey(domainName);
	}
	/**
	 * 判断是否存在某entityName
	 */
	public boolean containsEntityName(String entityName)
	{
		// With one domain or none the result is false without checking the name, so a lone
		// "default" domain never reports an entity.
		if (this.factoryMap.size()>1){
			//逐个领域判断是否包含该实体
			for(Iterator<String>it=this.factoryMap.keySet().iterator();it.hasNext();){
				String domainName = it.next();
				if (isContains(entityName, domainName)){
					return true;
				};
			}
		}
		return false;
	}
	public SessionFactory getFactoryForTransactionSync(){
		// Returns the registered object as is, wrapper included, unlike getFactory().
		return this.factoryMap.get("default");
	}
	public SessionFactory getFactory() {
		return getOriginalSessionFactory(this.factoryMap.get("default"));
	}
	public static SessionFactory getOriginalSessionFactory(
			SessionFactory sessionFactory) {
		// The wrapper is matched by exact class name, so its subclasses are returned unchanged.
		if (sessionFactory != null
				&& "com.syrotro.ecp.service.dataaccess.uapextender.sf.UAPSessionFactoryWapper"
				.equals(sessionFactory.getClass().getName())) {
			try {
				// Reads the static field named sessionFactory of the wrapper class through
				// ClassUtil; any failure is rethrown as ReflectException with code E0208.0005.
				return (SessionFactory) ClassUtil.getStaticAttribute(
						sessionFactory.getClass(), "sessionFactory", false);
			} catch (Exception e) {
				throw new ReflectException("E0208.0005",
                        "反射获取UAPSessionFactoryWapper包装的SessionFactory出现异常", e);
			}
		}
		return sessionFactory;
	}

	public void addFactory(String domainName, SessionFactory sessionFactory) {
		// The first registration wins: a second call with the same domain name leaves the existing
		// factory in place.
		if (!this.factoryMap.containsKey(domainName)) {
			this.factoryMap.put(domainName, sessionFactory);
		}
	}

	public SessionFactory getSessionFactory(String entityName) {
		if (StringUtil.isEmptyString(entityName)) {
			if(LOG.isInfoEnabled()){
			              LOG.info("没有查找查找到["+entityName+"]对应的SessionFactory,返回默认SessionFactory.");
			             }
			return getFactory();
		}
		// A single domain is used for every entity, without matching the name.
		if (this.factoryMap.size() == 1) {
			return getFactory();
		}
		// Iteration order is not fixed, so when several domains match, e.g. "crm" and "crm_ext"
		// both match "crm_ext.Order", either may be returned.
		Iterator<Map.Entry<String, SessionFactory>>it=this.factoryMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, SessionFactory> entry=it.next();
			String key=entry.getKey();
            if (isContains(entityName, key)) {
				return getOriginalSessionFactory(entry.getValue());
			}
		}
		if(LOG.isInfoEnabled()){
            LOG.info("没有查找查找到["+entityName+"]对应的SessionFactory,返回默认SessionFactory.");
           }
		return getFactory();
	}

	/**
	 * True when the entity name equals the domain, or contains the domain followed by "." or "_"
	 * anywhere. For domain "crm", "crm.Customer" and "x_crm_order" match, but "crmCustomer" does
	 * not.
	 */
	private boolean isContains(String entityName, String domainName) {
		if (StringUtil.isNotEmptyString(entityName)
				&& StringUtil.isNotEmptyString(domainName)) {
			String point = domainName + ".";
			String line = domainName + "_";
			return entityName.equals(domainName) || entityName.indexOf(point)>=0 || entityName.indexOf(line)>=0;
		}
		return false;
	}
	
	public void clear(){
		// Removes "default" too, so getFactory() returns null until it is added again.
		this.factoryMap.clear();
	}
}
