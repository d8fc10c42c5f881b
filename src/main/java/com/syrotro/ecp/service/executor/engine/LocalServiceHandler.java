/*
 * Runs a local service call and puts the callee's return value into a new response message. A
 * request that carries its own Method and target object is invoked reflectively. Any other request
 * finds its target through OSGi by service code and calls the method named by the service name.
 * When the session flag is set, the session and data bus are rebuilt from the request around the
 * call.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.executor.DefaultServiceMessage;
import com.syrotro.ecp.service.executor.LocalServiceMessage;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.SystemException;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The handler for executing the local service.
 *
 */
public class LocalServiceHandler implements ServiceHandler {
	private Log log = LogFactory.getLog(getClass());

	@Override
	public ServiceMessage service(ServiceMessage request) throws Exception {
		ServiceMessage response = new DefaultServiceMessage();
		// Only the presence of the session flag counts; its value is not read.
		boolean flag = (request.get(SessionServiceFilter.SESSION_FILTER_FLAG) != null);
		try {
			log.debug(Thread.currentThread().getName());
			// A request whose type is not local, or that lacks a code or name, gets back an empty
			// response rather than an error.
			if ("local".equals(request.getServiceType()) && StringUtil.isNotEmpty(request.getServiceCode()) && StringUtil.isNotEmpty(request.getServiceName())) {
				if (flag) {
					SessionServiceFilter.createSessionAndDataBus(request);
				}
				Object target;
				if (request instanceof LocalServiceMessage) {
					target = ((LocalServiceMessage) request).getObject();
					Method method = ((LocalServiceMessage) request).getMethod();
					method.setAccessible(true);
					response.setContent(method.invoke(target, request.getParameters()));
				} else {
					target = OSGiUtil.getService(request.getServiceCode());
					// If OSGi has no service for the code, the response comes back with no
					// content.
					if (target != null) {
						log.info("local service name: " + target);
						response.setContent(ClassUtil.callMethod(target, request.getServiceName(), request.getParameters()));
					}
				}
				if (flag) {
					SessionServiceFilter.clearSessionAndDataBus(request);
				}
			}
		} catch (Throwable t) {
			log.error("Invoke local service:" + request.getServiceCode() + " failed!", t);
			// Reflection wraps the service's own exception. A RuntimeException cause is rethrown
			// unwrapped. A checked cause falls through, and the whole InvocationTargetException is
			// wrapped in SystemException.
			if (t instanceof InvocationTargetException) {
				Throwable throwable = ((InvocationTargetException) t).getCause();
				if (throwable instanceof RuntimeException) {
					throw (RuntimeException) throwable;
				}
			} else if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new SystemException(t);
		} finally {
			// Runs on every path, so a data source picked for this call never stays on the thread.
			DataSourceSwapper.INSTANCE.set(null);
			if(flag){
				SessionServiceFilter.clearSessionAndDataBus(request);
			}
		}
		return response;
	}
}
