/*
 * Static helpers that change and inspect the schema by calling database stored procedures through
 * one shared ISQLTemplate, and that read column metadata with a dictionary query chosen by
 * database type. Each procedure statement is looked up through SqlResource under this class name
 * and a key, and most lookups also pass the share schema from DBUitl. The template is taken from
 * DBUitl on first use unless setSqlTemplate installed one earlier, so setSqlTemplate must run
 * before the first operation to affect it. checkSPDDLEnabled reuses isExistTable as a probe and
 * caches the answer for the life of the class.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.sql.SqlResource;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.entity.DDLOperatorMetaData;
import com.syrotro.ecp.service.entity.TableMetaData;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  ddl帮助类方法
 */
public final class DDLUtil {

	private DDLUtil() {

	}

	/**
	 * Key namespace for SqlResource lookups; every procedure statement in this class is resolved
	 * under this fully qualified class name.
	 */
	private static final String SQL_CLASS = DDLUtil.class.getName();

	/**
	 * Template shared by all methods; null until getSqlTemplate or setSqlTemplate fills it.
	 */
	private static ISQLTemplate sqlTemplate = null;

	/**
	 * 日志对象
	 */
	private static final IEcpLog LOG = EcpLogFactory.getLog(DDLUtil.class);

	/**
	 * Oracle and DM column metadata for one exact table name, read from the current user's
	 * dictionary view; the aliases are the column names seen when rows are mapped into
	 * TableMetaData, and :tname is bound by name.
	 */
	private static final String O_METADATA_BYTABLENAME = "SELECT TABLE_NAME AS TABLENAME, COLUMN_ID AS COLUMNID, COLUMN_NAME AS COLUMNNAME, DATA_TYPE AS DATATYPE, "
			+ "DATA_LENGTH AS DATALENGTH, DATA_PRECISION AS DATAPRECISION, DATA_SCALE AS DATASCALE, NULLABLE  FROM USER_TAB_COLUMNS WHERE TABLE_NAME = :tname";

	/**
	 * Same columns as the exact query but compared with LIKE, so the caller must supply the
	 * wildcard.
	 */
	private static final String O_METADATA_BYTABLENAMELIKE = "SELECT TABLE_NAME AS TABLENAME, COLUMN_ID AS COLUMNID, COLUMN_NAME AS COLUMNNAME, DATA_TYPE AS DATATYPE, "
			+ "DATA_LENGTH AS DATALENGTH, DATA_PRECISION AS DATAPRECISION, DATA_SCALE AS DATASCALE, NULLABLE  FROM USER_TAB_COLUMNS WHERE TABLE_NAME LIKE :tname";

	/**
	 * MySQL variant read from INFORMATION_SCHEMA; it selects no column id, so no COLUMNID comes
	 * back, and NULLABLE carries the IS_NULLABLE text.
	 */
	private static final String M_METADATA_BYTABLENAME = "SELECT TABLE_NAME AS TABLENAME, COLUMN_NAME AS COLUMNNAME, DATA_TYPE AS DATATYPE, "
			+ "CHARACTER_MAXIMUM_LENGTH AS DATALENGTH, NUMERIC_PRECISION AS DATAPRECISION, NUMERIC_SCALE AS DATASCALE, IS_NULLABLE AS NULLABLE "
			+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = :tname";

	/**
	 * LIKE form of the MySQL query; the wildcard is appended by getMetaDataByTableNameLike.
	 */
	private static final String M_METADATA_BYTABLENAMELIKE = "SELECT TABLE_NAME AS TABLENAME, COLUMN_NAME AS COLUMNNAME, DATA_TYPE AS DATATYPE, "
			+ "CHARACTER_MAXIMUM_LENGTH AS DATALENGTH, NUMERIC_PRECISION AS DATAPRECISION, NUMERIC_SCALE AS DATASCALE, IS_NULLABLE AS NULLABLE "
			+ "FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME LIKE :tname";

