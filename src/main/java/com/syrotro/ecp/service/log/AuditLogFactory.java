/*
 * Builds an audit log by loading one fixed implementation class by name and instantiating it
 * through reflection. If that fails, it falls back to DefaultAuditLogImpl.
 */
package com.syrotro.ecp.service.log;

import com.syrotro.ecp.service.tool.ClassUtil;

/**
 *<p>Description: [ 功能描述：获取审计日志对象工厂]</p>
 */
public abstract class AuditLogFactory {
	
	/** LOG */
	private static IEcpLog log = EcpLogFactory.getLog(AuditLogFactory.class);

	/**  审计日志类名. */
	private static final String AUDITLOGIMPL_CLASSNAME = "com.syrotro.ecp.component.audit.impl.AuditLogImpl";
	
	/**
	 * 禁止外部实例化.
	 */
	private AuditLogFactory(){
		
	}
	
	/**
	 * 动态创建审计日志对象，如果当前没有审计日志实现包，那么使用默认的实现.
	 * 
	 * @return IAuditLog 审计日志接口
	 */
	public static IAuditLog getAuditLog(){
		IAuditLog auditLog = null;
		try {
			Class<?> clazz = ClassUtil.getClass(AUDITLOGIMPL_CLASSNAME);
			auditLog = (IAuditLog)clazz.newInstance();
		} catch (Exception e) {
			// Any Exception from loading, instantiating or casting is handled here, so the caller
			// still gets a usable default log.
			if(log.isErrorEnabled()){
				log.error("获取审计日志对象失败，使用默认的审计日志对象",e);
			}
			// Each call creates a new instance, and nothing is cached.
			auditLog = new DefaultAuditLogImpl();
		}
		return auditLog;
	}

}
