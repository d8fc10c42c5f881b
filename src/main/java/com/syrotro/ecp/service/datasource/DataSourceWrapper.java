/*
 * A DataSource that picks its real target on every call. The target is either the main source
 * resolved at construction or a slave named by the thread's DataSourceSwapper value. Construction
 * looks up the main source through JNDI and otherwise keeps the source passed in. getConnection
 * and the log-writer and timeout methods each resolve again through getDataSource(), so successive
 * calls can reach different sources as the thread value changes.
 */
package com.syrotro.ecp.service.datasource;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.DataSourceUtil;
import com.syrotro.ecp.service.tool.JNDIUtil;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * @describe 数据源持有人
 */
public class DataSourceWrapper implements DataSource {
	
	private static final IEcpLog LOG = EcpLogFactory.getLog(DataSourceWrapper.class);
	
	private DataSource dataSource;
	
	/**
	 * 构造器
	 */
	public DataSourceWrapper(DataSource newdataSource) {
		init(newdataSource);
	}
	
	/**
	 * 初始化
	 */
	private void init(DataSource newdataSource) {
		String dsname = "jdbc/fmismain";
		// When catalina.base is set (Tomcat), the lookup needs the java:/comp/env prefix;
		// otherwise the plain name is tried first.
		if (System.getProperty("catalina.base") != null) {
			dsname = "java:/comp/env/jdbc/fmismain";
		}
		try {
			Object ds = JNDIUtil.getJndiObject(dsname);
			if (ds == null) {
				ds = JNDIUtil.getJndiObject("fmismain");
			}
			if (ds == null) {
				dataSource = newdataSource;
			} else {
				dataSource = (DataSource) ds;
			}
		} catch(Throwable e) {
			// Any lookup failure, even an Error, falls back to the source passed in, so
			// construction does not fail because of JNDI.
			dataSource = newdataSource;
		}
	}
	
	/**
	 * 获取真实的数据源
	 * @return 数据源
	 */
	public DataSource getDataSource() {
		// The order is: a null thread value or swapping turned off gives the main source.
		// Otherwise the registered slave for that name is used, then a random one of the name's
		// JNDI sources, and finally the main source. For example, "fmismain" with swapping on, no
		// registered slave and an empty list returns the main source.
		String jndiDS = DataSourceSwapper.INSTANCE.get();
		if (jndiDS == null) {
			if (LOG.isInfoEnabled()) {
				LOG.info("当前使用主数据源,名称为[fmismain]");
			}
			return dataSource;
		} else if (!DataSourceUtil.isDataSourceSwapEnable()) {
			if (LOG.isInfoEnabled()) {
				LOG.info("当前不支持主从库切换，返回主数据源名称为[fmismain]");
			}
			return dataSource;
		}
		DataSource ds = DatasourceManager.INSTANCE.getSlaveDataSource(jndiDS);
		if (ds == null) {
			if (DatasourceManager.INSTANCE.getJndiDataSources(jndiDS).isEmpty()) {
				if (LOG.isInfoEnabled()) {
					LOG.info("当前没有可以用的从库,返回主数据源名称为[fmismain]");
				}
				return dataSource;
			} else {
				DataSource target = DatasourceManager.INSTANCE.randomDataSource(jndiDS);
				if (target == null) {
					return dataSource;
				} else {
					return target;
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("当前使用的数据库连接数据源名称为[" + jndiDS + "]");
			}
			return ds;
		}
	}
	/**
	 * 获得连接
	 * @return 数据库的连接
	 */
	public Connection getConnection() throws SQLException {
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
		} catch (SQLException e) {
			// If the chosen source fails, the call is retried once on the main source, or on the
			// manager's default when no main source was resolved. A failure on the retry
			// propagates to the caller.
			if (LOG.isErrorEnabled()) {
				LOG.error("获取数据库连接失败." + e.getMessage());
			}
			if (null != dataSource) {
				conn = dataSource.getConnection();
			} else {
				conn = DatasourceManager.INSTANCE.getDefaultDataSource().getConnection();
			}				
		}
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
		// The session id is printed only for the Oracle and DM database types.
		if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {			
			DatasourceManager.printSessionId(conn);
		}
		return conn;
	}

	/**
	 * 不支持,抛出UnsupportedOperationException
	 */
	public Connection getConnection(String username, String password)
			throws SQLException {		
		// Per-user credentials are refused with an unchecked exception, not an SQLException.
		throw new UnsupportedOperationException();
	}

	/**
	 * 获得
	 */
	public PrintWriter getLogWriter() throws SQLException {
		return getDataSource().getLogWriter();
	}

	/**
	 * 获得
	 */
	public int getLoginTimeout() throws SQLException {		
		return getDataSource().getLoginTimeout();
	}

	/**
	 * 设置
	 */
	public void setLogWriter(PrintWriter out) throws SQLException {
		getDataSource().setLogWriter(out);
	}

	/**
	 * 设置
	 */
	public void setLoginTimeout(int seconds) throws SQLException {
		getDataSource().setLoginTimeout(seconds);
	}

	/**
	 * 不支持,返回null
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {		
		return null;
	}

	/**
	 * 不支持,返回false
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	/**
	 * 不支持,返回null
	 */
	public Logger getParentLogger() {
		return null;
	}
}
