/*
 * Looks up services for callers either from an OSGi bundle context or, when no context is
 * available, from a Spring application context that Spring injects through setApplicationContext.
 * Single and filtered lookups build a key from the bundle's symbolic name, the interface name and
 * the filter. They keep hits in the shared static cache, and some misses as a marker object, until
 * clearOsgiServiceCache empties it together with the per-bundle bean factory cache. Overloads
 * without a context resolve a default bundle reflectively from an optional simulator class, so
 * they fall back to Spring when that class is absent. It also locates bundles by name, reads
 * bundle resources and scans bundle archives for annotated classes.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.cons.NumberConst;
import com.syrotro.ecp.service.dataaccess.IEntityMetadataService;
import com.syrotro.ecp.service.dataaccess.IHibernateTemplate;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.executor.SoftLimitMRUCache;
import com.syrotro.ecp.service.internal.tool.HTTPServiceProxy;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.exception.FindException;
import com.syrotro.ecp.service.tool.exception.ParamCheckException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.scannotation.AnnotationDB;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * [osgi 共通tools]
 * 
 */
public final class OSGiUtil implements ApplicationContextAware, IEcpToolLogic {
	/** 保存osgi service 对象*/
	private static final SoftLimitMRUCache<String, Object> CACHE = new SoftLimitMRUCache(NumberConst.HUNDRED * NumberConst.HUNDRED);
	
	/**
	 * Symbolic name passed to the simulator's getBundle in findDefaultBundle to obtain the context
	 * used by every overload that takes no BundleContext.
	 */
	private static final String DEFAULT_BUNDLENAME = "com.syrotro.ecp.service.security.impl";

	private static final IEcpLog LOG = EcpLogFactory.getLog(OSGiUtil.class);
	
    /**
     * Marker stored in CACHE for a lookup that found nothing, so a repeated lookup is answered
     * from the cache without querying again; readers turn it back into null or an empty list.
     */
    private static final Object NULL_OBJECT = new Object();
    
	/**
	 * Bean name returned by getSpringBean(String) for the SQL and Hibernate template interface
	 * names.
	 */
	private static final String ECP_SESSIONFACTORY = "ECPSessionFactory";
	
	/**
	 * Bean name returned by getSpringBean(String) for the entity metadata service interface name.
	 */
	private static final String ECP_METADATASERVICE = "ECPMetadataService";
	/** (新osgi环境)服务架构容器类型*/
	public static Class osigSimulatorclazz = null;
	
	/**
	 * Loaded once in the static block and left null when the class cannot be found;
	 * getInvokeServiceFilterMethod resolves its method from it.
	 */
	private static Class<?> springUtilCls = null;

	/**
	 * Result of getInvokeServiceFilterMethod, resolved on the first call and reused afterwards.
	 */
	private static Method invokeMethod = null;

	/**
	 * Resolves the static getServiceByOSGiServiceFilter(Object, String) of the Spring helper class
	 * once and keeps it; getServiceByFilter invokes it with a null receiver when it has no bundle
	 * context.
	 */
	public static Method getInvokeServiceFilterMethod(){
		if (null == invokeMethod){
			invokeMethod = ClassUtil.getMethod(
						springUtilCls,
						"getServiceByOSGiServiceFilter",
						new Class<?>[]{Object.class,String.class} );
		}
		return invokeMethod;
	}

	/**
	 * Per-bundle bean factories keyed by symbolic name, filled by
	 * getSpringBeanFactory(BundleContext) and emptied together with CACHE in
	 * clearOsgiServiceCache.
	 */
	private static final Map<String, ListableBeanFactory> BEAN_FACTORY_CACHE;
	
	/**
	 * Static, so the context last injected by Spring serves every static lookup; null until
	 * injection.
	 */
	private static ApplicationContext applicationContext; 
	
	static{
		// Both class loads swallow ClassNotFoundException and leave the field null; a null
		// simulator class makes findDefaultBundle return null, which routes every context-free
		// lookup to Spring.
		try { 
			osigSimulatorclazz = ClassUtil.forName("com.syrotro.ecp.osgi.simulator.Framework");
		} catch (ClassNotFoundException e) {
		}
		try { 
		    springUtilCls = ClassUtil.getClass("com.syrotro.necp.core.service.tool.SpringUtil");
		} catch (ClassNotFoundException e) {
		}
		
		BEAN_FACTORY_CACHE = new ConcurrentHashMap<String, ListableBeanFactory>(NumberConst.KB_INTEGER);
	}
	
	
	private OSGiUtil(){
	}

