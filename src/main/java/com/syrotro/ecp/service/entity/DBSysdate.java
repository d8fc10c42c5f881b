/*
 * Reads the database's current timestamp by choosing a query text from the configured DatabaseType
 * and running it through DBUitl.getDatabaseDate.
 */
package com.syrotro.ecp.service.entity;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.exception.NotSupportException;
import com.syrotro.ecp.service.tool.DBUitl;

import java.sql.Timestamp;

public final class DBSysdate {
	
	private static final String GET_ORA_SYSDATE="SELECT SYSDATE FROM DUAL";
	private static final String GET_H2_SYSDATE="SELECT GETDATE()";
	private static final String GET_MYSQL_SYSDATE="SELECT NOW()";
	private static final String GET_DB2_SYSDATE="SELECT CURRENT TIMESTAMP FROM SYSIBM.SYSDUMMY1";
	
	/**
	 * Only static methods are offered, so instances are blocked.
	 */
	private DBSysdate() {
	}
	
	public static Timestamp getDatabaseDate() {
		DatabaseType type = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
		// With no type configured, the GETDATE() query is used, the same one as for H2 and MSSQL.
		if (type == null)
		{
			return DBUitl.getDatabaseDate(GET_H2_SYSDATE);
		} else {
			return getDatabaseDate(type);
		}
	}

	public static Timestamp getDatabaseDate(DatabaseType dbType) {
		// Types share queries: Oracle and DM use DUAL; MySql, KingBase and GBase use NOW(); DB2
		// and Derby use SYSIBM.SYSDUMMY1.
		if (DatabaseType.Oracle.equals(dbType) ||  
				DatabaseType.DM.equals(dbType))
		{
			return DBUitl.getDatabaseDate(GET_ORA_SYSDATE);
		} else if ( DatabaseType.H2.equals(dbType) || 
				DatabaseType.MSSQL.equals(dbType))
		{
			return DBUitl.getDatabaseDate(GET_H2_SYSDATE);
		} else if ( DatabaseType.MySql.equals(dbType) || 
				DatabaseType.KingBase.equals(dbType) ||
				DatabaseType.GBase.equals(dbType))
		{
			return DBUitl.getDatabaseDate(GET_MYSQL_SYSDATE);
		} else if (DatabaseType.DB2.equals(dbType) || 
                DatabaseType.Derby.equals(dbType))
		{
			return DBUitl.getDatabaseDate(GET_DB2_SYSDATE);
		} else {
			// Any other type ends here, including null passed directly to this overload, since
			// each equals check returns false for null.
			throw new NotSupportException();
		}
	}
}
