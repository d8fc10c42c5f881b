package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 服务消息上下文：用于存放服务调用过程中的临时数据，包括输入的服务消息、输出的服务消息、架构自用的数据、临时数据等。
 *
 */
public class ServiceContext implements Serializable {

	/**
	 * Message key under which the current tenant id travels with a request.
	 */
	public static final String TENANT_ID_KEY = "tenantId";
	private static final long serialVersionUID = -7821093769128835233L;
	private ServiceMessage request;//请求消息
	private ServiceMessage response;//响应消息
	private String resultCode;//执行结果代码
	private String resultMsg;//执行结果信息
	
	/**
	 * Not synchronized; one context is meant to be used by one thread at a time.
	 */
	private Map<String, Object> properites = new HashMap<String, Object>(); //context信息
	
	/**
	 * Holds one context per thread; pooled threads keep their last value until cleared.
	 */
	private static ThreadLocal<ServiceContext> contextHolder = new ThreadLocal<ServiceContext>();
	
	/**
	 * Sets the value to null rather than removing it, so getContext returns null afterwards.
	 */
	public static void clearContext(){
		contextHolder.set(null);
	};
	
	public static ServiceContext getContext() {
		return contextHolder.get();
	};
	
	public static void setContext(ServiceContext context) {
		contextHolder.set(context);
	}

	public void setProperty(String name, Object value) {
		properites.put(name, value);
	}


	public Object getProperty(String name) {
		return properites.get(name);
	}


	/**
	 * Returns a copy of the names taken at call time; later puts are not reflected.
	 */
	public String[] getPropertyNames() {
		return properites.keySet().toArray(new String[0]);
	}

	
	/**
	 * @return the properites
	 */
	public Map<String, Object> getProperites() {
		// Returns the live map, so changes made by callers alter this context.
		return properites;
	}

	/**
	 * @param newproperites the properites to set
	 */
	public void setProperites(Map<String, Object> newproperites) {
		properites = newproperites;
	}

	/**
	 * @return the request
	 */
	public ServiceMessage getRequest() {
		return request;
	}

	/**
	 * @param newrequest the request to set
	 */
	public void setRequest(ServiceMessage newrequest) {
		request = newrequest;
	}

	/**
	 * @return the response
	 */
	public ServiceMessage getResponse() {
		return response;
	}

	/**
	 * @param newresponse the response to set
	 */
	public void setResponse(ServiceMessage newresponse) {
		response = newresponse;
	}

	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * @param newresultCode the resultCode to set
	 */
	public void setResultCode(String newresultCode) {
		resultCode = newresultCode;
	}

	/**
	 * @return the resultMsg
	 */
	public String getResultMsg() {
		return resultMsg;
	}

	/**
	 * @param newresultMsg the resultMsg to set
	 */
	public void setResultMsg(String newresultMsg) {
		resultMsg = newresultMsg;
	}

}
