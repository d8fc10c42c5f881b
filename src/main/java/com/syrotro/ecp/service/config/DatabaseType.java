/*
 * Lists the database kinds that an application configuration reports through getDatabaseType.
 */
package com.syrotro.ecp.service.config;

/**
 * 数据库类型
 *
 */
public enum DatabaseType {
	Oracle, MySql, MSSQL, GBase, KingBase, DM, DB2, H2, Derby
}
