/*
 * Carries the result of PreparedSqlParser.parseSql: the SQL text with some literals replaced by
 * named placeholders, and a map from each placeholder name to its literal text.
 */
package com.syrotro.ecp.service.dataaccess;

import java.util.Map;

/**
 * 预编译后的sql
 *
 */
public class PreparedSqlEntity {
    private String preparedSql;

    private Map<String, Object> params;

    public String getPreparedSql() {
        return preparedSql;
    }

    public void setPreparedSql(String preparedSql) {
        this.preparedSql = preparedSql;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

}
