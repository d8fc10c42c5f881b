/*
 * Runs as a JVM shutdown hook that asks LogStoreService to store pending logs on stop, with
 * info-level log lines before and after.
 */
package com.syrotro.ecp.service.executor;

import com.syrotro.ecp.service.executor.log.LogStoreService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 关闭钩子线程
 */
public class ShutdownHook extends Thread {
	static Log log = LogFactory.getLog(ShutdownHook.class);

	@Override
	public void run() {
		if (log.isInfoEnabled()) {
			log.info("执行钩子线程开始。。。");
		}
		// 停止时存储日志
		LogStoreService.INSTANCE.storeOnStop();
		if (log.isInfoEnabled()) {
			log.info("执行钩子线程完毕。。。");
		}
	}

}
