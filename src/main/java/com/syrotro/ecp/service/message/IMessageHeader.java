/*
 * JMS-style header fields exposed as plain getters and setters, with destinations and reply
 * targets held as names plus topic flags. The two integer constants are the values used for
 * delivery mode.
 */
package com.syrotro.ecp.service.message;

/**
 * 功  能：消息头接口
 */
public interface IMessageHeader {
	
	/**
	 * 持久性发送方式
	 */
	public static int DELIVERYMODE_PERSISTENT = 2;
	
	/**
	 * 非持久性发送方式
	 */
	public static int DELIVERYMODE_NON_PERSISTENT = 1;
	
	public String getJMSMessageID();
	
	public long getJMSTimestamp();
	
	/**
	 * A byte form of the correlation ID; in MessageHeader it is a separate field from the string
	 * form, so setting one does not change the other.
	 */
	public byte[] getJMSCorrelationIDAsBytes();
	
	public void setJMSCorrelationIDAsBytes(byte[] correlationID);
	
	public void setJMSCorrelationID(String correlationID);
	
	public String getJMSCorrelationID();
	
	/**
	 * In MessageHeader this reads the same field as getJMSReplyToName, and setJMSReplyTo writes
	 * it.
	 */
	public String getJMSReplyTo();
	
	public void setJMSReplyTo(String replyTo);
	
	public String getJMSDestinationName();
	
	/**
	 * Expected to be DELIVERYMODE_PERSISTENT (2) or DELIVERYMODE_NON_PERSISTENT (1); MessageHeader
	 * starts at persistent.
	 */
	public int getJMSDeliveryMode();

	public boolean getJMSRedelivered();
	
	public String getJMSType();
	
	public void setJMSType(String type);
	
	public long getJMSExpiration();
	
	public void setJMSExpiration(long expiration);
	
	public int getJMSPriority();
	
	public void setJMSPriority(int priority);
	
	public String getJMSReplyToName();
	
	public void setJMSReplyToName(String jMSReplyToName);
	
	public boolean isJMSReplyToTopic();
	
	public void setJMSReplyToTopic(boolean jMSReplyToTopic);
	
	public boolean isJMSDestinationTopic();
	
	public void setJMSDestinationTopic(boolean jMSDestinationTopic);

	public void setJMSMessageID(String jMSMessageID);

	public void setJMSTimestamp(long jMSTimestamp);

	public void setJMSDestinationName(String jMSDestinationName);

	public void setJMSDeliveryMode(int jMSDeliveryMode);

	public void setJMSRedelivered(boolean jMSRedelivered);

}
