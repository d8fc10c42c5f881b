package com.syrotro.ecp.service.cons;

/**
 * 安全检查类型配置命名常量
 *
 */
public enum SecurityType {

	/**
	 * 整体安全检查
	 */
	SECURITY_CHECK,
	
	/**
	 * 代码安全检查，主要检查SQL注入，路径穿越攻击，命令注入，HTTP请求拆分,HTTP头注入，文件上传漏洞
	 */
	CODE_CHECK,
	
	/**
	 * CSRF安全检查
	 */
	CSRF_CHECK,
	
	/**
	 * Web安全检查
	 */
	WEB_CHECK,
	
	/**
	 * 签名检查
	 */
	SIGN_CHECK,
	
	/**
	 * 重放检查
	 */
	REPLAY_CHECK,
	
	/**
	 * WS检查
	 */
	WS_CHECK,
	
	/**
	 * 电子护照检查
	 */
	DYH_CHECK,
	
	/**
	 * KH检查
	 */
	KH_CHECK,
	
	/**
	 * 验证码检查
	 */
	VERIFIER_CHECK,
	
	/**
	 * 事务请求处理(一站式)
	 */
	HELP_CHECK
	
	
}
