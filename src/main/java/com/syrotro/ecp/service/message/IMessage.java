/*
 * Serializable contract for an ECP queue message: a JMS-style header, a property bag, an arbitrary
 * body, an application id and a type string.
 */
package com.syrotro.ecp.service.message;

import java.io.Serializable;

/**
 * 功  能：ECP MQ消息接口。
 */
public interface IMessage extends Serializable {
	/**
	 * Property key under which Message keeps its type string in the message properties.
	 */
	public static final String ECP_MESSAGE_TYPE = "ECP_MESSAGE_TYPE";
	
	public IMessageHeader getMessageHeader();
	
	public void setMessageHeader(IMessageHeader messageHeader);
	
	public IMessageProperties getMessageProperties();
	
	public void setMessageProperties(IMessageProperties messageProperties);
	
	public Object getBody();
	
	public void setBody(Object body);
	
	public String getAppId();
	
	public void setAppId(String appId);
	
	public String getMessageType();
	
	public void setMessageType(String messageType);
}
