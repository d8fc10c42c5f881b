/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * finds the implementations of an interface through java.util.ServiceLoader (files
 * META-INF/services/<interface name>), and reads a field by reflection.
 */
package com.syrotro.ecp.framework.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

public final class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * @return a new instance of every registered implementation, in a list the caller may change
	 */
	public static <T> List<T> findObjectByInterface(Class<T> intf) {
		List<T> found = new ArrayList<T>();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = intf.getClassLoader();
		}
		for (T impl : ServiceLoader.load(intf, loader)) {
			found.add(impl);
		}
		return found;
	}

	/**
	 * @return the value of the named field, declared in the object's class or a superclass; null
	 *         when the object is null, has no such field or the field cannot be read
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		if (obj == null) {
			return null;
		}
		for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Field field = cls.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
