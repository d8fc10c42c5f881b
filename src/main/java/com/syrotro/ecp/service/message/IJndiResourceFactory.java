package com.syrotro.ecp.service.message;

import java.util.Properties;

import javax.jms.ConnectionFactory;

/**
 * 功  能：JNDI资源工厂接口类。
 */
public interface IJndiResourceFactory {
	
	/**
	 * 默认消息队列名称。
	 */
	public String DEFAULT_MQ_NAME = "ActiveMQ";
	
	/**
	 * 获取默认的配置的JNDI初始化所需要的环境变量。
	 * @return 
	 *    JNDI初始化所需要的环境变量。
	 */
	public Properties getJndiTemplateEnv();
	
	/**
	 * 根据指定的JNDI名称返回初始化所需要的环境变量。
	 * <p>
	 *   该方法中{@code jndiName}用于多数据源的选择，如果传递空返回默认的配置，
	 *   如果传递不为null的{@code jndiName}表示按该名称获取指定数据源的配置信息。
	 * </p>
	 *
	 * @param jndiName
	 *    JNDI数据源Name，如果为空返回默认的数据源配置。
	 * @return 
	 *    JNDI初始化所需要的环境变量
	 */
	public Properties getJndiTemplateEnv(String jndiName);
	
	/**
	 * 根据指定JNDI名称构造成ECP容器受管的JMS连接的基础架构接口。
	 * @param jndiName
	 *    JNDI数据源Name，如果为空返回默认的数据源配置的JMS连接的基础架构接口。
	 * @return
	 *    JMS连接工厂
	 */
	public ConnectionFactory getConnectionFactory(String jndiName);
}
