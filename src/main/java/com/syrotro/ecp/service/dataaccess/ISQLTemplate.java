package com.syrotro.ecp.service.dataaccess;

/**
 * sql模板操作, 包括了ISQLQuery和ISQLExecutor的操作接口
 */
public interface ISQLTemplate extends ISQLQuery, ISQLExecutor, IProcedureExecutor {

}