	/**
	 * 通过接口名称获取osgi的服务对象
	 * 
	 * @param bundleContext
	 * @param interfaceName
	 * @return
     */
	public static Object getService(BundleContext bundleContext, String interfaceName) {
        // Without a bundle context the interface name is treated as a Spring bean id, and nothing
        // is cached.
        if (bundleContext == null) {
            return getSpringBean(interfaceName);
        }
		// The name is checked only after the null-context branch, so an empty name with no context
		// reaches Spring and yields null instead of raising.
		if (StringUtil.isEmptyString(interfaceName)) {
			throw new ParamCheckException("E0208.0026", EcpI18nUtil.localizedString("E0208.0026", "bundleContext不能为空 或 接口名称不能为空"));
		}
		// Example: bundle a.b and interface x.IFoo give key a.b_x.IFoo; getServicesByFilter
		// appends an extra _ even without a filter, so the two caches never share a key.
		String key = bundleContext.getBundle().getSymbolicName() + "_" + interfaceName;
		if (CACHE.containsKey(key)) {
            Object proxy = CACHE.get(key);
            // A cached marker comes from an earlier remote lookup that found no host, so null is
            // returned without asking again.
            return NULL_OBJECT.equals(proxy) ? null : proxy;
		}
		Object value = null;
		// The local registry is tried first; the remote path runs only when no reference exists.
		ServiceReference serviceReference = bundleContext.getServiceReference(interfaceName);
		if (serviceReference != null) {
			value = bundleContext.getService(serviceReference);
			// A null service from the reference is not cached, so the next call queries the
			// registry again.
			if (value != null) {
				CACHE.put(key, value);
			}
		} else if (RuntimeEnvUtil.INSTANCE.getRemoteServiceHost() != null && RuntimeEnvUtil.INSTANCE.isOsgiServerStarted()) {
			// 远程服务
			try {
				// Reached only when a remote service host is configured and the OSGi server is
				// started; a host for the interface yields an HTTP proxy bound to the interface
				// class, while no host caches the marker.
				String host = HTTPServiceProxy.getRemoteHost(interfaceName);
				if (host != null) {
					Class<?> cls = ClassUtil.getClass(interfaceName);
					HTTPServiceProxy proxy = new HTTPServiceProxy(host);
					value = proxy.bind(cls);
					CACHE.put(key, value);
				} else {
					CACHE.put(key, NULL_OBJECT);
				}
			} catch (Exception e) {
				// Any failure loading the interface class or binding the proxy surfaces as a
				// runtime exception with the cause attached.
				throw new EcpRuntimeException("E0208.0024", EcpI18nUtil.localizedString("E0208.0024", "服务查找异常"), e);
			}
		}
		// Null when no local reference exists and the remote branch did not apply; such misses are
		// not cached.
		return value;
	}

	/**
	 * 获得bundle中注册的服务
	 * @param bundleContext	bundle容器
	 * @param interfaceName 接口名称
	 * @return	返回的服务对象
     */
	public static List<Object> getServices(BundleContext bundleContext, String interfaceName) {
        // A null filter makes getServicesByFilter use getAllServiceReferences.
        return getServicesByFilter(bundleContext, interfaceName, null);
	}
	
	public static List<Object> getServices(String interfaceName){
		// Uses the default bundle, so without the simulator class this becomes a one-element list
		// from a Spring lookup.
		return getServicesByFilter(findDefaultBundle(), interfaceName, null);
	}
	
