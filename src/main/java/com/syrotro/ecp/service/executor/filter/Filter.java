/*
 * Wraps one before, after or around filter annotation found on a class and runs it against a
 * ServiceMessage. Each instance holds the annotation given to its constructor. canInvoke decides
 * from the only and except lists whether the filter applies to an action, and beforeInvoke or
 * afterInvoke then creates the named service class reflectively and calls the configured method
 * with the message. Short names in shortService stand for full class names. A Boolean result is
 * passed back, and any other result counts as true.
 */
package com.syrotro.ecp.service.executor.filter;

import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.tool.ClassUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理拦截过滤器注解的辅助类 
 * 
 */
public class Filter {
	/**
	 * 与拦截过滤器关联的Controller类
	 */
	private Class<?> clasz;
	/**
	 * 前置拦截器
	 */
	private BeforeFilter beforeFilter;
	/**
	 * 后置拦截器
	 */
	private AfterFilter afterFilter;
	/**
	 * 环绕拦截器
	 */
	private AroundFilter aroundFilter;
	
	public static final String DEFAULT_BEFORE = "before";
	public static final String DEFAULT_AFTER = "after";
	
	/**
	 * Maps the short service names masterSlaveSwitch and methodInvokeCache to the class names used
	 * in their place; filled once in the static block.
	 */
	private static final Map<String, String> shortService = new HashMap<String, String>();
	
	static final String DATASOURCE_INVOKE = "masterSlaveSwitch";
	static final String DATASOURCE_INVOKE_CLASS = "com.syrotro.ecp.service.datasource.DataSourceInvoker";
	static final String METHOD_INVOKE = "methodInvokeCache";
	static final String METHOD_INVOKE_CLASS = "com.syrotro.ecp.service.executor.cache.MethodCacheInvoker";
	
	static{
		shortService.put(METHOD_INVOKE, METHOD_INVOKE_CLASS);
		shortService.put(DATASOURCE_INVOKE, DATASOURCE_INVOKE_CLASS);
	}
	
	public Filter(Class<?> newclasz, BeforeFilter newbeforeFilter){
		this.clasz = newclasz;
		this.beforeFilter = newbeforeFilter;
	}

	public Filter(Class<?> newclasz, AfterFilter newafterFilter){
		this.clasz= newclasz;
		this.afterFilter=newafterFilter;
	}

	public Filter(Class<?> newclasz, AroundFilter newaroundFilter){
		this.clasz=newclasz;
		this.aroundFilter=newaroundFilter;
	}

	/**
	 * 判断该拦截过滤器是否适用于该action
	 * @param actionName
	 * @return 适用则返回true
	 */
	public boolean canInvoke(String actionName){
		String[] only = new String[0];
		String[] except = new String[0];;
		if(beforeFilter!=null){
			only = beforeFilter.only();
			except = beforeFilter.except();
		}else if(afterFilter!=null){
			only = afterFilter.only();
			except = afterFilter.except();
		}else if(aroundFilter!=null){
			only = aroundFilter.only();
			except = aroundFilter.except();
		}
		// With both lists empty the filter always applies. With only = {"save"}, action "save"
		// passes and "load" fails. With except = {"load"}, every action but "load" passes. When
		// both lists are set, passing either test is enough.
		return (only.length == 0 && except.length == 0) || (only.length > 0 && isContains(only, actionName)) || (except.length > 0 && !isContains(except, actionName));
	}
	
	/**
	 * 前置调用
	 * @return
	 */
	public boolean beforeInvoke(ServiceMessage message) throws Exception{
		if(beforeFilter != null) {
			String service = beforeFilter.service();
			//基类，不做实际动作，只是作为占位使用
			if(clasz.getName().equalsIgnoreCase(this.getInvoker(service))) {
				return true;
			}
			
            String action = beforeFilter.action();
            Object result = invoke(message, service, action);
            
            // A method returning void or a non-Boolean value falls through to the final true, so
            // only an explicit false can stop the chain.
            if (result instanceof Boolean) {
            	return ((Boolean)result);
            } 
		} else if(aroundFilter != null ){
			String service = aroundFilter.service();
			//基类，不做实际动作，只是作为占位使用
			if(clasz.getName().equalsIgnoreCase(this.getInvoker(service))) {
				return true;
			}
			
			String action = aroundFilter.before();
            Object result = invoke(message, service, action);
            if (result instanceof Boolean) {
            	return ((Boolean)result);
            } 
		}
		
		return true;
	}
	
	/**
	 * 创建拦截器服务实例并调用指定方法
	 * 
	 * @param message
	 * @param service
	 * @param action
	 * @return
	 */
	private Object invoke(ServiceMessage message, String service, String action){
		String className = service;
		/* 主从切换服务#数据源名称：将数据源名称放入消息后调用主从切换服务 */
		if (service.indexOf("#") > 0) {
			String[] s = service.split("#");
			if (s.length == 2 && (Filter.DATASOURCE_INVOKE.equals(s[0]) || Filter.DATASOURCE_INVOKE_CLASS.equals(s[0]))) {
				className = Filter.DATASOURCE_INVOKE;
				message.set("jndi-ds", s[1]);
			}
		}

		// A new service instance is created on every call, and the action method is called with
		// the message as its single argument.
		Object instance = ClassUtil.createObject(this.getInvoker(className));
		Object result = ClassUtil.callMethod(instance, action, new Object[]{message});
		return result;
	}
	
	/**
	 * 后置调用
	 * @return
	 */
	public boolean afterInvoke(ServiceMessage message) throws Exception{
		if(afterFilter != null) {
			String service = afterFilter.service();
			//基类，不做实际动作，只是作为占位使用
			if(clasz.getName().equalsIgnoreCase(this.getInvoker(service))) {
				return true;
			}

            String action = afterFilter.action();
            
            Object result = invoke(message, service, action);
            if (result instanceof Boolean) {
                return (Boolean) result;
            } 
		} else if(aroundFilter != null) {
			String service = aroundFilter.service();
			//基类，不做实际动作，只是作为占位使用
			if(clasz.getName().equalsIgnoreCase(this.getInvoker(service))) {
				return true;
			}

            String action = aroundFilter.after();
            
            Object result = invoke(message, service, action);
            if (result instanceof Boolean) {
                return (Boolean) result;
            } 
		}
		    
		return true;
	}
	
	/**
	 * 获取快捷的调用类
	 * @param service
	 * @return
	 */
	private String getInvoker(String service){
		// Names not in shortService are returned unchanged and treated as full class names.
		if(shortService.containsKey(service)){
			return shortService.get(service);
		}
		return service;
	}
	
	private boolean isContains(String[] items, String item){
		if(items == null){
			return false;
		}
		
		for(String s : items){
			if(s.equals(item)){
				return true;
			}
		}
		return false;
	}

	public BeforeFilter getBeforeFilter() {
		return beforeFilter;
	}

	public AfterFilter getAfterFilter() {
		return afterFilter;
	}

	public AroundFilter getAroundFilter() {
		return aroundFilter;
	}
}
