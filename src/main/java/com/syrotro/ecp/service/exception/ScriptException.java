/*
 * Reports script failures under one fixed error code. The text is built through
 * EcpI18nUtil.localizedString with a pattern whose {0} receives the given message or the cause's
 * message.
 */
package com.syrotro.ecp.service.exception;

import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class ScriptException extends EcpRuntimeException{
	
	private static final long serialVersionUID = 662495891146181907L;

	public ScriptException(String message){
		super("ecp.core.rule.ScriptException", 
					EcpI18nUtil.localizedString(
							"ecp.core.rule.ScriptException",
							"脚本运行时异常：{0}", message));
	}
	
	/**
	 * With a Throwable as third argument, the parent constructor that takes a cause is chosen, so
	 * e is chained.
	 */
	public ScriptException(Throwable e){
		super("ecp.core.rule.ScriptException", 
				EcpI18nUtil.localizedString(
						"ecp.core.rule.ScriptException",
						"脚本运行时异常：{0}", e.getMessage()),
				e);
	}
	
	public ScriptException(String message, Throwable e){
		super("ecp.core.rule.ScriptException", 
				EcpI18nUtil.localizedString(
						"ecp.core.rule.ScriptException",
						"脚本运行时异常：{0}", message),
				e);
	}

}
