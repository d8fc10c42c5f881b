/*
 * Gives static access to a Spring ApplicationContext. The container's ApplicationContextAware
 * callback stores the context in a static field, and getApplicationContext reads it back from
 * anywhere.
 */
package com.syrotro.ecp.service.executor;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 本类可以让普通的Java对象(未被Spring容器管理的)访问Spring容器 单例模式
 * 
 */
public class ApplicationContextHolder implements ApplicationContextAware {

	/**
	 * Shared by all instances, so the latest callback on any instance replaces it.
	 */
	private static ApplicationContext applicationContext;

	private static final ApplicationContextHolder INSTANCE = new ApplicationContextHolder();

	private ApplicationContextHolder() {

	}

	public static ApplicationContextHolder getInstance() {
		return INSTANCE;
	}

	/**
	 * 供setApplicationContext回调来设置ApplicationContext对象
	 * 
	 * @param applicationContext
	 */
	private static void setApplicationContextInternal(
			ApplicationContext applicationContext) {
		ApplicationContextHolder.applicationContext = applicationContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		setApplicationContextInternal(applicationContext);
	}

	/**
	 * 获取ApplicationContext
	 * 
	 * @return
	 */
	public static ApplicationContext getApplicationContext() {
		// Returns null until setApplicationContext has run, so callers must check for null.
		if (null != applicationContext) {
			return applicationContext;
		}
		return null;
	}

}
