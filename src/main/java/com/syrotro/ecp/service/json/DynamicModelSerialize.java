/*
 * Connects IDynamicModelSerialize to JSONUtil: models are written as JSON text and parsed back
 * into the Java type the caller gives.
 */
package com.syrotro.ecp.service.json;

import com.syrotro.ecp.framework.model.dynamic.IDynamicModelSerialize;
import com.syrotro.ecp.service.tool.JSONUtil;

import java.lang.reflect.Type;

public class DynamicModelSerialize implements IDynamicModelSerialize {

	@Override
	public String writeToString(Object model) {
		return JSONUtil.toJsonString(model);
	}
	
	@Override
	public Object readToString(String json, Type javaType) {
		return JSONUtil.fromJsonString(json, javaType);
	}

}
