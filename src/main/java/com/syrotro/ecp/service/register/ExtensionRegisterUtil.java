/*
 * Builds bean objects from OSGi extension registry configuration elements and adds or removes
 * registry change listeners. For each extension of an extension point, every configuration element
 * becomes a new instance of the requested class. Writable bean properties are filled from element
 * attributes of the same name, converted to String, int or boolean. A configurationElement
 * property receives the element itself, and a bundle property is left unset. Elements that fail to
 * build are logged and left out of the arrays getExtensions returns.
 */
package com.syrotro.ecp.service.register;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.RegistryFactory;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

@SuppressWarnings("all")
public final class ExtensionRegisterUtil {

	private static final IEcpLog LOG = EcpLogFactory.getLog(ExtensionRegisterUtil.class);
	private static final  String NOTSUPPORTT_TYPE = "不支持的数据类型，只支持nt,String,boolean三种类型。";
	/**
	 * Property names handled specially: bundle is skipped, and configurationElement gets the raw
	 * element rather than an attribute string.
	 */
	private static final String BUNDLE_ATTR = "bundle";
	private static final String CONFIG_ATTR = "configurationElement";
    private ExtensionRegisterUtil()
    {
    }
    /**
     * Returns every descriptor Introspector reports for cls, inherited ones and the read-only
     * class property included; the latter is skipped later by the null write-method check. On
     * IntrospectionException the list is empty.
     */
    private static List getInstancePropertyMap(Class cls)
    {
    	List list = new ArrayList();
    	try {
			BeanInfo bi = Introspector.getBeanInfo(cls);
			PropertyDescriptor[] ps = bi.getPropertyDescriptors();
			for(int i=0; i < ps.length;i++)
			{
				list.add(ps[i]);
			}
		} catch (IntrospectionException e) {
			// 无法内省时返回已收集的属性
		}
    	return list;
    }
    /**
     * Matches the property type exactly against String, primitive int or primitive boolean; boxed
     * Integer, Boolean and any other type throw. Example: int with "12" gives 12, while "abc"
     * throws NumberFormatException. parseBoolean never throws, so "yes" gives false.
     */
    private static Object typeConvert(Class cls,String value)
    {
    	
    	Object result = null;
    	if(String.class.isAssignableFrom(cls))
    	{
    		result = value;
    	}
    	else if(int.class.isAssignableFrom(cls))
    	{
    		result = Integer.parseInt(value);
    	}
    	else if(boolean.class.isAssignableFrom(cls))
    	{
    		result = Boolean.parseBoolean(value);
    	}
    	else 
    	{
    		throw new RuntimeException(NOTSUPPORTT_TYPE); 
    	}
    	return result;
    }
	
    /**
     * Creates one instance through the no-arg constructor, then sets each writable property whose
     * attribute is present. A missing attribute (getAttribute returns null) leaves the field's
     * default. Any exception from construction, conversion or a setter is logged and turned into a
     * null result.
     */
    static Object createObjectFromConfigElement(BundleContext bundleContext,Class cls,IConfigurationElement configElement)
    {
    	try {
    		Object obj = cls.newInstance();
    		List propList = getInstancePropertyMap(cls);
    		Iterator it = propList.iterator();
    		PropertyDescriptor pd = null;
    		Method method = null;
    		String name = null;
    		String value = null;
    		Bundle bundle = null;
    		while(it.hasNext())
    		{
    			pd = (PropertyDescriptor)it.next();
    			method = pd.getWriteMethod();
    			if(method == null)
    			{
    				continue;
    			}
    			name = pd.getName();
    			if(BUNDLE_ATTR.equals(name))
    			{
    				// bundle 属性不从配置中读取
    				continue;
    			}
    			else if(CONFIG_ATTR.equals(name))
    			{
    				// Hands over the element itself, so objects such as ExtensionObjectBase can
    				// keep it.
    				method.invoke(obj, new Object[]{configElement});
    				continue;
    			}
    			value = configElement.getAttribute(name);
    			if(value != null)
    			{
    				method.invoke(obj, new Object[]{typeConvert(pd.getPropertyType(),value)});
    			}
    		}
    		return obj;
		} catch (Exception e) {
			if(LOG.isErrorEnabled())
	    	{
				StringBuilder builder  = new StringBuilder();
				if(null !=configElement)
				{
					String[] attrs = configElement.getAttributeNames();
					for(int i=0; i< attrs.length;i++)
					{
						// Attributes appear as ';name=value' pairs, e.g. ';id=a;caption=b', to
						// identify the failing element.
						builder.append(';');
						builder.append(attrs[i] + "=" + configElement.getAttribute(attrs[i]));
					}
				}
	    		LOG.error("加载扩展点异常:" + e.getMessage() + ",cls=" + cls.getName() + ",\r\n" + "configElement=" + builder.toString(),e);
	    	}
		}
		return null;
    }
    
