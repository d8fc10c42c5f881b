package com.syrotro.ecp.service.dataaccess;

import java.util.List;
import java.util.Map;

/**
 * 基于SQL查询的数据获取接口
 */
public interface ISQLQuery {

    /**
     * 用于执行SQL语句查询
     * @param sql      
     * @param entityClass  
     * @return 实体对象列表
     */
     <T> List<T> findBySQL(String sql, Class<T> entityClass);

    /**
     * 当执行多数据源时,使用此方法使用SQL语句进行查询 
     * @param sql    
     * @param entityClass  
     * @param dataSourceId       
     * @return 实体对象列表
     */
     <T> List<T> findBySQL(String sql, Class<T> entityClass, String dataSourceId);

    /**
     * 用于执行带起始行号、查询的条数限制的SQL语句查询
     * @param sql     执行的的查询子句
     * @param begin  指定查询结果开始条数（行号为0代表第一条）  
     * @param limit  表示取limit指定的条数的结果
     * @param entityClass    要查询的对象
     * @return  实体对象列表       
     */
     <T> List<T> findBySQL(String sql, int begin, int limit, Class<T> entityClass);
     
    /**
     * 当执行多数据源时,可用此方法执行带起始行号、查询的条数限制的SQL语句查询
     * @param sql  
     * @param begin   
     * @param limit
     * @param entityClass 
     * @param dataSourceName       
     * @return 实体对象列表
     */
     <T> List<T> findBySQL(String sql, int begin, int limit, Class<T> entityClass,
        String dataSourceName);

    /**
     * 用于执行只有一个占位符参数且带起始行号、查询的条数限制的SQL语句查询
     * @param sql     执行的的查询子句
     * @param paramName  要填充的参数名
     * @param value  参数值
     * @param begin  指定查询结果开始条数（行号为0代表第一条）  
     * @param limit  表示取limit指定的条数的结果
     * @param entityClass    要查询的对象
     * @return   实体对象列表
     */
     <T> List<T> findBySQL(String sql, String paramName, Object value,
        int begin, int limit, Class<T> entityClass);

    /**
     * 当执行多数据源时,可用此方法执行带起始行号、查询的条数限制的SQL语句查询(只有一个占位符参数)
     * @param sql
     * @param paramName
     * @param value
     * @param begin
     * @param limit
     * @param entityClass
     * @param dataSourceName
     * @return 实体对象列表
     */
       <T> List<T> findBySQL(String sql, String paramName, Object value,
        int begin, int limit, Class<T> entityClass, String dataSourceName);

    /**
     * 用于执行占位符为用Map传参的且带起始行号、查询的条数限制的SQL语句查询
     * @param sql
     * @param params
     *        参数及其值键值对
     * @param begin  指定查询结果开始条数（行号为0代表第一条）
     * @param limit  表示取limit指定的条数的结果
     * @param resultClass    要查询的对象  
     * @return 实体对象列表
     */
    <T> List<T> findBySQL(String sql, Map<String, ? extends Object> params,
        int begin, int limit, Class<T> resultClass);


    /**
     * 当执行多数据源时,可用此方法执行带起始行号、查询的条数限制的SQL语句查询(占位符为用Map传参)
     * @param sql
     * @param params
     * @param begin
     * @param limit
     * @param resultClass
     * @param dataSourceName
     * @return 实体对象列表
     */
     <T> List<T> findBySQL(String sql, Map<String, ? extends Object> params,
        int begin, int limit, Class<T> resultClass, String dataSourceName);

    /**
     * 用于执行SQL语句查询(不带行号限制)
     * @param sql
     * @param resultClass
     *            返回值类型类名,结果会就是根据当前类名进行转换
     * @return   实体对象列表      
     */
     <T> List<T> findBySQLWithoutRowNumLimit(String sql,
        Class<T> resultClass);

    /**
     * 当执行多数据源时,使用此方法使用SQL语句进行查询(不带行号限制)
     * @param sql
     * @param entityClass
     * @param dataSourceName
     * @return 实体对象列表
     */
     <T> List<T> findBySQLWithoutRowNumLimit(String sql,
        Class<T> entityClass, String dataSourceName);

    /**
     * 用于执行只有一个占位符参数的SQL语句查询(不带行号限制)
     * @param sql
     * @param paramName
     * @param value
     * @param entityClass 
     * @return 实体对象列表
     */
     <T> List<T> findBySQLWithoutRowNumLimit(String sql, String paramName,
        Object value, Class<T> entityClass);

    /**
     * 当执行多数据源时,可用此方法使用SQL语句进行(只有一个占位符参数)查询(不带行号限制)
     * @param sql
     * @param paramName
     * @param value
     * @param entityClass
     * @param dataSourceName
     * @return  实体对象列表
     */
     <T> List<T> findBySQLWithoutRowNumLimit(String sql, String paramName,
        Object value, Class<T> entityClass, String dataSourceName);

    /**
     * 用于执行SQL语句查询(sql带占位符且为用Map传参且不带行号限制)
     * @param sql
     * @param params
     * @param entityClass
     * @return 实体对象列表
     */
     <T> List<T> findBySQLWithoutRowNumLimit(String sql,
        Map<String, ? extends Object> params, Class<T> entityClass);

    /**
     * 当执行多数据源时,可用此方法使用SQL语句进行(SQL带占位符,且用Map传参,并且用于执行SQL语句查询不带行号限制)查询
     * @param sql
     * @param params
     * @param entityClass
     * @param dataSourceName
     * @return 实体对象列表
     */
     <T> List<T> findBySQLWithoutRowNumLimit(String sql,
        Map<String, ? extends Object> params, Class<T> entityClass, String dataSourceName);
}
