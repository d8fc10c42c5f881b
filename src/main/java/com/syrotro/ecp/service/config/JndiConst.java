/*
 * Holds JNDI names for JDBC data sources: a general lookup prefix, a prefix used on WebLogic, and
 * the default data source name.
 */
package com.syrotro.ecp.service.config;

/**
 * ECP jndi数据源常量
 *
 */
public final class JndiConst {
	/**
	 * JNDI里jdbc数据源的前缀
	 */
	public static final String JNDI_JDBC_PROFEX = "java:/comp/env/jdbc/";
	
	/**
	 * JNDI里weblogic的jdbc数据源前缀
	 */
	public static final String JNDI_WEBLOGIC_PROFEX = "jdbc/";
	
	/**
	 * JNDI里默认数据源名称
	 */
	public static final String JNDI_DEFAULT_MAIN = "fmismain";
	
	private JndiConst() {
	}
}
