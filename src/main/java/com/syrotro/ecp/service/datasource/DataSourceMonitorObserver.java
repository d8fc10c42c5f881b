package com.syrotro.ecp.service.datasource;

import java.util.Observable;
import java.util.Observer;

/**
 * @描述 真实的监听数据库连接池中统计信息
 */
public class DataSourceMonitorObserver implements Observer{
	private IDataSourceMonitor realMonitor;

	/**
	 * 构造器
	 * @param newrealMonitor 监控器接口类
	 */
	public DataSourceMonitorObserver(IDataSourceMonitor newrealMonitor) {
		// Every update is forwarded to this monitor, so it must not be null.
		this.realMonitor = newrealMonitor;
	}
	
	/**
	 * 更新统计数据
	 * @param o 不使用的参数
	 * @param arg 不使用的参数
	 */
	public void update(Observable o, Object arg) {
		// Both arguments are ignored; each notification adds one to the count.
		realMonitor.incrementCount();
	}
	
}
