package com.syrotro.ecp.service.config;

/**
 * 应用服务器类型
 *
 */
public enum AppServerType {
	/**
	 * WebLogic : Oracle
	 */
	Weblogic,
	
	/**
	 * WebSphere : IBM
	 */
	Websphere,
	
	/**
	 * YGcloud
	 */
	YGcloud,
	
	/**
	 * JBoss : 红帽
	 */
	Jboss,
	
	/**
	 * Apusic : 金蝶中间件 
	 */
	Apusic,
	
	/**
	 * InforSuite : 中创中间件
	 */
	Inforsuite,
	
	/**
	 * NetWeaver : SAP
	 */
	Netweaver,
	//以下为开源中间件类型
	/**
	 * Tomcat : 开源
	 */
	Tomcat,
	
	/**
	 * Jetty : 开源
	 */
	Jetty,
	
	/**
	 * Junit : 测试
	 */
	Junit
}
