package com.syrotro.ecp.service.dataaccess;

import java.util.Map;

/**
 * 不带session的hibernate接口
 */
public interface IStatelessSession extends ISQLQuery,
    ISQLExecutor, IHQLQuery {

    /**
     * 调用hibernate的StatelessSession接口来查询，是hibernate不带session的查询方式
     * @param callback
     * @param hql
     * @return 查询结果
     */
     Object execute(IStatelessSessionCallback callback, String hql);
    
    /**
     * 用于批量更新语句，使用StatelessSession接口来更新底层数据库
     * @param sql
     * @return int
     *          该更新所影响的行数      
     */
     int bulkUpdate(String sql);
    
    /**
     * 用于带一个参数的批量更新，使用StatelessSession接口来更新底层数据库
     * @param sql
     * @param paramName
     * @param value
     * @return int
     *              该更新所影响的行数      
     */
     int bulkUpdate(String sql, String paramName, Object value);
    
    /**
     * 用于用Map传参，并批量更新语句，使用StatelessSession接口来更新底层数据库（当有多个占位符时）
     * @param sql
     * @param sqlParams
     *      对象参数的Map
     * @return int
     *              该更新所影响的行数      
     */
     int bulkUpdate(String sql, Map<String, ? extends Object> sqlParams);

    
}