	/**
	 * 标识存储过程是否可以用
	 */
	private static Boolean SP_DDL_ENALBED_FLAG = null;

	/**
	 * 判断存储过程是否可以使用
	 * . 
	 * @return
	 *            :Boolean
	 */
	public static boolean checkSPDDLEnabled() {
		// Null means not probed yet; once the flag holds true or false the probe never runs again
		// for the life of the class.
		if (SP_DDL_ENALBED_FLAG == null) {
			synchronized (DDLUtil.class) {
				try {
					// Probe: ask the existence procedure about table XTCS in domain default; a
					// false answer and an exception both leave the flag false, so callers cannot
					// tell a missing table from a failing procedure.
					DDLOperatorMetaData metaData = new DDLOperatorMetaData();
					metaData.setDomainCode("default");
					metaData.setTableName("XTCS");
					SP_DDL_ENALBED_FLAG = isExistTable(metaData);
					if (LOG.isInfoEnabled()) {
						LOG.info("存储过程可用");
					}
				} catch (Exception e) {
					if (LOG.isErrorEnabled()) {
						LOG.error("存储过程不可用：" + e.getMessage());
					}
					// Caching false here stops every later call from retrying the probe.
					SP_DDL_ENALBED_FLAG = false;
				}
			}

		}

		// Both branches above assign the flag, so unboxing here sees a value.
		return SP_DDL_ENALBED_FLAG;
	}

