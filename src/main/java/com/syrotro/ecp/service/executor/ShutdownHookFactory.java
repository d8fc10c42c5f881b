/*
 * Static helpers that register or unregister a thread as a JVM shutdown hook through Runtime, with
 * an info-level log line before and after each call.
 */
package com.syrotro.ecp.service.executor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 加入钩子程序工厂(工具类)，使用统一方法
 */
public class ShutdownHookFactory {
	static Log log = LogFactory.getLog(ShutdownHookFactory.class);

	/**
	 * 付加到钩子程序中。
	 * 
	 * @param thread
	 */
	public static void addShutdownHook(Thread thread) {
		if (log.isInfoEnabled()) {
			log.info("加入钩子程序开始" + thread);
		}
		// Runtime throws if the thread is already registered or the JVM is already shutting down,
		// and then the closing log line is skipped.
		Runtime.getRuntime().addShutdownHook(thread);
		if (log.isInfoEnabled()) {
			log.info("加入钩子程序结束" + thread);
		}
	}

	/**
	 * 移除钩子程序。
	 * 
	 * @param thread
	 */
	public static void removeShutdownHook(Thread thread) {
		if (log.isInfoEnabled()) {
			log.info("移除钩子程序开始" + thread);
		}
		// The boolean result, which is false for a thread that was never registered, is dropped
		// here.
		Runtime.getRuntime().removeShutdownHook(thread);
		if (log.isInfoEnabled()) {
			log.info("移除钩子程序结束" + thread);
		}
	}

}
