/*
 * Stand-in for the platform's core framework module (com.syrotro.ecp.core.framework), which is not
 * available: reading and writing one attribute of a data model. The i18n resource service loads it
 * by name and resolves dotted and indexed paths itself, so it only passes a single attribute name:
 * a map key for a map, a bean property otherwise.
 */
package com.syrotro.ecp.core.framework.tool;

import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public final class DataModelUtil {

	private DataModelUtil() {
	}

	/**
	 * @return the value, or null when the model has no such readable attribute
	 */
	public static Object getAttribute(Object model, String name) {
		if (model instanceof Map) {
			return ((Map<?, ?>) model).get(name);
		}
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(model);
		return wrapper.isReadableProperty(name) ? wrapper.getPropertyValue(name) : null;
	}

	@SuppressWarnings("unchecked")
	public static void setAttribute(Object model, String name, Object value) {
		if (model instanceof Map) {
			((Map<String, Object>) model).put(name, value);
		} else {
			PropertyAccessorFactory.forBeanPropertyAccess(model).setPropertyValue(name, value);
		}
	}
}