	/**
	 * 
	 * @param filters (&(a-property=a-value)(another-property=another-value))
	 * @return
	 */
	public static Object getServiceByFilter(BundleContext bundleContext, String interfaceName, String filters) {
		// An empty filter defers to the single-service lookup and its cache key, not the list
		// cache.
		if (StringUtil.isEmptyString(filters)) {
			return getService(bundleContext, interfaceName);
		}
        if (bundleContext == null) {
            // With no context the filter is handed reflectively to the Spring helper's static
            // method; if the method cannot be resolved or the call throws, the filter is dropped
            // and the interface name is used as a plain bean id.
            try{
                Class clazz = ClassUtil.getClass(interfaceName);
                Method synMethod = getInvokeServiceFilterMethod();
                if (synMethod != null){
                    synMethod.setAccessible(true);
                    return synMethod.invoke(null, clazz, filters);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return getSpringBean(interfaceName);
        }
		if (StringUtil.isEmptyString(interfaceName)) {
			throw new ParamCheckException("E0208.0026", EcpI18nUtil.localizedString("E0208.0026", "bundleContext不能为空 或 接口名称不能为空"));
		}
		List<Object> services = getServicesByFilter(bundleContext, interfaceName, filters);
		// First element of the list, in the order the framework returned the references.
		return services.isEmpty() ? null : services.get(0);
	}
	
	/**
	 * Lists the services for an interface in a bundle context, optionally narrowed by an
	 * LDAP-style filter, and caches either the list or the miss marker per bundle, interface and
	 * filter.
	 */
	public static List<Object> getServicesByFilter(BundleContext bundleContext, String interfaceName, String filters) {
		// A missing context or name yields a one-element list holding the Spring lookup result,
		// and that element is null when no bean matches.
		if(bundleContext == null || StringUtil.isEmptyString(interfaceName)) {
			List<Object> list = new ArrayList<Object>();
			Object object = getSpringBean(interfaceName);
			list.add(object);
			return list;
		}
		// Example: filter (a=1) gives suffix _(a=1), and a null filter gives just _.
		String filterName = "_";
		if(filters != null){
			filterName = filterName + filters;
		}
		String key = bundleContext.getBundle().getSymbolicName() + "_" + interfaceName + filterName;
		if(CACHE.containsKey(key)){
			if(LOG.isDebugEnabled()){
				LOG.debug("从高速缓存获取服务filter实现..." + key);
			}
			Object proxy = CACHE.get(key);
            if (NULL_OBJECT.equals(proxy)) {
            	return Collections.emptyList();
            }
            return (List<Object>) proxy;
		}
		ServiceReference[] serviceReferences = null;
		try {
			if (filters == null) {
				serviceReferences = bundleContext.getAllServiceReferences(interfaceName, null);
			} else {
				serviceReferences = bundleContext.getServiceReferences(interfaceName, filters);
			}
		} catch (InvalidSyntaxException e) {
			// A malformed filter becomes a parameter error, and the syntax exception is not
			// attached as its cause.
			throw new ParamCheckException("E0208.0024", EcpI18nUtil.localizedString("E0208.0024", "服务查找出现异常"));
		}
		if(serviceReferences != null && serviceReferences.length > 0){
			List<Object> services = new ArrayList<Object>();
			for(ServiceReference serviceReference : serviceReferences){
				// The framework's getService can return null for a reference, and such null
				// entries are kept in the list.
				services.add(bundleContext.getService(serviceReference));
			}
			CACHE.put(key, services);
			return services;
		}
		// No match caches the marker, so later calls return an empty list until the cache is
		// cleared, even if a matching service registers meanwhile.
		CACHE.put(key, NULL_OBJECT);
		return Collections.emptyList();
	}

	public static <T> T getService(BundleContext bundleContext, Class<T> interfaceClass) {
		// Delegates by the class's fully qualified name; the cast to T is unchecked.
		return (T) getService(bundleContext, interfaceClass.getName());
	}
	
	public static <T> List<T> getServices(Class<T> interfaceClass){
		return getServices(findDefaultBundle(), interfaceClass);
	}
	
	/**
	 * 获得容器中的所有服务的集合
	 * @param bundleContext 容器
	 * @param interfaceClass 接口class
	 * @param <T> 服务类型
	 * @return  服务列表
     */
	public static <T> List<T> getServices(BundleContext bundleContext, Class<T> interfaceClass) {
		// Delegates by fully qualified name; the list cast is unchecked.
		return (List<T>)getServices(bundleContext, interfaceClass.getName());
	}

	/**
	 * Finds the Spring bean factory a bundle published as a ListableBeanFactory service whose
	 * Bundle-SymbolicName property equals the bundle's name, and keeps it per bundle.
	 */
	private static ListableBeanFactory getSpringBeanFactory(BundleContext bundleContext) {
		try {
			String bundleName = bundleContext.getBundle().getSymbolicName();
			if (bundleName != null && BEAN_FACTORY_CACHE.containsKey(bundleName)) {
				return (ListableBeanFactory) BEAN_FACTORY_CACHE.get(bundleName);
			}
			ServiceReference[] serviceReferences = bundleContext.getServiceReferences(ListableBeanFactory.class.getName(), "(Bundle-SymbolicName=" + bundleName + ")");
			if ((serviceReferences != null) && (serviceReferences.length > 0)) {
				// The first matching reference wins; a null factory is returned but not cached, so
				// it is looked up again next time.
				ListableBeanFactory beanFactory = (ListableBeanFactory) bundleContext.getService(serviceReferences[0]);
				if (beanFactory != null) {
					BEAN_FACTORY_CACHE.put(bundleName, beanFactory);
				}
				return beanFactory;
			}
			return null;
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得spring beanid的服务
	 * @param beanId	beanid
	 * @return	返回的服务对象
     */
	public static Object getSpringBean(String beanId) {
		try {
			if (! StringUtil.isNotEmpty(beanId)){
				return null;
			}
			if (ISQLTemplate.class.getName().equals(beanId) ||
			   IHibernateTemplate.class.getName().equals(beanId)){
				return  getApplicationContext().getBean(ECP_SESSIONFACTORY);
			}else if (IEntityMetadataService.class.getName().equals(beanId)){
				return  getApplicationContext().getBean(ECP_METADATASERVICE);
			}else if (beanId.indexOf(".") != -1) {
				Class clazz = ClassUtil.getClass(beanId);
				return getSpringBean(clazz);
			}
			return  getApplicationContext().getBean(beanId);
		} catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Spring beanId [" + beanId + "] not found");
			}
		}
		return null;
	}

	/**
	 * Unlike the context-free variant, lookup failures here are rethrown as FindException, while a
	 * bundle that published no factory yields null.
	 */
	public static Object getSpringBean(BundleContext bundleContext, String beanId) {
		try {
			ListableBeanFactory beanFactory = getSpringBeanFactory(bundleContext);
            if (beanFactory == null) {
                return null;
            }
			return beanFactory.getBean(beanId);
		} catch (Exception e) {
			throw new FindException("E0208.0023", e);
		}

	}
	
	public static <T> T getSpringBean(Class<T> clazz) {
		String className  =   clazz.getSimpleName();
		String beanId = null;
		if (clazz.isInterface() && 
			className.charAt(0)=='I' && 
			Character.isUpperCase(className.charAt(1)) ){
			beanId = StringUtil.firstToLowerCase(className.substring(1));
		}else{
			beanId = StringUtil.firstToLowerCase(className);
		}
		// The context-free factory is the injected application context itself, and it is null
		// until Spring injects it.
		ListableBeanFactory beanFactory = getSpringBeanFactory();
		T bean = null;
		if (beanFactory != null) {
			try{
				// If no bean has the derived id and type, the first bean of the type in the map's
				// iteration order is taken; exceptions from getBeansOfType are not caught.
				bean = beanFactory.getBean(beanId, clazz);
			}catch(BeansException e ){
				Map<String, T> beans = beanFactory.getBeansOfType(clazz); 
				if (!beans.isEmpty()){
				   bean =  beans.values().iterator().next();
				}
			}		
		}
		return bean;
	}
	
	public  static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Called by Spring when this class is registered as a bean; it overwrites the shared static
	 * context for all callers.
	 */
	@Override
	public  void setApplicationContext(ApplicationContext newApplicationContext)
			{
		applicationContext = newApplicationContext;
	}
	
	/**
	 * ApplicationContext extends ListableBeanFactory, so the cast holds; the result is null before
	 * injection.
	 */
	private static ListableBeanFactory getSpringBeanFactory(){
		return  (ListableBeanFactory)getApplicationContext();
	}
	
	/**
	 * Same id derivation and by-type fallback as getSpringBean(Class), but against the factory the
	 * given bundle published.
	 */
	public static <T> T getSpringBean(BundleContext bundleContext, Class<T> clazz) {
		String className  =   clazz.getSimpleName();
		String beanId = null;
		if (clazz.isInterface() && 
			className.charAt(0)=='I' && 
			Character.isUpperCase(className.charAt(1)) ){
			beanId = StringUtil.firstToLowerCase(className.substring(1));
		}else{
			beanId = StringUtil.firstToLowerCase(className);
		}
		ListableBeanFactory beanFactory = getSpringBeanFactory(bundleContext);
		T bean = null;
		if (beanFactory != null) {
			try{
				bean = beanFactory.getBean(beanId, clazz);
			}catch(BeansException e ){
				Map<String, T> beans = beanFactory.getBeansOfType(clazz); 
				if (!beans.isEmpty()){
				   bean =  beans.values().iterator().next();
				}
			}
			
		}
		return bean;
	}

	/**
	 * 获得默认bundle中注册的服务
	 * @param interfaceName 接口名称
     * @return 返回的服务对象
     */
	public static Object getService(String interfaceName){
		// The default bundle may be null, in which case getService treats the name as a Spring
		// bean id.
		return OSGiUtil.getService(findDefaultBundle(), interfaceName);
	}
	
	/**
	 * 
	 * @param interfaceClass	接口的class对象
	 * @param <T> 服务类型
     * @return 返回的服务对象
     */
	public static <T> T getService(Class<T> interfaceClass) {
		// With no default bundle, one attachment context interface maps to a fixed bean name, and
		// any other interface is tried by its derived id and type, then by its fully qualified
		// name.
		BundleContext bundleContext = findDefaultBundle();
		Object  retObj = null;
		if(bundleContext == null){
			if("com.syrotro.ecp.component.unstructure.context.IEntityAttachmentContext".equals(interfaceClass.getName())){
				return (T)getApplicationContext().getBean("osgiEntityAttachmentContext");
			}
			retObj = getSpringBean(interfaceClass);
			if (retObj == null){
				// getSpringBean(String) maps a template or metadata interface name to its fixed
				// bean, and any other dotted name leads back to getSpringBean(Class).
				retObj = getSpringBean(interfaceClass.getName());
			}
			return (T)retObj;
		}
		return (T) getService(findDefaultBundle(), interfaceClass.getName());
	}
	
	/**
	 * 通过过滤条件查询服务
	 * @param interfaceName 接口名称
	 * @param filters 过滤条件
     * @return 返回的服务对象
     */
	public static Object getServiceByFilter(String interfaceName,String filters) {
		return OSGiUtil.getServiceByFilter(findDefaultBundle(), interfaceName, filters);
	}
	
	/**
	 * 通过过滤条件查询指定接口类型的服务
	 * @param interfaceClass	接口类型
	 * @param filters	过滤条件
	 * @param <T>	服务类型
     * @return 返回的服务对象
     */
	public static <T> T getServiceByFilter(Class<T> interfaceClass,String filters) {
		return (T) getServiceByFilter(findDefaultBundle(), interfaceClass.getName(), filters);
	}
	
	/**
	 * 通过过滤条件查询服务
	 * @param interfaceClass	接口
	 * @param filters   过滤条件
	 * @param <T>   服务类型
     * @return 类型列表
     */
	public static <T> List<T> getServicesByFilter(Class<T> interfaceClass,String filters) {
		// The result list comes from the cache and is cast unchecked to the element type.
		return (List<T>) getServicesByFilter(findDefaultBundle(), interfaceClass.getName(), filters);
	}
	
	/**
	 * 获得bundle文件对象
	 * @param bundle	bundle
     * @return 文件对象
     */
	public static File getBundleFile(Bundle bundle){
		// Only the path part of the root entry URL is kept, so the File is useful only when that
		// path names a file system location; serachInBundle scans it as an archive.
		return new File(bundle.getEntry("/").getPath());
	}
	
	/**
	 * 通过bundle名称获得bundle
	 * @param bundleName	bundle名称
     * @return 返回bundle
     */
	public static Bundle getBundle(String bundleName) {
		BundleContext bundleContext = findDefaultBundle();
		if (bundleContext != null) {
			// A blank name returns null; otherwise the installed bundles are scanned, and the
			// first one with an equal symbolic name wins.
			if(!StringUtil.isNullOrTrimEmptyString(bundleName)){
				Bundle[] bundles = bundleContext.getBundles();
				for (Bundle bundle :bundles) {
					if(bundle != null && bundle.getSymbolicName() != null  && bundle.getSymbolicName().equals(bundleName)){
						return bundle;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 获得InputStreamReader对象
	 * @param bundleName	bundle名称
	 * @param path	文件路径 
	 * @param encoding	编码端类型
     * @return 返回InputStreamReader对象
     */
	public static InputStreamReader getBunldeResourceReader(String bundleName,String path,String encoding){
		Bundle bundle = getBundle(bundleName);
		if(bundle != null){
			URL url = bundle.getResource(path);
			if (url == null) {
				return null;
			}
			try {
				URLConnection connection = url.openConnection();
				// When the connection reports no content type, one carrying the given charset is
				// set reflectively on the connection's contentType attribute before reading.
				if (connection.getContentType() == null) {
					ClassUtil.setAttribute(connection, "contentType", "application/text;charset=" + encoding);
				}
				// The stream is passed to the caller inside the reader, so closing it is the
				// caller's job; IO failures are printed and give null.
				InputStream in = (InputStream) connection.getContent();
				return new InputStreamReader(in, encoding);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 获得默认容器
	 * @return 默认容器
     */
	private static BundleContext findDefaultBundle() {
		// Null whenever the simulator class failed to load in the static block; otherwise the
		// simulator's static getBundle is called reflectively with the default bundle name.
		BundleContext bundleContext = null;
		if (osigSimulatorclazz != null){
			bundleContext = (BundleContext) ClassUtil.callMethod(osigSimulatorclazz, "getBundle", new Object[]{DEFAULT_BUNDLENAME});
		}
		return bundleContext;
	}
	
	/**
	 * 清除OSGI服务的缓存
	 */
	public static void clearOsgiServiceCache(){
		// Clears both caches, including remembered misses, so later lookups query the registry and
		// the bean factories again.
		CACHE.clear();
		
		BEAN_FACTORY_CACHE.clear();
	}
	
	/**
	 * Scans the bundle's archive with scannotation for classes carrying any of the given
	 * annotations, optionally limited to packages, and loads them through the bundle.
	 */
	public static Set<Class<?>> serachInBundle(Bundle bundle,String[] scanPackages,Class<?>[] annotationClasses){
		AnnotationDB annotationDB = new AnnotationDB();
		Set<Class<?>> result = new HashSet<Class<?>>();
		try {
			// The package restriction applies only for a non-empty array; otherwise the whole
			// archive is scanned.
			if(scanPackages != null && scanPackages.length > 0) annotationDB.setScanPackages(scanPackages);
			annotationDB.scanArchives(new URL[]{getBundleFile(bundle).toURL()});
			for(int i=0;i<annotationClasses.length;i++){
				// The index maps an annotation class name to the names of the classes annotated
				// with it, and annotations with no entry are skipped.
				Set<String> classNames = (Set<String>) annotationDB.getAnnotationIndex().get(annotationClasses[i].getName());
				if(classNames != null){
					for(String className : classNames){
						try{
							result.add(bundle.loadClass(className));
						}catch(ClassNotFoundException e){
							if(LOG.isErrorEnabled()){
								LOG.error("获取类失败！className为" + className);
							}
							// This FindException is caught by the outer handler below, so a class
							// that fails to load ends the scan and the classes found so far are
							// returned.
							throw new FindException("E0208.0023",EcpI18nUtil.localizedString("E0208.0023", "获取类失败"), e);
						}
					}
				}
			}
		} catch (Exception e) {
			if(LOG.isErrorEnabled()){
				LOG.error("获取类失败！bundle为" + bundle.getSymbolicName());
			}
			e.printStackTrace();
		}
		
		// The set may be partial or empty after a failure, because no exception leaves this
		// method.
		return result;
	}

}
