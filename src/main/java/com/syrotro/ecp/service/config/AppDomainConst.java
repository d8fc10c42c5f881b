/*
 * Holds the string identifiers of the metadata domains, from the default domain to the message
 * domain, as constants; the private constructor prevents instantiation.
 */
package com.syrotro.ecp.service.config;

public final class AppDomainConst {
	/**
	 * 默认域
	 */
	public static final String COMMON_DOMAIN = "default";
	
	/**
	 * 业务元数据域
	 */
	public static final String BB_DOMAIN = "bb";
	/**
	 * 部署元数据域
	 */
	public static final String DF_DOMAIN = "df";
	/**
	 * 流程元数据域
	 */
	public static final String FLOW_DOMAIN = "flow";
	/**
	 * 消息元数据域
	 */
	public static final String MESSAGE_DOMAIN = "message";
	
	private AppDomainConst() {
	}
}
