package com.syrotro.ecp.service.message;

/**
 * 功  能：消息服务常量。
 */
public final class MessageCons {
	
	/**
	 * JMS分组名称。
	 */
	public static final String JMS_GROUPNAME = "Message.ActiveMQ";
	
	/**
	 * ActiveMQ服务IP配置Key。
	 */
	public static final String JMS_PROPKEY = "java.naming.provider.url";
	
	/**
	 * ActiveMQ服务IP Config Service Member Code。
	 */
	public static final String JMS_CSMC = "ECPMSG_ACTIVEMQ_PROVIDER_URL";

	/**
	 * This constants holder is not meant to be instantiated.
	 */
	private MessageCons(){
		
	}
	
}
