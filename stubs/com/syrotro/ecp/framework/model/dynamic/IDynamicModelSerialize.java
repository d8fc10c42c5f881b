/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the JSON serializer for dynamic models (implemented by json/DynamicModelSerialize).
 */
package com.syrotro.ecp.framework.model.dynamic;

import java.lang.reflect.Type;

public interface IDynamicModelSerialize {

	String writeToString(Object model);

	/**
	 * Parses the JSON text into an object of the given type.
	 */
	Object readToString(String json, Type javaType);
}
