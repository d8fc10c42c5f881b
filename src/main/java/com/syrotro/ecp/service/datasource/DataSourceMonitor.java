/*
 * Counts invocations for one tracked call. The counter advances only while statistics are enabled,
 * and they start disabled. Both fields are atomic, so threads can increment, reset and toggle
 * without locks.
 */
package com.syrotro.ecp.service.datasource;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * @描述 真实监控器
 */
public class DataSourceMonitor implements IDataSourceMonitor {
	/**
	 * 是否开启监控功能
	 */
	private AtomicBoolean enabledStatistics = new AtomicBoolean(false);
	/**
	 * 监控数据
	 */
	private AtomicLong invokeSlaveDSCount = new AtomicLong(0);

	/**
	 * 清空统计数据
	 */
	public void clearStatistics() {
		this.invokeSlaveDSCount.set(0);
	}

	/**
	 * 获取监控数据
	 */
	public long getInvokeCount() {
		return invokeSlaveDSCount.get();
	}

	/**
	 * 更新数据
	 */
	public void incrementCount() {
		// While disabled, increments are dropped but the earlier count stays until
		// clearStatistics() resets it to zero.
		if (isStatisticsEnabled()) {
			invokeSlaveDSCount.getAndIncrement();
		}
	}

	/**
	 * 设置是否启用监控功能
	 */
	public void setStatisticsEnabled(boolean newenabledStatistics) {
		enabledStatistics.set(newenabledStatistics);
	}

	/**
	 * 是否开启监控功能
	 */
	public boolean isStatisticsEnabled() {
		return this.enabledStatistics.get();
	}
	
}