    static Object[] createObjectFromConfigElements(final BundleContext bundleContext,final Class cls,IConfigurationElement[] configElements)
    {
    	// Null input returns null rather than an empty array.
    	if(configElements == null)
    	{
    		return null;
    	}
    	try {
    		List objects = new ArrayList(configElements.length);
    		for(int i=0;i<configElements.length;i++)
    		{
    			Object object = createObjectFromConfigElement(bundleContext, cls, configElements[i]);
    			// Failed elements come back null and are skipped, so the result can be shorter
    			// than the input.
    			if(object != null)
    			{
    				objects.add(object);
    			}
    		}
    		
    		return objects.toArray();
		} catch (Exception e) {
			// Per-element build failures are already caught inside createObjectFromConfigElement
			// and do not reach here.
			throw new RegisterException(e);
		}
    }
    
    /**
     * 获取指定的对象.
     * <p>从会话配置获取器动态或静态对象实例.
     * @param extensionName 扩展点名称
     * @param elementType   扩展对象Class
     * @return Object[] 有效的扩展点对象数组
     */
    public static Object[] getExtensions(String extensionName,Class elementType)
    {
    	return getExtensions(null,null,extensionName,elementType);
    }
    
    /**
     * 获取指定的对象.
     * <p>从会话配置获取器动态或静态对象实例.
     * @param extensionName 扩展点名称
     * @param elementType   扩展对象Class
     * @return Object[] 有效的扩展点对象数组
     */
    public static Object[] getExtensions(IExtensionRegistry registry,BundleContext bundleContext,String extensionName,Class elementType)
    {
    	IExtensionPoint exp = null;
    	// A null registry falls back to OSGIExtensionRegistryFactory.getRegistry().
    	if(registry==null)
    	{
    		exp = OSGIExtensionRegistryFactory.getRegistry().getExtensionPoint(extensionName);
    	}
    	else
    	{
    		exp = registry.getExtensionPoint(extensionName);
    	}
    	// An unknown extension point yields an empty elementType array, not null.
    	if(exp != null)
    	{
    		IExtension[] es = exp.getExtensions();
    		List list = new ArrayList();
	    	for(int i=0;i<es.length;i++)
	    	{
	    		Object[] items = createObjectFromConfigElements(bundleContext, elementType, es[i].getConfigurationElements());
	    		list.addAll(Arrays.asList(items));
	    	}
	    	// Typed as elementType[], so callers may cast the result, e.g. to Foo[]. elementType
	    	// must not be primitive, or the cast to Object[] fails.
	    	return list.toArray((Object[])Array.newInstance(elementType, 0));
    	}
    	return (Object[])Array.newInstance(elementType, 0);
    }
    
    
    /**
     * 在指定注册表上注册扩展变更监听器.
     * @param registry       扩展注册表
     * @param changeListener 变更监听器
     * @param namespace      命名空间，为null时监听全部
     */
    public static void registerChangeListener(IExtensionRegistry registry,IRegistryChangeListener changeListener,String namespace)
    {
    	if(namespace==null)
    	{
    		registry.addRegistryChangeListener(changeListener);
    	}
    	else
    	{
    		registry.addRegistryChangeListener(changeListener,namespace);
    	}
    }
    
    
    /**
     * 从指定注册表上移除扩展变更监听器.
     * @param registry       扩展注册表
     * @param changeListener 变更监听器
     */
    public static void removeRegisterChangeListener(IExtensionRegistry registry,IRegistryChangeListener changeListener)
    {
    	registry.removeRegistryChangeListener(changeListener);
    }
    
    
    

	
	/**
     * 获取指定的对象.
     * <p>从会话配置获取器动态或静态对象实例.
     * @param extensionName 扩展点名称
     * @param elementType   扩展对象Class
     * @return Object[] 有效的扩展点对象数组
     */
    public static Object[] getExtensions(BundleContext bundleContext,String extensionName,Class elementType)
    {
    	// Uses RegistryFactory's default registry, whereas the other registry-less overloads use
    	// OSGIExtensionRegistryFactory's.
    	return getExtensions(RegistryFactory.getRegistry(),bundleContext,extensionName,elementType);
    }
    
    
    /**
     * 在默认注册表上注册扩展变更监听器.
     * @param changeListener 变更监听器
     * @param namespace      命名空间，为null时监听全部
     */
    public static void registerChangeListener(IRegistryChangeListener changeListener,String namespace)
    {
    	registerChangeListener(OSGIExtensionRegistryFactory.getRegistry(),changeListener,namespace);
    }
    
    /**
     * 从默认注册表上移除扩展变更监听器.
     * @param changeListener 变更监听器
     */
    public static void removeRegisterChangeListener(IRegistryChangeListener changeListener)
    {
    	removeRegisterChangeListener(OSGIExtensionRegistryFactory.getRegistry(),changeListener);
    }
    
    /**
     * 从默认注册表上移除扩展变更监听器.
     * @param changeListener 变更监听器
     */
    public static void removeRegisterChangeListener(AbstractGapOsgiRegister changeListener)
    {
    	// Behaves like the IRegistryChangeListener overload; it is chosen at compile time for
    	// AbstractGapOsgiRegister arguments.
    	removeRegisterChangeListener(OSGIExtensionRegistryFactory.getRegistry(),changeListener);
    }
    
}
