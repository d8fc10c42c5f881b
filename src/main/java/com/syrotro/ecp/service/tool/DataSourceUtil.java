/*
 * Static checks on read/write data source switching: the chosen source comes from
 * DataSourceSwapper, and whether switching is on depends on the configured JNDI sources and a
 * system property.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.datasource.DatasourceManager;

import java.util.List;

/**
 * 数据源帮助类
 * 
 * 
 */
public final class DataSourceUtil implements IEcpToolLogic {

	private DataSourceUtil() {

	}

	/**
	 * 获取当前使用的数据源
	 * . 
	 * @return :String
	 */
	public static String getCurrentDataSource() {
		// Null means no source has been selected.
		return DataSourceSwapper.INSTANCE.get();
	}

	/**
	 * 返回当前执行线程是否切换到从库(在执行数据库操作的时候调用)
	 * . 
	 * @return :boolean
	 */
	public static boolean isSlaveDataSource() {
		return getCurrentDataSource() != null;
	}

	/**
	 * 返回是否使用数据库切源功能(在执行数据库操作的时候调用)
	 * . 
	 * @return :boolean
	 */
	public static boolean isDataSourceSwapEnable() {
		// 判断是否存在从库
		List<?> list = DatasourceManager.INSTANCE
				.getJndiDataSources("fmismain");
		// With no JNDI sources under fmismain there is nothing to switch to, so the property is
		// not read.
		if (list.isEmpty()) {
			return false;
		}
		// 是否不使用数据切源功能
		String dbswapEnable = System
				.getProperty("db.swap.enable");
		// Only the value false disables switching; any other value keeps it on.
		return !StringUtil.isEquals(dbswapEnable, "false");
	}
}
