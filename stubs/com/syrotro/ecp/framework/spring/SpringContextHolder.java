/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * access to the Spring context. It keeps no context of its own: it reads the one the library's
 * executor.ApplicationContextHolder holds, so registering that bean (META-INF/spring/ecp-service.xml)
 * serves both.
 */
package com.syrotro.ecp.framework.spring;

import com.syrotro.ecp.service.executor.ApplicationContextHolder;

import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;

public final class SpringContextHolder {

	public static final SpringContextHolder INSTANCE = new SpringContextHolder();

	private SpringContextHolder() {
	}

	/**
	 * @return the context, or null before Spring has registered it
	 */
	public ApplicationContext getApplicationContext() {
		return ApplicationContextHolder.getApplicationContext();
	}

	/**
	 * @return the context itself as message source, or null when there is no context
	 */
	public MessageSource getMessageSource() {
		return getApplicationContext();
	}
}
