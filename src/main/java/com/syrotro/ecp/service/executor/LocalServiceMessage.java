/*
 * Service message that also carries a target object and a reflective Method beside the inherited
 * fields.
 */
package com.syrotro.ecp.service.executor;

import java.lang.reflect.Method;

public class LocalServiceMessage extends DefaultServiceMessage {

	/** UID为  -3549408934922521724*/
	private static final long serialVersionUID = -3549408934922521724L;

	private Object object;

	private Method method;

	/**
	 * Shadows the parent field, and the overridden accessors use this one, so getServiceType
	 * reports local while the parent's copy keeps default.
	 */
	private String serviceType = "local"; // 服务类型

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	@Override
	public String getServiceType() {
		return serviceType;
	}

	@Override
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