	/**
	 * 创建表调用方法
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void newTable(DDLOperatorMetaData... metas) {
		if (LOG.isInfoEnabled()) {
			LOG.info("安全要求ECP4.1版本移除该API实现,[PA_FMIS_BASE.NEWENTITY]已经移除,不能使用！");
		}
		// Each element becomes its own procedure call, in array order; an empty array makes no
		// call, and a null element fails as soon as its fields are read.
		for (DDLOperatorMetaData meta : metas) {
			if (LOG.isInfoEnabled()) {
				LOG.info("调用newTable方法：");
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"tablename", meta.getTableName()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"tableDesc", meta.getTableDesc()));
			}
			// Argument order is table name, description, share schema, and must match the
			// procedure's parameter order.
			Object[] paramList = new Object[] { meta.getTableName(),
					meta.getTableDesc(),DBUitl.getShareSchema()};
			getSqlTemplate().executeProcedure(
					SqlResource.getSql(SQL_CLASS, "C_CALLPR_NEWENTITY", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
		}
	}

	/**
	 * 创建表调用方法
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void newTableByQuery(DDLOperatorMetaData... metas) {

		if (LOG.isInfoEnabled()) {
			LOG.info("安全要求ECP4.1版本移除该API实现,[PA_FMIS_BASE.NEWENTITYBYQUERY已经移除,不能使用！");
		}

		// Same per-element loop as newTable, with the query text in place of the description.
		for (DDLOperatorMetaData meta : metas) {
			if (LOG.isInfoEnabled()) {
				LOG.info("调用newTableByQuery方法：");
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"tablename", meta.getTableName()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"sqlText", meta.getSqlText()));
			}
			
			// The second argument is the query text, so the table is built from sqlText rather
			// than from a description.
			Object[] paramList = new Object[]{ meta.getTableName(), meta.getSqlText(), DBUitl.getShareSchema() };
			
			getSqlTemplate().executeProcedure(
					SqlResource.getSql(SQL_CLASS, "C_CALLPR_NEWENTITYBYQUERY", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);

		}

	}

	/**
	 * 删除表调用方法
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void removeTable(DDLOperatorMetaData... metas) {
		for (DDLOperatorMetaData meta : metas) {

			if (LOG.isInfoEnabled()) {
				LOG.info("调用removeTable方法：");
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"tablename", meta.getTableName()));
			}
			// Only the table name is sent; domainCode is logged but never passed to the procedure.
			Object[] paramList = new Object[] { meta.getTableName() };
			getSqlTemplate().executeProcedure(
					SqlResource.getSql(SQL_CLASS,"C_CALLPR_DELENTITY", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
		}
	}

	/**
	 * 清空表调用方法
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void emptyTable(DDLOperatorMetaData... metas) {
		for (DDLOperatorMetaData meta : metas) {

			if (LOG.isInfoEnabled()) {
				LOG.info("调用emptyTable方法：");
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"tablename", meta.getTableName()));
			}
			// Same single table-name argument as removeTable; only the statement key differs.
			Object[] paramList = new Object[] { meta.getTableName() };
			getSqlTemplate().executeProcedure(
					SqlResource.getSql(SQL_CLASS, "C_CALLPR_EMPTYENTITY", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
		}
	}

	/**
	 * 执行脚本(视图或者同义词)
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void newObject(DDLOperatorMetaData... metas) {
		for (DDLOperatorMetaData meta : metas) {

			if (LOG.isInfoEnabled()) {
				LOG.info("调用newObject方法：");
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"sqlText", meta.getSqlText()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"isReplaced", meta.getIsReplaced()));
			}
			// sqlText is the whole view or synonym script, and isReplaced goes through unchanged
			// as the second argument.
			Object[] paramList = new Object[] { meta.getSqlText(),
					meta.getIsReplaced() };
			getSqlTemplate().executeProcedure(
					SqlResource.getSql(SQL_CLASS, "C_CALLPR_NEWOBJECT", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
		}
	}

	/**
	 * 删除脚本
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void removeObject(DDLOperatorMetaData... metas) {
		for (DDLOperatorMetaData meta : metas) {

			if (LOG.isInfoEnabled()) {
				LOG.info("调用removeObject方法：");
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"sqlText", meta.getSqlText()));
			}
			// Only the script text is sent to the delete procedure.
			Object[] paramList = new Object[] { meta.getSqlText() };
			getSqlTemplate().executeProcedure(
					SqlResource.getSql(SQL_CLASS, "C_CALLPR_DELOBJECT", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
		}
	}

	/**
	 * 判断表是否存在
	 * . 
	 * @return
	 *            :boolean
	 */
	public static boolean isExistTable(DDLOperatorMetaData meta) {

		if (LOG.isInfoEnabled()) {
			LOG.info("调用isExistTable方法：");
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"domainCode", meta.getDomainCode()));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"tablename", meta.getTableName()));
		}

		// Parameters are bound by name: I_TAB_NAME carries the table name, and O_VALUE is
		// registered as an SQL INTEGER out parameter.
		Map<String, Object> mapIn = new HashMap<String, Object>();
		mapIn.put("I_TAB_NAME", meta.getTableName());

		Map<String, Object> mapOut = new HashMap<String, Object>();
		mapOut.put("O_VALUE", Types.INTEGER);

		Map<?, ?> result = null;

		result = getSqlTemplate().executeProcedure(mapIn, mapOut,
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_ISEXISENTITY", "DBUitl.getShareSchema()", DBUitl.getShareSchema()));

		boolean isExist = false;

		// The out value is read through toString, so any numeric type works; for example 1 gives
		// true and 0 gives false, a missing O_VALUE key gives false, and non-numeric text throws
		// NumberFormatException.
		if (result.containsKey("O_VALUE")) {
			isExist = (Integer.parseInt(result.get("O_VALUE").toString()) > 0) ? true
					: false;
		}

		return isExist;
	}

	/**
	 * 判断视图是否存在
	 * . 
	 * @return
	 *            :boolean
	 */
	public static boolean isExistView(DDLOperatorMetaData meta) {

		if (LOG.isInfoEnabled()) {
			LOG.info("调用isExistView方法：");
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"domainCode", meta.getDomainCode()));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"viewname", meta.getViewName()));
		}

		Map<String, Object> mapIn = new HashMap<String, Object>();
		// Same pattern as isExistTable, with I_VIEW_NAME and the view procedure; only a value
		// above zero means the view exists.
		mapIn.put("I_VIEW_NAME", meta.getViewName());

		Map<String, Object> mapOut = new HashMap<String, Object>();
		mapOut.put("O_VALUE", Types.INTEGER);

		Map<?, ?> result = getSqlTemplate().executeProcedure(mapIn, mapOut,
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_ISEXISVIEW", "DBUitl.getShareSchema()", DBUitl.getShareSchema()));

		boolean isExist = false;

		if (result.containsKey("O_VALUE")) {
			isExist = (Integer.parseInt(result.get("O_VALUE").toString()) > 0) ? true
					: false;
		}

		return isExist;
	}

	/**
	 * 增加列
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void addColumn(DDLOperatorMetaData... metas) {

		if (LOG.isInfoEnabled()) {
			LOG.info("调用addColumn方法：");
		}

		// Unlike the table and object operations, the column statements are looked up without the
		// share schema argument.
		commonColumnCtrl(
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_ADDCOLUMN"), metas);
	}

	/**
	 * 修改列
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void modifyColumn(DDLOperatorMetaData... metas) {

		if (LOG.isInfoEnabled()) {
			LOG.info("调用modifyColumn方法：");
		}

		commonColumnCtrl(
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_MODIFYCOLUMN"),
				metas);
	}

	/**
	 * 删除列
	 * . 
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	public static void delColumn(DDLOperatorMetaData... metas) {
		// No entry line is logged here, unlike add and modify, but the shared loop still logs each
		// element's parameters.
		commonColumnCtrl(
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_DELCOLUMN"), metas);
	}

	/**
	 * 表中添加索引(适用分区表)
	 * . 
	 * @param indexName
	 *            :索引名称
	 * @param tableName
	 *            :表名
	 * @param colName
	 *            :列名
	 * @param isUnique
	 *            :是否唯一
	 * @return
	 *            :void
	 */
	public static void addPartitionIndex(String indexName, String tableName,
			String colName, int isUnique) {

		if (LOG.isInfoEnabled()) {
			LOG.info("调用分区表新增索引方法：");
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_INDEX_NAME", indexName));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_TABLE_NAME", tableName));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_IND_COLS", colName));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_UNIQUE", isUnique));
		}

		// isUnique is sent as an int in fourth position, and colName is sent as one string, so
		// several columns must already be joined into it.
		Object[] paramList = new Object[] { indexName, tableName, colName,
				isUnique };
		getSqlTemplate().executeProcedure(
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_ADDPARTITIONINDEX", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
	}

	/**
	 * 表中添加索引(适用普通表)
	 * . 
	 * @param indexName
	 *            :索引名称
	 * @param tableName
	 *            :表名
	 * @param colName
	 *            :列名
	 * @param isUnique
	 *            :是否唯一
	 * @return
	 *            :void
	 */
	public static void addIndex(String indexName, String tableName,
			String colName, int isUnique) {

		if (LOG.isInfoEnabled()) {
			LOG.info("调用普通表新增索引方法：");
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_INDEX_NAME", indexName));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_TABLE_NAME", tableName));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_IND_COLS", colName));
			LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
					"I_UNIQUE", isUnique));
		}
		// Same four arguments as addPartitionIndex; only the statement key differs.
		Object[] paramList = new Object[] { indexName, tableName, colName,
				isUnique };
		getSqlTemplate().executeProcedure(
				SqlResource.getSql(SQL_CLASS, "C_CALLPR_ADDINDEX", "DBUitl.getShareSchema()", DBUitl.getShareSchema()), paramList);
	}

	/**
	 * 公共列控制方法
	 * . 
	 * @param callPRName
	 *            :存储过程
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	private static void commonColumnCtrl(String callPRName,
			DDLOperatorMetaData... metas) {
		// Only forwards to the loop below, so add, modify and delete column share one entry point.
		commonColumnCtrlNoTranscation(callPRName, metas);
	}

	/**
	 * 无事务的公共列控制方法
	 * . 
	 * @param callPRName
	 *            :存储过程
	 * @param metas
	 *            :操作元数据
	 * @return
	 *            :void
	 */
	private static void commonColumnCtrlNoTranscation(String callPRName,
			DDLOperatorMetaData... metas) {
		for (DDLOperatorMetaData meta : metas) {

			if (LOG.isInfoEnabled()) {
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"domainCode", meta.getDomainCode()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"tableName", meta.getTableName()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"colList", meta.getColList()));
				LOG.info(MessageFormat.format("参数名称：{0}-参数值：{1};\n",
						"callPRName", callPRName));
			}

			// Each element sends its table name and column list; callPRName was resolved once, so
			// every element runs the same statement.
			Object[] paramList = new Object[] { meta.getTableName(),
					meta.getColList() };
			getSqlTemplate().executeProcedure(callPRName, paramList);

		}
	}

	/**
	 * 通过表名模糊项查询，获取表的信息
	 * . 
	 * @param tablename
	 * @return
	 *            :List<TableMetaData>
	 */
	public static List<TableMetaData> getMetaDataByTableNameLike(
			String tablename) {

		// Appending % makes this a prefix match; for example ABC becomes ABC% and matches ABC_X,
		// and an underscore in the input is itself a one-character LIKE wildcard.
		String value = tablename + "%";

		DatabaseType dtype = EcpService.getConfigService()
				.getApplicationConfig().getDatabaseType();
		// Oracle and DM share the dictionary query and MySql uses INFORMATION_SCHEMA; every other
		// database type returns null, not an empty list, so callers must check for null.
		if (!dtype.equals(DatabaseType.Oracle)
				&& !dtype.equals(DatabaseType.DM)) {
			if (dtype.equals(DatabaseType.MySql)) {
				return getSqlTemplate().findBySQLWithoutRowNumLimit(
						M_METADATA_BYTABLENAMELIKE, "tname", value,
						TableMetaData.class);
			}
			return null;
		} else {
			return getSqlTemplate().findBySQLWithoutRowNumLimit(
					O_METADATA_BYTABLENAMELIKE, "tname", value,
					TableMetaData.class);
		}
	}

	/**
	 * 通过表名，获取表的信息
	 * . 
	 * @param tablename
	 * @return
	 *            :List<TableMetaData>
	 */
	public static List<TableMetaData> getMetaDataByTableName(String tablename) {

		DatabaseType dtype = EcpService.getConfigService()
				.getApplicationConfig().getDatabaseType();

		// Same dispatch as the LIKE variant, but the name is bound unchanged with =, so no
		// wildcard is added.
		if (!dtype.equals(DatabaseType.Oracle)
				&& !dtype.equals(DatabaseType.DM)) {
			if (dtype.equals(DatabaseType.MySql)) {
				return getSqlTemplate().findBySQLWithoutRowNumLimit(
						M_METADATA_BYTABLENAME, "tname", tablename,
						TableMetaData.class);
			}
			return null;
		} else {
			return getSqlTemplate().findBySQLWithoutRowNumLimit(
					O_METADATA_BYTABLENAME, "tname", tablename,
					TableMetaData.class);
		}
	}

	/**
	 * Replaces the template for every method; called after first use, it takes effect from the
	 * next call on.
	 */
	public static void setSqlTemplate(ISQLTemplate newsqlTemplate) {
		sqlTemplate = newsqlTemplate;
	}

	/**
	 * Takes DBUitl's template on first use and keeps it, so later changes in DBUitl are not seen
	 * here.
	 */
	private static ISQLTemplate getSqlTemplate() {
		if (sqlTemplate == null) {
			sqlTemplate = DBUitl.getSqlTemplate();
		}
		return sqlTemplate;
	}

	/**
	 * 参数名称：{0}-参数值：{1};
	 */
	public static final String PARAMS_INFO = "参数名称：{0}-参数值：{1};\n";
}
