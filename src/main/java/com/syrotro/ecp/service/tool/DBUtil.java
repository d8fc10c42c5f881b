/*
 * Static database helpers: most calls delegate to DBUitl, while this class picks MySQL function
 * names and the procedure parameter map type, and resolves JDBC connections itself. getConnection
 * first asks getCurrentConnection, which reads the connection of the Hibernate session from
 * getCurrentSession, and falls back to the Spring "dataSource" bean when that gives null or a
 * closed connection. getCurrentSession chooses between a JPA-bound session and the factory's
 * current session.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.dataaccess.IHibernateTemplate;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.dataaccess.IStatelessSession;
import com.syrotro.ecp.service.dataaccess.SessionFactoryManager;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.jpa.EntityManagerHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 
 * 功能说明: 数据库相关的一些工具类
 */
public final class DBUtil implements IEcpToolLogic {
	/**
	 * Blocks instantiation; every member is static.
	 */
	private DBUtil(){}
	
	public static String getShareSchema() {
		return DBUitl.getShareSchema();
	}

	public static void closeConnection(Connection conn) {
		DBUitl.closeConnection(conn);
	}
	
	public static void closeConnStatementResultSet(Connection conn, Statement stat, ResultSet rs) {
		DBUitl.closeConnStatementResultSet(conn, stat, rs);
	}

	public static Timestamp getDatabaseDate(String sql) {
		return DBUitl.getDatabaseDate(sql);
	}

	public static IHibernateTemplate getHibernateTemplate() {
		return DBUitl.getHibernateTemplate();
	}

	public static ISQLTemplate getSqlTemplate() {
		return DBUitl.getSqlTemplate();
	}
	
	public static IStatelessSession getSqlStateless() {
		// Unlike its neighbours, this is looked up as an OSGi service instead of going through
		// DBUitl.
		return OSGiUtil.getService(IStatelessSession.class);
	}

	public static String transBitAndSqlString(String x, String y) {
		return DBUitl.transBitAndSqlString(x, y);
	}

	public static boolean isOracle() {
		return DBUitl.isOracle();
	}
	
	/**
	 * 达梦数据
	 * @return
	 */
	public static boolean isDM() {
		return DBUitl.isDM();
	}
	
	/**
	 * 是否系统内置h2数据库
	 * @return
	 */
	public static boolean isH2() {
		return DBUitl.isH2();
	}
	
	public static boolean isMySql() {
		// The type is read from the application config on every call, not cached.
		DatabaseType dbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType(); 
		return dbType.equals(DatabaseType.MySql);
	}
	
	public static String getFunctionName(String name) {
		if(isMySql()) {
			// On MySQL the dots in the name are replaced with underscores; other databases get the
			// name unchanged.
			return StringUtil.replaceAll(name, ".", "_");
		}
			
		return name;
	}
	/**
	 * 兼容特定驱动的参数排序
	 * @return
	 */
	public static Map<String, Object> buildProcedureParameterMap() {
		// The system property is checked on each call, so a map's ordering follows the flag at
		// creation time.
		boolean ndsDriver = SysPropUtil.isTrue("sgcc.nds.jdbc.driver.NdsDriver");
		if(ndsDriver) {
			return new LinkedHashMap<String, Object>();//该驱动要求参数有序
		}
		return new HashMap<String, Object>();
		
	}
	
	public static int executeBatchSql(String[] sqls) {
		return getSqlTemplate().executeBatchSql(sqls);
	}
	public static Connection getConnection() {
		Connection conn = getCurrentConnection();		
		try{
			// The session's connection is reused only while open; a connection from the dataSource
			// bean is not closed by this method.
			if(conn == null || conn.isClosed()) {
				ApplicationContext context = SpringContextHolder.INSTANCE.getApplicationContext();
				DataSource ds = (DataSource)context.getBean("dataSource");
				conn = ds.getConnection();
			}
		}catch(Throwable e) {
			// Any failure, including a missing bean, returns null, so callers must check for it.
			conn = null;
		}
		
		return conn;
	}
	
	public static Connection getCurrentConnection() {
		Connection conn = null;
		try{
			Session proxy = DBUtil.getCurrentSession();
			Object sessionImpl = proxy;
			//Session可能是AOP代理类,不是org.hibernate.internal.SessionImpl的实例,需取出其目标对象
			if(AopUtils.isAopProxy(proxy)) {
				// For a JDK proxy the invocation handler sits in the superclass field "h"; its
				// "target" attribute is the real session.
				Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
				h.setAccessible(true);
				Object aopProxy = h.get(proxy);
				sessionImpl = ClassUtil.getAttribute(aopProxy, "target");
			}
			if(sessionImpl instanceof org.hibernate.internal.SessionImpl) {
				conn = ((org.hibernate.internal.SessionImpl)sessionImpl).connection();	
			} else {
				// A null or non-SessionImpl session yields no connection.
				conn = null;
			}
		}catch(Throwable e) {
			// Reflection or session errors are swallowed and give null instead of an exception.
			conn = null;
		}
		
		return conn;
	}

	public static Session getCurrentSession() {
		Session currentsession = null;
		SessionFactory sf = SessionFactoryManager.INSTANCE.getFactoryForTransactionSync();
		// With no factory for transaction sync, null is returned.
		if(sf != null) {
			//1.判断当前是否绑定JPA事务
			//2.如果没有绑定JPA事务,则用Hibernate的Session，这样SpringTransaction就是Hibernate事务
			//3.如果绑定JPA事务,则用JpaManager的EntityManager
			Object entityManagerFactory = OSGiUtil.getSpringBean("entityManagerFactory");
			Object value = TransactionSynchronizationManager.getResource(entityManagerFactory);
			// The EntityManager's session is used only when a holder is bound for the
			// entityManagerFactory bean and DBUitl reports a JPA transaction.
			if(value instanceof EntityManagerHolder && DBUitl.isbindJpaTransaction()) {
				currentsession = ((EntityManagerHolder)value).getEntityManager().unwrap(Session.class);
			}else{
				currentsession = sf.getCurrentSession();
			}
		}
		return currentsession; 
	}
}
