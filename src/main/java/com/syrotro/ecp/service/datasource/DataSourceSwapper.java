/*
 * A singleton that holds each thread's chosen data source name in a ThreadLocal. DataSourceInvoker
 * sets and resets the name, and DataSourceWrapper reads it, where null means use the main source.
 */
package com.syrotro.ecp.service.datasource;

import com.syrotro.ecp.service.tool.IEcpToolLogic;

/**
 * @describe 数据源切换器
 */
public final class DataSourceSwapper implements IEcpToolLogic {
	/**
	 * 实例本身
	 */
	public static final DataSourceSwapper INSTANCE = new DataSourceSwapper();
	
	/**
	 * 数据源持有者
	 */
	private final ThreadLocal<String> datasourceLocal = new ThreadLocal<String>();
	
	/**
	 * 构造器
	 */
	private DataSourceSwapper() {
	}

	/**
	 * 设置默认值
	 */
	public void setDefault() {
		datasourceLocal.set("fmismain");
	}
	
	/**
	 * 设置值
	 * @param jndi 初始化对象
	 */
	public void set(String jndi) {
		datasourceLocal.set(jndi);
	}
	
	/**
	 * 得到数据源
	 * @return 数据源
	 */
	public String get() {
		return datasourceLocal.get();
	}

	/**
	 * 清除数据源持有者
	 */
	public void clear() {
		// Same effect as set(null): only the value is nulled, and the thread's ThreadLocal entry
		// remains.
		datasourceLocal.set(null);
	}
	
}
