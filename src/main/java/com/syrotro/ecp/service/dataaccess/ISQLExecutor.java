package com.syrotro.ecp.service.dataaccess;

import java.util.List;
import java.util.Map;

/**
 * 执行SQL接口,更新、插入、删除等操作均用此方法
 */
public interface ISQLExecutor {
    
    /**
     * 用于执行仅含占位符参数的SQL
     * @param sql     
     * @return  执行语句影响的行数
     */
     int executeSQL(String sql);

    /**
     * 当执行多数据源时,可用此方法执行仅含占位符参数的SQL来指定数据源,用于执行仅含占位符参数的SQL
     * @param sql     
     * @param dataSourceName     
     *                        数据源标识
     * @return int
     *                        执行语句影响的行数
     */
     int executeSQL(String sql, String dataSourceName);

    /**
     * 用于执行仅含一个占位符参数的SQL
     * @param sql
     * @param itemName
     * @param value
     * @return int
     *                        执行语句影响的行数
     */
     int executeSQL(String sql, String itemName, Object value);

    /**
     * 当执行多数据源时,可用此方法执行仅含占位符参数的用于执行仅含占位符参数的SQL(当有占位符）
     * @param sql
     * @param paramName
     * @param value
     * @param dataSourceName
     *             数据源标识
     * @return 影响的行数       
     */
     int executeSQL(String sql, String paramName, Object value,
        String dataSourceName);

    
    /**
     * 用于执行用Map传参的SQL(当有多个占位符时)
     * @param sql
     * @param sqlParams
     *          包含参数名称及其对应的值的映射对象
     *        
     * @return 影响的行数
     */
     int executeSQL(String sql, Map<String, ? extends Object> sqlParams);

    /**
     * 当执行多数据源时,可用此方法执行用Map传参的SQL(当有占位符时)
     * @param sql
     * @param sqlParams
     *          包含参数名称及其对应的值的映射对象
     * @param dataSourceName
     *          数据源标识
     * @return 影响的行数
     */
     int executeSQL(String sql,
        Map<String, ? extends Object> sqlParams, String dataSourceName);

    /**
     * 当有占位符时,用于高效实现批量更新、插入等操作
     * @param sql
     * @param batchParams 
     * @return 影响的行数 
     */
     int executeBatchSQL(String sql, List<Object[]> batchParams);

    /**
     * 当执行多数据源时,可用此方法高效实现批量更新、插入等操作(当有占位符时)
     * @param sql
     * @param batchParams
     * @param dataSourceName 
     * @return 影响的行数
     */
     int executeBatchSQL(String sql, List<Object[]> batchParams,
        String dataSourceName);
     
     /**
      * 用于执行仅含占位符参数的SQL,占位符参数需使用parameters指定,parameters顺序需与占位符一致
      * @param sql
      * @param parameters 
      * @return 影响的行数
      */
      int executeSQL(String sql, List<String> parameters);

     /**
      * 当执行多数据源时,可用此方法执行仅含占位符参数的SQL,占位符参数需使用parameters指定,parameters顺序需与占位符一致
      * @param sql
      * @param parameters
      * @param dataSourceName 
      * @return 影响的行数
      */
      int executeSQL(String sql, List<String> parameters,
         String dataSourceName);

     /**
      * 用于执行仅含一个占位符参数的SQL(最后一个占位符）,占位符参数需使用parameters指定,parameters顺序需与占位符一致
      * @param sql
      * @param paramName
      * @param value
      * @param parameters 
      * @return 影响的行数
      */
      int executeSQL(String sql, String paramName, Object value,
         List<String> parameters);

     /**
      * 当执行多数据源时,可用此方法执行仅含一个占位符参数的SQL(最后一个占位符），占位符参数需使用parameters指定,parameters顺序需与占位符一致
      * @param sql
      * @param paramName
      * @param value
      * @param parameters
      * @param dataSourceName
      * @return 影响的行数
      */
      int executeSQL(String sql, String paramName, Object value,
         List<String> parameters, String dataSourceName);

     /**
      * 用于执行用Map传参的SQL(当有多个占位符时),占位符参数需使用parameters指定,parameters顺序需与占位符一致
      * @param sql
      * @param sqlParams
      * @param parameters 
      * @return 影响的行数
      */
      int executeSQL(String sql, Map<String, ? extends Object> sqlParams,
         List<String> parameters);
     
     /**
      * 当执行多数据源时,可用此方法执行用Map传参的SQL(当有多个占位符时),占位符参数需使用parameters指定,parameters顺序需与占位符一致
      * @param sql
      * @param sqlParams
      * @param parameters
      * @param dataSourceName
      * @return 影响的行数
      */
      int executeSQL(String sql, Map<String, ? extends Object> sqlParams,
         List<String> parameters, String dataSourceName);
     
     /**
      * 执行SQL列表,SQL中的参数不支持占位符
      * @param sqls
      * @return 执行状态
      */
      int executeBatchSql(String[] sqls);
}
