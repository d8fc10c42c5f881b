package com.syrotro.ecp.service.log;

import com.syrotro.ecp.service.executor.log.LogStoreService;

/**
 * 
 *<p>Description: [获取存储日志接口工厂]</p>
 *
 */
public abstract class MonitorLogFactory {
	
	/**
	 * 禁止外部实例化.
	 */
	private MonitorLogFactory(){
		
	}
	
	/**
	 * Gets the monitor service.
	 *
	 * @return the monitor service
	 */
	public static IMonitorLog getMonitorService(){
		// Always returns the shared LogStoreService instance; nothing is created per call.
		return LogStoreService.INSTANCE;
		
	}

}
