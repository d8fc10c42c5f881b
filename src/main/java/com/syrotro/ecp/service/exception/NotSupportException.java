/*
 * Exception with a fixed code whose message comes from EcpI18nUtil.localizedString, called with
 * that same code as key and a literal Chinese string; it takes no arguments.
 */
package com.syrotro.ecp.service.exception;

import com.syrotro.ecp.service.exception.res.ExceptionResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class NotSupportException extends EcpRuntimeException{
	
	private static final long serialVersionUID = 1L;

	public NotSupportException(){
		super(ExceptionResConst.NOTSUPPORTEXCEPTION,
				EcpI18nUtil.localizedString(ExceptionResConst.NOTSUPPORTEXCEPTION
						, "不支持的操作")
				);
	}

}
