/*
 * Holds the two property keys for the master/slave swap switch and the slave heartbeat.
 */
package com.syrotro.ecp.service.datasource;

/**
 * @描述 数据库连接源定义
 */
public final class DataSourceConst {
	/**
	 * 主从库切换开关
	 */
	public static final String DB_SWAP_ENABLE = "db.swap.enable";
	/**
	 * 从库心跳
	 */
	public static final String DB_SLAVE_HEARTBEAT = "db.slave.heartbeat";

	private DataSourceConst() {
		
	}

}
