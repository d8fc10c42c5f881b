/*
 * Reflection helper that looks up methods, bean properties and fields of a class and caches each
 * per-class lookup map by class name in caches obtained from EcpService. Property reads and writes
 * go through bean accessors first and fall back to a field search up the class hierarchy. Methods
 * are chosen by runtime argument types and invoked. Other helpers load per-class ".property"
 * resource files, scan an archive for annotated classes, and resolve generic type arguments. Each
 * cache is fetched on first use; while the cache service returns null, the maps are rebuilt on
 * every call.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.internal.tool.Assert;
import com.syrotro.ecp.service.internal.tool.PrimitiveTypeDefault;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.exception.FindException;
import com.syrotro.ecp.service.tool.exception.ReflectException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.osgi.framework.Bundle;
import org.scannotation.AnnotationDB;

public final class ClassUtil implements IEcpToolLogic {
	private static IEcpLog log = EcpLogFactory.getLog(ClassUtil.class);

	/**
	 * Only static members are offered, so instances are not created.
	 */
	private ClassUtil() {

	}

	/** Separate string, between class name. */
	private static final char NAMESEP = '.';

	/**
	 * Joins a method name with its parameter count or parameter types, for example "setName_1".
	 */
	private static final char KEYSEP = '_';

	/**
	 * Cache name for the upper-cased property-name to PropertyDescriptor maps built by
	 * getInstancePropertyMap.
	 */
	private static final String CACHEDNAME = StringUtil.genCacheName(
			"system",
			"class");
	
	/**
	 * Cache name for the per-class field-name to Field maps used by getClassField.
	 */
	private static final String CLASSFIELDKEY = StringUtil.genCacheName(
			"system",
			"field");
	
	/**
	 * Cache name for the per-class method maps built by getInstanceMethodMap.
	 */
	private static final String CLASSMETHODKEY = StringUtil.genCacheName(
			"system",
			"method");

	/**
	 * Each cache below starts null and is filled by its getter on first use.
	 */
	private static ICache<String, Map> instanceCache = null;

	private static ICache<String, Map> methodInstanceCache = null;
	
	private static ICache<String, Map> fieldMapCache = null;
	
	private static ICache<String, Map> fieldCache = null;

	private static ICache<String, Map> getInstanceCache() {
		if(instanceCache == null){
			instanceCache = EcpService.<String, Map>getCacheService(CACHEDNAME);
		}
		return instanceCache;
	}

	private static ICache<String, Map> getMethodInstanceCache() {
		if(methodInstanceCache == null){
			methodInstanceCache = EcpService.<String, Map>getCacheService(CLASSMETHODKEY);
		}
		return methodInstanceCache;
	}
	
	private static ICache<String, Map> getFieldMapCache(){
		if(fieldMapCache == null){
			fieldMapCache = EcpService.<String, Map>getCacheService(FIELDMAPCACHEKEY);
		}
		return fieldMapCache;
	}
	
	private static ICache<String, Map> getFieldCache(){
		if(fieldCache == null){
			fieldCache = EcpService.<String, Map>getCacheService(CLASSFIELDKEY);
		}
		return fieldCache;
	}

	/**
	 * 获取class中的方法
	 * 
	 * @param cls
	 * @return Map
	 */
	public static Map<String, Method> getInstanceMethodMap(Class cls) {
		// Any exception while building the map is swallowed and null is returned, so callers must
		// handle a null map.
		try {
			String keyName = cls.getName();
			ICache<String, Map> cache = getMethodInstanceCache();
			Map<String, Method> methodMap = null;
			if(cache != null){
				methodMap = cache.get(keyName);
			}
			if(methodMap != null){
				return methodMap;
			}
			// Each method is stored under three keys: name plus parameter types, name plus
			// parameter count, and bare name. Overloads sharing a count or a name overwrite each
			// other, and the last one put wins.
			methodMap = new ConcurrentHashMap<String, Method>();
			// 获取所有的方法，包括继承的方法
			Method[] ms = cls.getMethods();

			Method md = null;

			// 添加方法到map里
			for (int i = 0; i < ms.length; i++) {
				md = ms[i];
				methodMap.put(getMethodNumberKey(md), md);
				methodMap.put(getMethodKey(md), md);
				methodMap.put(md.getName(), md);
			}

			// 获取类自身声明的所有方法，包括非公有方法
			ms = cls.getDeclaredMethods();

			// 添加方法到map里
			for (int i = 0; i < ms.length; i++) {
				md = ms[i];
				methodMap.put(getMethodNumberKey(md), md);
				methodMap.put(getMethodKey(md), md);
				methodMap.put(md.getName(), md);
			}
			if(cache != null){
				cache.put(keyName, methodMap);
			}
			return methodMap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Class.forName(String) here uses the loader that defined ClassUtil, not the loader of the
	 * code that calls this method.
	 */
	public static Class getClass(String className)
			throws ClassNotFoundException {
		try {

			return Class.forName(className);

		} catch (ClassNotFoundException e) {
			throw e;
		}
	}

	/**
	 * Same lookup as getClass(String), kept under a second name.
	 */
	public static Class forName(String className) throws ClassNotFoundException {
		try {

			return Class.forName(className);

		} catch (ClassNotFoundException e) {
			throw e;
		}
	}

	public static String getMethodNumberKey(Method method) {
		return comboMethodNumberKey(method.getName(),
				method.getParameterTypes().length);
	}

	/**
	 * For example, ("setName", 1) gives "setName_1"; this is the fallback key used by getMethod
	 * when no exact type match exists.
	 */
	public static String comboMethodNumberKey(String methodName, int paramCount) {
		return new StringBuffer().append(methodName).append(KEYSEP).append(paramCount).toString();
	}

	/**
	 * 获取object中的方法
	 * 
	 * @param instance
	 * @param methodName
	 * @param paramTypes
	 * @return Method
	 */
	public static Method getMethod(Object instance, String methodName,
			Class[] paramTypes) {
		// The instance must be non-null; only its runtime class is used.
		Assert.check(instance != null);

		Class class2 = instance.getClass();

		return getMethod(class2, methodName, paramTypes);

	}

	/**
	 * Stands in for a null parameter-type array, so a null array looks up zero-argument methods.
	 */
	private static final Class[] EMPTYTYPES = new Class[0];

	/**
	 * 获取object中的方法
	 * 
	 * @param cls
	 * @param methodName
	 * @param pTypes
	 * @return Method
	 */
	public static Method getMethod(Class cls, String methodName,
			Class[] pTypes) {
		Assert.check(cls != null);
		
		Class[] paramTypes = pTypes;
		if (paramTypes == null) {
			paramTypes = EMPTYTYPES;
		}
		try {
			// The exact key is tried first and the count key second. For example, args typed
			// (String, Object) because the second argument was null miss a method declared
			// (String, Integer) but still reach it through "name_2", provided it is the last
			// two-argument overload stored under that key.
			Map methodMap = getInstanceMethodMap(cls);
			String key = comboMethodKey(methodName, paramTypes);
			Method md = (Method) methodMap.get(key);
			if (md != null) {
				return md;
			}
			key = comboMethodNumberKey(methodName, paramTypes.length);

			return (Method) methodMap.get(key);

		} catch (SecurityException e) {
			throw new ReflectException("E0208.0005", EcpI18nUtil
					.localizedString("E0208.0005", "method获取失败"), e);

		} catch (Exception e) {
			if (log.isWarnEnabled()) {
				log.warn(e.getMessage());
			}
			return null;
		}
	}

	/**
	 * 获取方法的名称键值
	 * 
	 * @param method
	 * @return String
	 */
	public static String getMethodKey(Method method) {
		Assert.check(method != null);
		String name = method.getName();
		Class[] paramTypes = method.getParameterTypes();
		return comboMethodKey(name, paramTypes);
	}

	/**
	 * Shares its format with the keys stored in getInstanceMethodMap, which is what lets
	 * exact-type lookups hit.
	 */
	public static String comboMethodKey(String methodName, Class[] argsType) {
		return new StringBuffer().append(methodName).append(KEYSEP).append(ArrayUtil.toString(argsType)).toString();
	}

	/**
     * 取类的方法
     * 
     * @param cls
     *            当前类
     * @return Map 方法集合
     */
	public static Map<String, Method> getMethods(Class cls) {
		Map<String, Method> methodMap = getInstanceMethodMap(cls);
		return methodMap;
	}

	/**
	 * 取类的属性描述
	 * 
	 * @param instance
	 * @return Map
	 */
	public static Map getInstancePropertyMap(Object instance) {
		Assert.check(instance != null);

		return getInstancePropertyMap(instance.getClass());
	}

	/**
	 * 取类的属性描述
	 * 
	 * @param cls
	 * @return Map
	 */
	public static Map getInstancePropertyMap(Class cls) {

		try {
			String keyName = cls.getName();
			Map attrsMap = null;
			ICache<String, Map> cache = getInstanceCache();
			if(cache != null){
				attrsMap = cache.get(keyName);
			}
			if(attrsMap != null){
				return attrsMap;
			}
			// Names are upper-cased so getPropertyDescriptor matches regardless of case.
			// Introspector also reports the "class" property from getClass, stored as "CLASS".
			attrsMap = new ConcurrentHashMap<String, PropertyDescriptor>();
			// 取类的属性描述
			BeanInfo bi = Introspector.getBeanInfo(cls);
			PropertyDescriptor[] ps = bi.getPropertyDescriptors();
			PropertyDescriptor pd = null;

			for (int i = 0; i < ps.length; i++) {
				pd = ps[i];
				attrsMap.put(pd.getName().toUpperCase(), pd);
			}
			if(cache != null){
				cache.put(keyName, attrsMap);
			}
			return attrsMap;
		} catch (IntrospectionException e) {
			return null;
		}
	}

	/**
	 * 取属性描述
	 * 
	 * @param instance
	 * @param name
	 * @return PropertyDescriptor
	 */
	public static PropertyDescriptor getPropertyDescriptor(Object instance,
			String name) {

		return getPropertyDescriptor(instance.getClass(), name);

	}

	/**
	 * 取属性描述
	 * 
	 * @param cls
	 * @param name
	 * @return PropertyDescriptor
	 */
	public static PropertyDescriptor getPropertyDescriptor(Class cls,
			String name) {
		// The upper-casing must match the keys built in getInstancePropertyMap, or lookups miss.
		String propName = name.toUpperCase();
		// 取类的属性描述
		Map map = ClassUtil.getInstancePropertyMap(cls);
		return (PropertyDescriptor) map.get(propName);
	}

	/**
	 * 取属性类型
	 * 
	 * @param cls
	 * @param name
	 * @return Class
	 */
	public static Class getPropertyClass(Class cls, String name) {
		PropertyDescriptor pd = getPropertyDescriptor(cls, name);
		// 取属性类型
		if (pd != null)
			return pd.getPropertyType();
		else
			return null;
	}

	/**
	 * 取属性类型
	 * 
	 * @param instance
	 * @param name
	 * @return Class
	 */
	public static Class getPropertyClass(Object instance, String name) {

		PropertyDescriptor pd = getPropertyDescriptor(instance, name);
		// 取属性类型
		if (pd != null)
			return pd.getPropertyType();
		else
			return null;
	}

	/**
	 * 取类名
	 * 
	 * @param cls
	 * @return String
	 */
	public static String getClassSimpleName(Class cls) {
		// Only '.' is treated as a separator: "com.a.Outer$Inner" gives "Outer$Inner", and a class
		// in the default package keeps its full name.
		String name = cls.getName();
		int index = name.lastIndexOf(NAMESEP);
		if (index >= 0) {
			return name.substring(index + 1);
		}
		return name;
	}
	/**
	 * 取类名
	 * 
	 * @param className
	 * @return String
	 */
	public static String getClassSimpleName(String className) {
		if (className == null) {
			return null;
		}
		int index = className.lastIndexOf(NAMESEP);
		if (index >= 0) {
			return className.substring(index + 1);
		}
		return className;
	}	

	/**
	 * 通过类初始化类 实例
	 * 
	 * @param cls
	 * @return Object
	 */
	public static Object createObject(Class cls) {

		try {

			return cls.newInstance();

		} catch (Exception e) {
			throw new ReflectException("E0208.0006", EcpI18nUtil
					.localizedString("E0208.0006", "类实例化失败"), e);
		}

	}

	/**
	 * 通过类名称 定义类实例
	 * 
	 * @param className
	 * @return Object
	 */
	public static Object createObject(String className) {
		Class<?> cls = null;
		try {
			try{
				// A missing class gives null instead of an exception. Any other failure, such as a
				// missing no-arg constructor, is wrapped in ReflectException.
				cls = Class.forName(className);				
			}catch(ClassNotFoundException e){
			}
			if (cls == null)
				return null;
			return cls.newInstance();

		} catch (Exception e) {
			throw new ReflectException("E0208.0006", EcpI18nUtil
					.localizedString("E0208.0006", "类实例化失败"), e);
		}
	}

	/**
	 * 创建类的实例
	 * 
	 * @param cls
	 * @param constructorParams
	 *            :构造器的参数
	 * @return object
	 */
	public static Object createObject(Class cls, Object[] constructorParams) {
		try {
			if (constructorParams == null) {
				return createObject(cls);
			}
			// 取参数类型
			Class[] paramsClass = new Class[constructorParams.length];
			for (int i = 0; i < constructorParams.length; i++) {
				if(constructorParams[i]!= null)
					paramsClass[i] = constructorParams[i].getClass();
				else
					paramsClass[i] = Object.class;
			}
			Constructor cst = cls.getConstructor(paramsClass);
			if (cst == null)
				return null;
			return cst.newInstance(constructorParams);
		} catch (Exception e) {
			throw new ReflectException("E0208.0006", EcpI18nUtil
					.localizedString("E0208.0006", "类实例化失败"), e);

		}

	}

	/**
	 * 取类的所有字段
	 * 
	 * @param cls
	 * @return Map
	 */
	public static Map getClassFieldMap(Class cls) {
		// Only fields declared by cls itself are included, never inherited ones. The result is not
		// cached here; getClassField does that.
		Map map = new ConcurrentHashMap();
		Field[] fields = cls.getDeclaredFields();
		Field fld = null;
		for (int i = 0; i < fields.length; i++) {
			fld = fields[i];
			map.put(fld.getName(), fld);
		}
		return map;
	}
	
	/**
	 * 取类中指定名称的字段
	 * 
	 * @param cls
	 * @param name
	 * @return Field
	 */
	public static Field getClassField(Class cls, String name){
		// The field map is cached under the class name. A missing name returns null without a
		// retry.
		ICache cache = getFieldCache();
		String key = cls.getName();
		Map map = null;
		if(cache != null){
			map = (Map) cache.get(key);
		}
		if(map == null){
			map = getClassFieldMap(cls);
			if(cache != null)
				cache.put(key, map);
		}
		return (Field) map.get(name);
	}
	
	/**
	 * Walks superclasses up to the root, and the nearest class that declares the name wins, so a
	 * subclass field hides a same-named parent field. Interface constants are not searched.
	 */
	public static Field getClassFieldIncludeSuperClass(Class cls, String name){
		Field fld = getClassField(cls, name);
		if(fld == null){
			Class parentCls = cls.getSuperclass();
			while(parentCls != null){
				fld= getClassField(parentCls, name);
				if(fld != null){
					break;
				}
				parentCls = parentCls.getSuperclass();
			}
		}
		return fld;
	}
	/**
	 * Stops before endSuperClass, so fields declared by endSuperClass itself are not searched.
	 */
	public static Field getClassFieldIncludeSuperClass(Class cls, String name, Class endSuperClass){
		Field fld = getClassField(cls, name);
		if(fld == null){
			Class parentCls = cls.getSuperclass();
			while(parentCls != endSuperClass){
				fld= getClassField(parentCls, name);
				if(fld != null){
					break;
				}
				parentCls = parentCls.getSuperclass();
			}
		}
		return fld;
	}
	
	public static Object getStaticAttribute(Class<?> cls,String attrName,boolean includeSuperClass){
		Field field = null;
		if(includeSuperClass){
			field = getClassFieldIncludeSuperClass(cls, attrName);
		}else{
			field = getClassField(cls, attrName);
		}
		if(field == null){
			return null;
		}
		// Instance fields are skipped and give null, since the read below uses no target object.
		if (!Modifier.isStatic(field.getModifiers())) {
			return null;
		}
		// The previous accessibility flag is saved and restored in finally, so the field's flag is
		// left as it was. An IllegalArgumentException is printed and the method still returns
		// null.
		boolean accessible = field.isAccessible();
		field.setAccessible(true);
		try {
			return field.get(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} finally {
			field.setAccessible(accessible);
		}
		return null;
	}
	public static void setStaticAttribute(Class<?> cls,String attrName,Object value,boolean includeSuperClass){
		Field field = null;
		if(includeSuperClass){
			field = getClassFieldIncludeSuperClass(cls, attrName);
		}else{
			field = getClassField(cls, attrName);
		}
		if(field == null){
			return;
		}
		if (!Modifier.isStatic(field.getModifiers())) {
			return;
		}
		// Mirrors getStaticAttribute: a missing or non-static field is ignored silently, and
		// accessibility is restored afterwards.
		boolean accessible = field.isAccessible();
		field.setAccessible(true);
		try {
			field.set(null, value);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return;
		} finally {
			field.setAccessible(accessible);
		}
	}

	/**
	 * Empty argument array for invoking zero-argument getters.
	 */
	public final static Object[] EMPTY = new Object[0];
    /**
     * Accepts an optional sign, digits, and an optional fraction with at least one digit: "-12.5"
     * and "+3" match, while "1e5", ".5" and "1." do not.
     */
    private static final String NUMBERREGEXP = "^[-+]?\\d+(\\.\\d+)?$";
	/**
	 * Suffix added to the simple class name to form the resource name read by getClassProperty.
	 */
	private static final String PROPERTYPREFIX = ".property";
	
	
	/**
	 * 获取对象的属性值
	 * 
	 * @param obj
	 * @param attrName
	 * @return Object 属性的值，如果未找到则返回null
	 */
	public static Object getAttribute(Object obj, String attrName) {
		Object result = null;

		// A property found by the Introspector but lacking a getter throws instead of falling back
		// to the field. If neither a property nor a field exists, null is returned.
		PropertyDescriptor pd = getPropertyDescriptor(obj, attrName);
		if (pd != null) {
			Method md = pd.getReadMethod();
			if (md != null) {
				try {
					result = md.invoke(obj, (Object[])EMPTY);
				} catch (Exception e) {
					throw new ReflectException("E0208.0004", EcpI18nUtil.localizedString("E0208.0004", "获取对象属性失败"), e);
				}
			} else {
				throw new ReflectException("E0208.0004", EcpI18nUtil.localizedString("E0208.0004", "获取对象属性失败"));
			}
		} else {
			// The field fallback searches superclasses as well, so private fields without
			// accessors are reachable by name.
			Field field = getClassFieldIncludeSuperClass(obj.getClass(), attrName);
			if (field != null) {
				boolean accessible = field.isAccessible();
				if(!accessible){
					field.setAccessible(true);
				}
				try {
					result = field.get(obj);
				} catch (Exception e) {
					throw new ReflectException("E0208.0004", EcpI18nUtil.localizedString("E0208.0004", "获取对象属性失败"), e);
				}
			}
		}
		return result;
	}
	
	/**
	 * 设置对象属性的值
	 * 
	 * @param obj
	 *            :对象
	 * @param attrName
	 *            :属性的名称
	 * @param value
	 *            ：属性的值
	 *  
	 */
	public static void setAttribute(Object obj, String attrName, Object value) {
		Method md = null;
		// With a setter, the value is first converted to the property type through ConvertUtil.
		// The field fallback assigns the raw value unconverted, and if neither is found nothing
		// happens.
		PropertyDescriptor pd = getPropertyDescriptor(obj, attrName);
		if (pd != null) {
			md = pd.getWriteMethod();
		}
		if (md != null) {
			try {
				md.invoke(obj, ConvertUtil.toClassObject(value, pd.getPropertyType()));
			} catch (Exception e) {
				throw new ReflectException("E0208.0004", EcpI18nUtil.localizedString("E0208.0004", "设置对象属性值失败"), e);
			}
		} else {
			Field field = getClassFieldIncludeSuperClass(obj.getClass(), attrName);
			if (field != null) {
				boolean accessible = field.isAccessible();
				if(!accessible){
					field.setAccessible(true);
				}
				try {
					field.set(obj, value);
				} catch (Exception e) {
					throw new ReflectException("E0208.0004", EcpI18nUtil.localizedString("E0208.0004", "设置对象属性值失败"), e);
				} finally {
					// Accessibility is reset only when this method changed it.
					if(!accessible){
						field.setAccessible(false);
					}
				}
			}
		}
		
	}	
	
    /**
     * 取对象多个属性的值
     * 
     * @param object
     *            对象
     * @param properties
     *            属性
     * @return 属性数组
     */
	public static Object[] getValues(Object object, String[] properties) {
		// Results keep the order of properties. The first failing read throws and ends the whole
		// call.
		Object[] results = new Object[properties.length];
		for (int i = 0; i < properties.length; i++) {
			results[i] = getAttribute(object, properties[i]);
		}
		return results;
	}	
	
	

    /**
     * 取基本类型的缺小值，如int:0,boolean:false
     * 
     * @param cls
     *            类型
     * @return Object
     */
	public static Object getPrimitiveTypeDefaultObject(Class cls) {
		return PrimitiveTypeDefault.getPrimitiveNullObject(cls);
	}

    /**
     * 判断属性的是否为初始值，如int：0,boolean:false
     * 
     * @param obj
     *            对象
     * @param cls
     *            类型
     * @return boolean
     */
	public static boolean isNullOrPrimitiveDefault(Object obj, Class cls) {
		if (obj == null) {
			return true;
		} else {
			// When cls is null, obj.getClass() is a wrapper class and never primitive, so a
			// non-null obj then gives false. The default comparison happens only for a primitive
			// cls such as int.class.
			Class tmpCls = cls;
			if (tmpCls == null) {
				tmpCls = obj.getClass();
			}
			if (tmpCls.isPrimitive()) {
				return obj.equals(getPrimitiveTypeDefaultObject(tmpCls));
			} else {
				return false;
			}
		}
	}


    /**
     * 取指定名称的字段值（包括父类的字段）
     * 
     * @param object
     *            对象
     * @param name
     *            字段名称
     * @return Object
     */

	public static Object getFieldValue(Object object, String name) {
		// Unlike getAttribute, bean getters are skipped and the field is read directly, and its
		// accessibility is left enabled.
		Field fld = getClassFieldIncludeSuperClass(object.getClass(), name);
		if (fld != null) {
			try {
				fld.setAccessible(true);
				return fld.get(object);
			} catch (Exception e) {
				throw new ReflectException("E0208.0004", EcpI18nUtil
						.localizedString("E0208.0004", "获取某对象的字段值失败"), e);
			}
		} else {
			return null;
		}
	}

    /**
     * 判断是简单的类型（数字，字符串，boolean，null）
     * 
     * @param cls类型
     * @return boolean
     */
	public static boolean isSimpleClass(Class cls) {
		// isNull receives the class itself, so it only adds true for a null cls.
		return isNumber(cls) || isString(cls) || isBoolean(cls) || isNull(cls);
	}

    /**
     * 判断是否是简单的对象（数字，字符串，boolean，null）
     * 
     * @param obj
     *            对象
     * @return boolean
     */
	public static boolean isSimpleObject(Object obj) {
		if (obj == null) {
			return false;
		} else {
			return isSimpleClass(obj.getClass());
		}
	}

	/**
	 * 判断类中是否存在属性
	 * 
	 * @param cls
	 * @param attrName
	 * @return boolean
	 */
	public static boolean isAttributeExists(Class cls, String attrName) {
		PropertyDescriptor pd = getPropertyDescriptor(cls, attrName);
		return (pd != null);
	}

	/**
	 * 判断对象中是否存在属性
	 * 
	 * @param object
	 * @param attrName
	 * @return boolean
	 */
	public static boolean isAttributeExists(Object object, String attrName) {
		Assert.check(object != null);
		Class cls = object.getClass();
		boolean ret = isAttributeExists(cls,attrName);
		return ret;
	}

	/**
	 * 是否是数字或者可以转化为数字的字符串
	 * @param object
	 * @return 对象是否为数值或者是可转化为数值的字符串
	 */
	public static boolean isNumber(Object object) {
		// Strings are tested against NUMBERREGEXP. Any Number instance, including BigDecimal,
		// gives true, while other objects and null give false.
		if (object != null && object instanceof String) {
			return ((String) object).matches(NUMBERREGEXP);
		} if (object != null && object.getClass() == byte.class || object != null && object.getClass() == short.class || object != null && object.getClass() == int.class
				|| object != null && object.getClass() == long.class || object != null && object.getClass() == float.class || object != null && object.getClass() == double.class) {
			return true;
		}
		return (object instanceof Number);
	}

	/**
	 * 是否属于数字类型
	 * 
	 * @param clazz
	 * @return boolean
	 */
	public static boolean isNumber(Class clazz) {
		// Number.isAssignableFrom covers the wrapper classes and other Number subclasses,
		// alongside the six numeric primitives.
		return clazz != null
				&& (byte.class.isAssignableFrom(clazz)
						|| short.class.isAssignableFrom(clazz)
						|| int.class.isAssignableFrom(clazz)
						|| long.class.isAssignableFrom(clazz)
						|| float.class.isAssignableFrom(clazz)
						|| double.class.isAssignableFrom(clazz) || Number.class
						.isAssignableFrom(clazz));
	}

	/**
	 * 是否是字符
	 * @param obj
	 * @return boolean
	 */
	public static boolean isString(Object obj) {
		// True for String and Character instances; null and other objects give false.
		if (obj instanceof String || obj instanceof Character || obj != null && obj.getClass() == char.class || !(obj == null || !String.class.isAssignableFrom(obj.getClass()))) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是字符
	 * 
	 * @param clazz
	 * @return boolean
	 */
	public static boolean isString(Class clazz) {
		return clazz != null
				&& (String.class.isAssignableFrom(clazz)
						|| char.class.isAssignableFrom(clazz) || Character.class
						.isAssignableFrom(clazz));
	}
	
	/**
	 * 是否是BOOLEAN
	 * 
	 * @param clazz
	 * @return boolean
	 */
	public static boolean isBoolean(Class clazz) {
		return clazz != null
				&& (boolean.class.isAssignableFrom(clazz)
						|| Boolean.class.isAssignableFrom(clazz));
	}

	/**
	 * 是否是BOOLEAN
	 * 
	 * @param obj
	 * @return boolean
	 */
	public static boolean isBoolean(Object obj) {
		if (obj instanceof Boolean || obj != null && obj.getClass() == boolean.class) {
			return true;
		}
		return false;
	}

	/**
	 * 判断对象是否为null
	 * @param obj
	 * @return boolean
	 */
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/**
	 * 取数组的类，如果不是数组类返回本身
	 * 
	 * @param cls
	 * @return Class
	 */
	public static Class getArrayClassComponentType(Class cls) {
		// Strips every array level, so int[][] gives int and String[] gives String.
		if (!cls.isArray()) {
			return cls;
		}
		Class componentType;
		for (componentType = cls.getComponentType(); componentType.isArray(); componentType = componentType.getComponentType()) {
			// Nothing to do
		}
		return componentType;
	}
	
	/**
	 * Cache name for per-class property-file maps. The same cache also holds the merged maps under
	 * keys ending in INCLUDESUPPERCLASS.
	 */
	private static final String FIELDMAPCACHEKEY = 
			StringUtil.genCacheName("system", "fieldMap");
	
	
	

	/**
	 * Suffix that keeps merged hierarchy entries apart from single-class entries in the same
	 * cache.
	 */
	private static final String INCLUDESUPPERCLASS = "_INCLUDESUPPER";

	/**
	 * 取类的属性集合（相关配置文件说明请参考配置文档，此方法返回配置文件中的所有属性及值）
	 */
	public static Map getClassProperty(Class cls) {
		ICache cache = getFieldMapCache();
		String keyName = cls.getName();
		Map result = null;
		if (cache != null) {
			result = (Map) cache.get(keyName);
		}
		if (result != null) {
			// An empty cached map marks a class known to have no usable file, so null is returned
			// without reading again.
			if (result.size() == 0)
				return null;
			return result;
		}
		String name = getClassSimpleName(cls) + PROPERTYPREFIX;
		// The relative resource name resolves against the package of cls: class com.a.B reads
		// com/a/B.property.
		InputStream stream = cls.getResourceAsStream(name);
		if (stream != null) {
			try {
				try {
					Properties props = new Properties();
					props.load(stream);
					// A file that loads but is empty is cached as an empty map, so the first call
					// returns it and later calls return null.
					if (cache != null)
						cache.put(keyName, props);
					return props;
				} catch (Exception e) {
					throw new ReflectException("E0208.0017", EcpI18nUtil
							.localizedString("E0208.0017", "取类的属性文件失败"), e);
				}
			} finally {
				StreamUtil.closeStream(stream);
			}
		} else {
			// 为空时设置值，防止系统 重复找不到的文件
			if (cache != null)
				cache.put(keyName, new ConcurrentHashMap());
		}
		return null;
	}
	
	
	/**
	 * 取类的属性集合（相关配置文件说明请参考配置文档，包括父类配置文件信息）
	 */
	public static Map getClassPropertyIncludeSuperClass(Class cls, Class beforeSupperClass) {
		ICache cache = getFieldMapCache();
		// Only the class name forms the key; beforeSupperClass is not part of it, so the first
		// cached merge is reused for any bound.
		String keyName = cls.getName() + INCLUDESUPPERCLASS;

		Map result = null;
		if (cache != null) {
			result = (Map) cache.get(keyName);
		}
		if (result != null) {
			if (result.size() == 0)
				return null;
			return result;
		}
		// 向上寻找父类
		Class checkSupperClass = beforeSupperClass;
		if(checkSupperClass == null){
			checkSupperClass =  Object.class;
		}
		List supperList = new ArrayList();
		Class parentClass = cls.getSuperclass();
		// Collected farthest parent first. The loop stops at either bound, whichever comes first.
		while(parentClass != checkSupperClass && parentClass != Object.class){
			supperList.add(0, parentClass);
			parentClass = parentClass.getSuperclass();
		}
		supperList.add(cls);
		Map resultsMap = new ConcurrentHashMap();
		Iterator it = supperList.iterator();
		Map map = null;
		while(it.hasNext()){
			Class tmpCls = (Class) it.next();
			map = getClassProperty(tmpCls);
			if(map != null){
				// Later classes overwrite earlier keys, so the subclass's file takes precedence
				// over its ancestors'.
				resultsMap.putAll(map);
			}
		}
		// Unlike getClassProperty, an empty merge is returned as an empty map on the first call
		// and as null on cached calls.
		if(cache != null){
			cache.put(keyName, resultsMap);
		}
		return resultsMap;
	}
	
	public static Class[] getClass(Object[] instances){
		// A null element maps to Object.class, which shapes the exact-key lookup in getMethod.
		Class[] cls = new Class[instances.length];
		Object obj = null;
		for(int i=0;i<instances.length;i++){
			obj = instances[i];
			if(obj != null){
				cls[i] = obj.getClass();
			}else{
				cls[i] = Object.class;
			}
		}
		return cls;
	}
	
	
	private static final Object[] EMPTYARGS = new Object[0];
	/**
	 * 调用类的方法
	 * 
	 * @param instance
	 * @param methodName
	 * @param args
	 *            调用方法的参数
	 * @return Object
	 */
	public static Object callMethod(Object instance, String methodName,
			Object[] args) {
		// A Class passed as the instance is treated as a static call on that class.
		if (instance instanceof Class) {
			return callMethod((Class) instance, methodName, args);
		}
		Object[] callParams = args;
		if (callParams == null) {
			callParams = EMPTYARGS;
		}

		Class[] types = getClass(callParams);
		// 搜索对象里的方法,第一次为精确匹配
		Method method = getMethod(instance, methodName, types);
		if (method != null) {
			try {
				// Needed because the method map also holds non-public declared methods. Exceptions
				// thrown by the method itself arrive wrapped and are rethrown as ReflectException.
				method.setAccessible(true);
				return method.invoke(instance, callParams);
			} catch (Exception e) {
				throw new ReflectException("E0208.0005", EcpI18nUtil
						.localizedString("E0208.0005",
								"调用方法失败"), e);
			}
		}

		// Null here means no matching method; it cannot be told apart from a method that returned
		// null or void.
		return null;
	}
	/**
	 * 调用类的方法
	 * 
	 * @param cls
	 * @param methodName
	 * @param args
	 * @return Object
	 */
	public static Object callMethod(Class cls, String methodName,
			Object[] args) {
		Object[] callParams = args;
		if (callParams == null) {
			callParams = EMPTYARGS;
		}

		Class[] types = getClass(callParams);
		// 搜索对象里的方法,第一次为精确匹配
		Method method = getMethod(cls, methodName, types);
		if (method != null) {
			try {
				method.setAccessible(true);
				// The null target means only static methods succeed. An instance method makes
				// invoke throw NullPointerException, which is wrapped in ReflectException.
				return method.invoke(null, callParams);
			} catch (Exception e) {
				throw new ReflectException("E0208.0005", EcpI18nUtil
						.localizedString("E0208.0005",
								"调用方法失败"), e);
			}
		}

		return null;
	}
	
	public static Set<Class<?>> serachInBundle(URL url,String[] scanPackages,Class<?>[] annotationClasses){
		AnnotationDB annotationDB = new AnnotationDB();
		Set<Class<?>> result = new HashSet<Class<?>>();
		try {
			if(scanPackages != null && scanPackages.length > 0){
				annotationDB.setScanPackages(scanPackages);
			}
			// After scanning, getAnnotationIndex maps each annotation class name to the names of
			// classes carrying it.
			annotationDB.scanArchives(new URL[]{url});
			for(int i=0;i<annotationClasses.length;i++){
				Set s = annotationDB.getAnnotationIndex().get(annotationClasses[i].getName());
				if(s != null){
					Iterator it = s.iterator();
					while(it.hasNext()){
						String className = (String)it.next();
						try {
							// Classes are loaded through the loader that defined ClassUtil. A load
							// failure throws FindException, which the outer catch logs before
							// returning the classes gathered so far.
							result.add(ClassUtil.getClass(className));
						} catch (ClassNotFoundException e) {
							if (log.isErrorEnabled()){
								log.error("获取类失败！className为" + className);
							}
							throw new FindException("E0208.0023", EcpI18nUtil.localizedString("E0208.0023", "获取类失败"), e);
						}
					}
				}
			}
		} catch (Exception e) {
			if (log.isErrorEnabled()){
				log.error("获取类失败！bundle为",e);
			}
		}
		return result;
	}
	public static Set<Class<?>> serachInBundle(Bundle bundle,String[] scanPackages,Class<?>[] annotationClasses){
		// The bundle path is read reflectively and prefixed with "file:" (or "file:/" when it does
		// not start with a slash) to form the URL that is scanned.
		String bundlePath = (String) ClassUtil.callMethod(bundle, "getBundlePath", null);
		// A null path from callMethod still yields the URL text "file:/null".
		String jarFile = ((bundlePath != null && bundlePath.startsWith("/")) ? "file:" : "file:/") + bundlePath;
		URL jarURL;
		try {
			jarURL = new URL(jarFile);
		} catch (MalformedURLException e) {
			if (log.isErrorEnabled()){
				log.error("获取类失败！bundle为",e);
			}
			throw new RuntimeException(e);
		}
		return serachInBundle(jarURL,scanPackages,annotationClasses);
	}
	
	
    /**
     * The argument at index is reduced to its raw type when parameterized; a type variable or
     * wildcard gives null. For Foo extends Base<List<String>, T>, index 0 gives List and index 1
     * gives null. An index past the arguments throws ArrayIndexOutOfBoundsException.
     */
    private static Class<?> getActualGenericType(Type superType, int index) {
        if (superType instanceof ParameterizedType) {
        	Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
            Type type = types[index];
            if(type instanceof ParameterizedType){
            	type = ((ParameterizedType)type).getRawType();
            }
            if (type instanceof Class) {
                return (Class) type;
            }
        }
        return null;
    }

    /**
     * A superclass that is not parameterized yields an empty array.
     */
    public static Class<?>[] getActualGenericTypes(Class<?> clazz){
        Type superClass = clazz.getGenericSuperclass();
        return getActualGenericTypes(superClass);
    }

    public static Class<?>[] getActualGenericTypes(Class<?> clazz,Class<?> interfaceClass) {
        // Only interfaces declared directly by clazz are searched. Interfaces inherited through
        // superclasses or superinterfaces are not found, and a miss yields an empty array.
        Type[] types = clazz.getGenericInterfaces();
        Type superInterface = getMatchedGenericType(types,interfaceClass);
		return getActualGenericTypes(superInterface);
	}


	/**
	 * Returns the first parameterized interface whose raw type equals interfaceClass. A raw,
	 * non-generic implementation is skipped.
	 */
	private static ParameterizedType getMatchedGenericType(Type[] types, Class<?> interfaceClass) {
		for (Type type : types) {
            if (type instanceof ParameterizedType) {
            	ParameterizedType pt = (ParameterizedType) type;
                if (pt.getRawType().equals(interfaceClass)) {
                	return pt;
                }
            }
        }
		return null;
	}

	private static Class<?>[] getActualGenericTypes(Type superType) {
		if (superType instanceof ParameterizedType) {
        	Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
        	// The result has one entry per type argument. Arguments that are neither classes nor
        	// parameterized types are left null in place, so positions still line up.
        	Class<?>[] classes = new Class[types.length];
        	for(int i=0;i<types.length;i++){
        		Type type = types[i];
        		if(type instanceof ParameterizedType){
        			type = ((ParameterizedType)type).getRawType();
        		}
        		if (type instanceof Class) {
        			classes[i] = (Class) type;
        		}else{
        			classes[i] = null;
        		}
        	}
                return classes;
        }
		return new Class<?>[0];
	}

	/**
	 * Returns null when clazz does not directly implement interfaceClass with type arguments.
	 */
	public static Class<?> getAcutalGenericType(Class<?> clazz,Class<?> interfaceClass, int index) {
        Type[] types = clazz.getGenericInterfaces();
        Type superInterface = getMatchedGenericType(types,interfaceClass);
        return getActualGenericType(superInterface,index);
    }
    public static Class<?> getAcutalGenericType(Class<?> clazz,int index) {
        Type superClass = clazz.getGenericSuperclass();
        return getActualGenericType(superClass,index);
    }
    
}
