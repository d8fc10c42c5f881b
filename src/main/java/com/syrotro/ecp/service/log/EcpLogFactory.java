package com.syrotro.ecp.service.log;

import com.syrotro.ecp.service.internal.log.EcpAccessLogImpl;
import com.syrotro.ecp.service.internal.log.EcpInvokeLogImpl;
import com.syrotro.ecp.service.internal.log.EcpLogImpl;

import org.slf4j.LoggerFactory;

/**
 * 
 *<p>Description: [ 功能描述：获取日志对象工厂]</p>
 */
public abstract class EcpLogFactory {
	
    private EcpLogFactory(){
		
	}
    
	/**
	 * 获取日志对象.
	 * 
	 * @param cls 类对象
	 * @return IEcpLog 日志接口对象
	 */
	public static IEcpLog getLog(Class<?> cls) {
		return getLog(cls.getName());
	}
	
	/**
	 * 获取访问日志对象.
	 * 
	 * @param cls 类对象
	 * @return 访问日志对象
	 */
	public static IEcpAccessLog getAccessLog(Class<?> cls) {
		return getAccessLog(cls.getName());
	}
	
	/**
	 * 获取负责记录方法调用的日志对象.
	 * 
	 * @param cls 类对象
	 * @return 方法调用日志对象 日志对象
	 */
	public static IEcpInvokeLog getInvokeLog(Class<?> cls) {
	    return getInvokeLog(cls.getName());
	}

	/**
     * 获取负责记录方法调用的日志对象.
     * 
     * @param className 类对象名称
     * @return 方法调用日志对象 日志对象
     */
	public static IEcpInvokeLog getInvokeLog(String className) {
        // className is ignored: all invoke logs share the single "method-invoke" logger.
        EcpInvokeLogImpl log = new EcpInvokeLogImpl();
        log.setLog(LoggerFactory.getLogger("method-invoke"));
        return log;
    }
		
	/**
	 * 获取日志对象.
	 * 
	 * @param className 类对象类名
	 * @return 日志接口对象 日志对象
	 */
	public static IEcpLog getLog(String className) {
		// Logger name and the name given to EcpLogImpl are the same class name here, unlike
		// getSystemLog.
		EcpLogImpl log = new EcpLogImpl(className);
		log.setLog(LoggerFactory.getLogger(className));
		return log;
	}

	
	/**
	 * Gets accss log.
	 * 
	 * @param className the class name
	 * @return the accss log
	 */
	public static IEcpAccessLog getAccessLog(String className) {
		// className is ignored: all access logs share the single "http-access" logger.
		EcpAccessLogImpl log = new EcpAccessLogImpl();
		log.setLog(LoggerFactory.getLogger("http-access"));
		return log;
	}

	/**
	 * 获取日志对象，用于记录系统相关信息.
	 * 
	 * @param cls 类对象
	 * @return log 系统日志对象
	 */
	public static IEcpLog getSystemLog(Class<?> cls) {
		return getSystemLog(cls.getName());
	}

	/**
	 * 获取日志对象，用于记录系统相关信息.
	 * 
	 * @param className 类名称
	 * @return log 系统日志对象
	 */
	public static IEcpLog getSystemLog(String className) {
		// Only the EcpLogImpl name gets the "system." prefix, for example "system.a.B"; the
		// underlying logger stays plain "a.B", so level settings on the class name still apply.
		StringBuilder sb = new StringBuilder("system.");
		sb.append(className);
		String newClassName = sb.toString();
		EcpLogImpl log = new EcpLogImpl(newClassName);
		log.setLog(LoggerFactory.getLogger(className));
		return log;
	}
	
}
