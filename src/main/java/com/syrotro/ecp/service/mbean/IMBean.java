package com.syrotro.ecp.service.mbean;

/**
 * 功  能：MBean管理接口。
 */
public interface IMBean {

	/**
	 * 配置类型的MBean
	 */
	public String CONFIG_TYPE = "config";

	/**
	 * 管理类型的MBean
	 */
	public String MANAGEMENT_TYPE = "management";

	/**
	 * 监控类型的MBean
	 */
	public String MONITOR_TYPE = "monitor";

	/**
	 * 其它类型的MBean
	 */
	public String OTHER_TYPE = "other";

	/**
	 * MBean的目标类型为服务器
	 */
	public String TARGET_SERVER_TYPE = "server";

	/**
	 * MBean的目标类型为服务器组
	 */
	public String TARGET_GROUP_TYPE = "group";

}
