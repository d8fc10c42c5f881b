/*
 * Signals that no handler exists for a service type. It carries the fixed error code
 * SYS_NO_SERVICE_HANDLER and exposes that type as its single message argument.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.SystemException;

public class NoServiceHandlerException extends SystemException {
	private static final long serialVersionUID = -5340708906101133722L;

	public static final String ERROR_CODE = "SYS_NO_SERVICE_HANDLER";

	private String serviceType;

	public NoServiceHandlerException(String newserviceType) {
		super(ERROR_CODE);
		serviceType = newserviceType;
	}

	public String getServiceType() {
		return serviceType;
	}

	@Override
	public Object[] getArguments() {
		return new Object[]{serviceType};
	}
}
