/*
 * Error codes for data access exceptions, each the prefix "E0203." plus a four-digit number, e.g.
 * EX_SQL_EXECUTE is "E0203.0003". The exception classes in this package use these constants as
 * their codes but write the same values as literal keys for their localized messages. Changing a
 * value here alone would therefore split a code from its message key.
 */
package com.syrotro.ecp.service.dataaccess.exception.res;

public final class DataaccessExResConst {

	// 错误信息码常量, 需和异常信息资源保持一致
	public static final String EX_ECP_DATAACCESS = "E0203.";

	// 未定义错误
	public static final String EX_DATAACCESS_UNDIFINED = EX_ECP_DATAACCESS +"0000";

	// 无法找到实体
	public static final String EX_ENTITY_NOT_FOUND = EX_ECP_DATAACCESS +"0001";

	// 领域模型没有找到
	public static final String EX_DOMAIN_NOT_FOUND = EX_ECP_DATAACCESS +"0002";
	
	//执行SQL错误
	public static final String EX_SQL_EXECUTE = EX_ECP_DATAACCESS + "0003";
	
	//执行HQL错误
	public static final String EX_HQL_EXECUTE = EX_ECP_DATAACCESS + "0004";
	
	//执行存储过程错误
	public static final String EX_PROCEDURE_EXECUTE = EX_ECP_DATAACCESS + "0005";
	
	//获取事务错误
	public static final String EX_GET_TRANSACTION = EX_ECP_DATAACCESS + "0006";
	
	//提交事务错误
	public static final String EX_TRANSACTION_COMMIT = EX_ECP_DATAACCESS + "0007";
	
	//开启事务错误
	public static final String EX_TRANSACTION_BEGIN = EX_ECP_DATAACCESS + "0008";
	
	//事务回滚错误
	public static final String EX_RANSACTION_ROLLBACK = EX_ECP_DATAACCESS + "0009";
	
	//获取元数据失败
	public static final String EX_FETCH_METADATA = EX_ECP_DATAACCESS + "0010";

	//扩展点注册实体扫描异常
	public static final String EX_FETCH_POJO_EXTENSION = EX_ECP_DATAACCESS + "0011";
	
	//实体刷新时异常
	public static final String EX_ENTITY_REFRESH = EX_ECP_DATAACCESS + "0012";
	
	//数据访问参数检查异常
	public static final String EX_DATAACCESS_PARAM_CHECK = EX_ECP_DATAACCESS + "0013";
	
	/**
	 * Private, so the class only holds its constants and cannot be instantiated from outside.
	 */
	private DataaccessExResConst() {
	}
}
