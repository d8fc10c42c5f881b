/*
 * Database helpers driven by the configured database type: resolving the shared schema name,
 * closing JDBC resources while only logging close failures, reading a timestamp through SQL,
 * looking up the Hibernate and SQL template services, and building bitwise-AND SQL fragments. The
 * schema name and the JPA-transaction flag are stored in static fields once computed, whereas the
 * type checks read the application config on each call. getShareSchema uses either the default
 * data source or an external one depending on whether a location property is set.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.cons.ServerProps;
import com.syrotro.ecp.framework.jpa.extds.CompositeDataSource;
import com.syrotro.ecp.framework.jpa.extds.ExtDataSourceRuntime;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.dataaccess.IHibernateTemplate;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.datasource.DatasourceManager;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.commons.lang3.StringUtils;

public final class DBUitl implements IEcpToolLogic {
	private static final IEcpLog LOG = EcpLogFactory.getLog(DBUitl.class);
	/**
	 * Last schema name computed by getShareSchema; only the default-data-source branch reads it
	 * back.
	 */
	private static String shareSchema = "";
	private static ISQLTemplate sqlTemplate = null;
	private static IHibernateTemplate hqlTemplate = null;
	private static final String RES_LOCATION_KEY = "necp.ext-datasource.location";
	/**
	 * Null until isbindJpaTransaction first reads the property, then holds the parsed flag.
	 */
	private static Boolean isbindJpaTransaction = null;

	private DBUitl() {

	}

	public static String getShareSchema() {
		// 获取配置，如果没有配置，则走传统获取SHARE库模式
		String extDataSource = ServerProps.getProperty(RES_LOCATION_KEY);

		Connection conn = null;
		try {
			// A blank necp.ext-datasource.location property selects the default data source.
			if (StringUtils.isBlank(extDataSource)) {// 获取传统主数据源
				conn = DatasourceManager.INSTANCE.getDefaultDataSource().getConnection();
				// A name from an earlier call is reused in this branch; the connection just opened
				// is still closed in the finally block.
				if (StringUtils.isNotBlank(shareSchema)) {
					return shareSchema;
				}
			} else {// 获取扩展数据源
				CompositeDataSource compositeDataSource = ExtDataSourceRuntime.INSTANCE.selectExtDataSource();
				conn = compositeDataSource.getDataSource().getConnection();
			}

			DatabaseType databaseType = ApplicationConfig.INSTANCE.getDatabaseType();
			// MySQL and GBase use the connection's catalog as schema, H2 and MSSQL fixed names,
			// and every other type, Oracle included, the login user name from the metadata.
			if (DatabaseType.MySql.equals(databaseType) || DatabaseType.GBase.equals(databaseType)) {
				shareSchema = conn.getCatalog();
			} else if (DatabaseType.H2.equals(databaseType)) {
				shareSchema = "public";
			} else if (DatabaseType.MSSQL.equals(databaseType)) {
				shareSchema = "dbo";
			} else {
				shareSchema = conn.getMetaData().getUserName();
			}
			return shareSchema;
		} catch (final Exception e) {

			if (LOG.isErrorEnabled()) {
				LOG.error(e);
			}
			// Any failure while opening the connection or reading the name is logged and rethrown
			// as EcpRuntimeException GET_SHAREDB_SCHEMA_2.
			throw new EcpRuntimeException("GET_SHAREDB_SCHEMA_2", e);
		} finally {
			closeConnection(conn);
		}
	}

	/**
	 * 释放数据库连接
	 * 
	 * @param con
	 */
	public static void closeConnection(Connection con) {
		try {
			// Already-closed connections are skipped, and close errors are only logged, so callers
			// in finally blocks keep their own exception.
			if (con != null && !con.isClosed()) {
				con.close();
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e);
			}
		}
	}

	/**
	 * 释放数据库连接、Statement、ResultSet
	 * 
	 * @param con
	 * @param st
	 * @param rs
	 */
	public static void closeConnStatementResultSet(Connection con, Statement st, ResultSet rs) {
		// Resources are closed in reverse order of creation, each in its own try, so a failure
		// closing rs still lets st and con close.
		try {
			if (rs != null)
				rs.close();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e);
			}
		}
		try {
			if (st != null)
				st.close();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e);
			}
		}
		try {
			if (con != null && !con.isClosed()) {
				con.close();
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e);
			}
		}
	}

	/**
	 * 执行给定SQL获取数据库的系统时间
	 * 
	 * @return
	 */
	public static Timestamp getDatabaseDate(String sql) {
		Timestamp sysdate = null;
		try {
			Connection con = null;
			Statement st = null;
			ResultSet rs = null;
			try {
				con = DatasourceManager.INSTANCE.getDefaultDataSource().getConnection();
				st = con.createStatement();
				rs = st.executeQuery(sql);
				// Only the first column of the first row is read, so the SQL must select a single
				// timestamp; no rows leaves sysdate null.
				if (rs.next()) {
					sysdate = rs.getTimestamp(1);
				}
			} catch (SQLException e) {
				// An SQLException makes the method return null, and the finally block still closes
				// rs, st and con first.
				e.printStackTrace();
				return null;
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (st != null) {
						st.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				closeConnection(con);
			}
			return sysdate;
		} catch (final Throwable e) {
			e.printStackTrace();
		}
		return sysdate;
	}

	/**
	 * 获取Hibernate模板服务
	 * 
	 * @return
	 */
	public static IHibernateTemplate getHibernateTemplate() {
		if (hqlTemplate != null) {
			return hqlTemplate;
		}
		IHibernateTemplate hibernateTemplate = null;
		// In a UAP runtime the OSGi service registered as UAPDataaccessTemplateProxy is preferred,
		// with dataaccessTemplate as fallback; otherwise the Spring bean named after the interface
		// is used.
		if (RuntimeEnvUtil.INSTANCE.isUAP()) {
			hibernateTemplate = OSGiUtil.getServiceByFilter(IHibernateTemplate.class,
					"(org.springframework.osgi.bean.name=UAPDataaccessTemplateProxy)");
			if (hibernateTemplate == null) {
				hibernateTemplate = OSGiUtil.getServiceByFilter(IHibernateTemplate.class,
						"(org.springframework.osgi.bean.name=dataaccessTemplate)");
			}
		} else {// 非UAP环境
			hibernateTemplate = (IHibernateTemplate) OSGiUtil.getSpringBean(IHibernateTemplate.class.getName());
		}
		// A null lookup result means the service is not yet available and is reported as a
		// RuntimeException.
		if (hibernateTemplate == null) {
			throw new RuntimeException("服务" + IHibernateTemplate.class.getName() + "还未发布成功!");
		}
		return hibernateTemplate;
	}

	/**
	 * 获取SQL模板服务
	 * 
	 * @return
	 */
	public static ISQLTemplate getSqlTemplate() {
		if (DBUitl.sqlTemplate != null) {
			return DBUitl.sqlTemplate;
		}
		ISQLTemplate sqlTemplate = null;
		// Same lookup order and failure rule as getHibernateTemplate, applied to ISQLTemplate.
		if (RuntimeEnvUtil.INSTANCE.isUAP()) {
			sqlTemplate = OSGiUtil.getServiceByFilter(ISQLTemplate.class,
					"(org.springframework.osgi.bean.name=UAPDataaccessTemplateProxy)");
			if (sqlTemplate == null) {
				sqlTemplate = OSGiUtil.getServiceByFilter(ISQLTemplate.class,
						"(org.springframework.osgi.bean.name=dataaccessTemplate)");
			}
		} else {// 非UAP环境
			sqlTemplate = (ISQLTemplate) OSGiUtil.getSpringBean(ISQLTemplate.class.getName());
		}
		if (sqlTemplate == null) {
			throw new RuntimeException("服务" + ISQLTemplate.class.getName() + "还未发布成功!");
		}
		return sqlTemplate;
	}

	/**
	 * 将位与运算转换为适应于各种数据库的SQL片段
	 * 
	 * @param x
	 *            :第一个操作数
	 * @param y
	 *            :第二个操作数
	 * @return String
	 */
	public static String transBitAndSqlString(String x, String y) {
		StringBuilder sb = new StringBuilder();
		// Operands that StringUtil.isEmptyString reports as empty are rejected before any SQL is
		// built.
		if (StringUtil.isEmptyString(x) || StringUtil.isEmptyString(y)) {
			throw new RuntimeException("parameter can not empyt");
		}
		// Oracle, DM and H2 need the bitand function, so x "flags" and y "4" give "
		// bitand(flags,4) "; MySQL, GBase and all other types give " flags & 4 ". Operands are
		// inserted verbatim.
		if (ApplicationConfig.INSTANCE.getDatabaseType() == DatabaseType.Oracle
				|| ApplicationConfig.INSTANCE.getDatabaseType() == DatabaseType.DM
				|| ApplicationConfig.INSTANCE.getDatabaseType() == DatabaseType.H2) {// Oracle、DM、H2 使用 BITAND 函数
			sb.append(" bitand(").append(x).append(",").append(y).append(") ");
		} else if (ApplicationConfig.INSTANCE.getDatabaseType() == DatabaseType.MySql
				|| ApplicationConfig.INSTANCE.getDatabaseType() == DatabaseType.GBase) {
			sb.append(" ").append(x).append(" & ").append(y).append(" ");
		} else { // 其他数据库
			sb.append(" ").append(x).append(" & ").append(y).append(" ");
		}
		return sb.toString();
	}

	/**
	 * 是否为oracle或DM类型
	 * 
	 * @return
	 */
	public static boolean isOracle() {
		DatabaseType dbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
		// DM counts as Oracle here; isDM tells the two apart.
		return dbType.equals(DatabaseType.Oracle) || dbType.equals(DatabaseType.DM);
	}

	/**
	 * 是否为DM类型
	 * 
	 * @return
	 */
	public static boolean isDM() {
		return EcpService.getConfigService().getApplicationConfig().getDatabaseType().equals(DatabaseType.DM);
	}
	
	/**
	 * 是否为H2类型
	 * 
	 * @return
	 */
	public static boolean isH2() {
		return EcpService.getConfigService().getApplicationConfig().getDatabaseType().equals(DatabaseType.H2);
	}
	
	/**
	 * 是否为mssql类型
	 * 
	 * @return
	 */
	public static boolean isMsSql() {
		return EcpService.getConfigService().getApplicationConfig().getDatabaseType().equals(DatabaseType.MSSQL);
	}

	/**
	 * 是否绑定jpa事务
	 * 
	 * @return
	 */
	public static boolean isbindJpaTransaction() {
		if (isbindJpaTransaction == null) {
			// The property defaults to "true", and only that exact string enables the flag, so
			// "TRUE" or "yes" give false.
			String bindJpaTransaction = ServerProps.getProperty("hibernate.isbindJpaTransaction", "true");
			isbindJpaTransaction = "true".equals(bindJpaTransaction);
		}
		return isbindJpaTransaction;
	}
}
