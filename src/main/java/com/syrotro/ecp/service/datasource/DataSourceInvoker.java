/*
 * Sets up and clears the data source choice around a service call. before() records the call in
 * DatasourceInvokerHolder and stores a data source name for the current thread in
 * DataSourceSwapper. after() removes the message's "jndi-ds" entry and resets that thread value.
 * Both methods act only when swapping is enabled and both service code and name are non-empty, and
 * both always return true. They must run as a pair on the same thread, because the name is kept in
 * a ThreadLocal.
 */
package com.syrotro.ecp.service.datasource;

import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.DataSourceUtil;
import com.syrotro.ecp.service.tool.StringUtil;

/**
 * 数据源设置拦截器
 */
public class DataSourceInvoker {
	private static final IEcpLog LOG = EcpLogFactory.getLog(DataSourceInvoker.class);
	
	public boolean before(ServiceMessage message) {
		String serviceCode = message.getServiceCode();
		String serviceName = message.getServiceName();
		if (DataSourceUtil.isDataSourceSwapEnable() 
			&& StringUtil.isNotEmptyString(serviceCode) 
			&& StringUtil.isNotEmptyString(serviceName)) {
			// Stored under the key code + "." + name. Each call fires a count event, but it is
			// counted only if statistics were enabled for that key.
			DatasourceInvokerHolder.INSTANCE.put(serviceCode, serviceName);
			Object jndi = message.get("jndi-ds");
			if (LOG.isInfoEnabled()) {
				LOG.info("主从库切换拦截开始,前置拦截服务名称[" + message.getServiceCode() + "],方法名称[" + message.getServiceName()+"]");
			}
			// With no "jndi-ds" entry the thread uses "fmismain"; otherwise the entry's toString()
			// names the data source to route to.
			if (null == jndi) {
				DataSourceSwapper.INSTANCE.set("fmismain");
			} else {
				DataSourceSwapper.INSTANCE.set(jndi.toString());
			}
		}
		return true;
	}
	
	public boolean after(ServiceMessage message) {
		String serviceCode = message.getServiceCode();
		String serviceName = message.getServiceName();
		if (DataSourceUtil.isDataSourceSwapEnable() 
			&& StringUtil.isNotEmptyString(serviceCode) 
			&& StringUtil.isNotEmptyString(serviceName)) {
			message.set("jndi-ds", null);
			if (LOG.isInfoEnabled()) {
				LOG.info("主从库切换拦截结束,后置拦截服务名称[" + message.getServiceCode() + "],方法名称[" + message.getServiceName()+"]");
			}
			// Resetting matters: a value left on this thread would still steer later
			// DataSourceWrapper lookups on the same thread away from the main source.
			if (DataSourceSwapper.INSTANCE.get() != null) {
				DataSourceSwapper.INSTANCE.set(null);
			}
		}
		return true;
	}
}
