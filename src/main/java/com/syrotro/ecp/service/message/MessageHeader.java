package com.syrotro.ecp.service.message;

import java.io.Serializable;

/**
 * 功  能：JMS消息头实现类。
 */
public class MessageHeader implements IMessageHeader, Serializable {

	private static final long serialVersionUID = 3698073261157947529L;
	
	private String jmsMessageID;


	private long jmsTimestamp;

	private byte[] jmsCorrelationIDAsBytes;

	private String jmsCorrelationID;

	private String jmsReplyToName;

	private boolean jmsReplyToTopic;

	private String jmsDestinationName;

	private boolean jmsDestinationTopic;

	/**
	 * New headers default to persistent delivery, while priority and expiration default to 0.
	 */
	private int jmsDeliveryMode = DELIVERYMODE_PERSISTENT;

	private boolean jmsRedelivered;

	private String jmsType;

	private long jmsExpiration;

	private int jmsPriority;

	/**
	 * Get the message ID.
	 */
	public String getJMSMessageID() {
		return this.jmsMessageID;
	}

	/**
	 * Get the message timestamp.
	 */
	public long getJMSTimestamp() {
		return this.jmsTimestamp;
	}

	/**
	 * Get the correlation ID as an array of bytes for the message.
	 */
	public byte[] getJMSCorrelationIDAsBytes() {
		return this.jmsCorrelationIDAsBytes;
	}

	/**
	 * The byte form and the string form of the correlation ID are stored separately, and setting
	 * one never updates the other.
	 */
	public void setJMSCorrelationIDAsBytes(byte[] correlationID) {
		this.jmsCorrelationIDAsBytes = correlationID;
	}

	/**
	 * Set the correlation ID for the message as a string.
	 */
	public void setJMSCorrelationID(String correlationID) {
		this.jmsCorrelationID = correlationID;
	}

	/**
	 * Get the correlation ID as a string for the message.
	 */
	public String getJMSCorrelationID() {
		return this.jmsCorrelationID;
	}

	/**
	 * Get the name of the destination where a reply to this message should be
	 * sent; same value as {@link #getJMSReplyToName()}.
	 */
	public String getJMSReplyTo() {
		// This returns the same field as getJMSReplyToName, so both reply-to setters overwrite one
		// value.
		return this.jmsReplyToName;
	}

	/**
	 * This writes jmsReplyToName, the same field used by setJMSReplyToName, and leaves
	 * jmsReplyToTopic unchanged.
	 */
	public void setJMSReplyTo(String replyTo) {
		this.jmsReplyToName = replyTo;

	}

	/**
	 * Get the destination name for the message.
	 */
	public String getJMSDestinationName() {
		return this.jmsDestinationName;
	}

	/**
	 * Get the delivery mode for the message.
	 */
	public int getJMSDeliveryMode() {
		return this.jmsDeliveryMode;
	}

	/**
	 * Get whether the message was redelivered.
	 */
	public boolean getJMSRedelivered() {
		return this.jmsRedelivered;
	}

	/**
	 * Get the message type identifier for the message.
	 */
	public String getJMSType() {
		return this.jmsType;
	}

	public void setJMSType(String type) {
		this.jmsType = type;

	}

	/**
	 * Get the message's expiration value.
	 */
	public long getJMSExpiration() {
		return this.jmsExpiration;
	}

	public void setJMSExpiration(long expiration) {
		this.jmsExpiration = expiration;
	}

	/**
	 * Get the message's priority level.
	 */
	public int getJMSPriority() {
		return this.jmsPriority;
	}

	public void setJMSPriority(int priority) {
		this.jmsPriority = priority;
	}

	/**
	 * Get the name of the destination where a reply to this message should be
	 * sent.
	 */
	public String getJMSReplyToName() {
		return this.jmsReplyToName;
	}

	public void setJMSReplyToName(String newjMSReplyToName) {
		this.jmsReplyToName = newjMSReplyToName;
	}

	/**
	 * Get whether the replyTo destination for this message is a topic.
	 * 
	 */
	public boolean isJMSReplyToTopic() {
		return this.jmsReplyToTopic;
	}

	public void setJMSReplyToTopic(boolean newjMSReplyToTopic) {
		this.jmsReplyToTopic = newjMSReplyToTopic;
	}

	/**
	 * Get whether the destination for this message is a topic.
	 * 
	 */
	public boolean isJMSDestinationTopic() {
		return this.jmsDestinationTopic;
	}

	public void setJMSDestinationTopic(boolean newjMSDestinationTopic) {
		this.jmsDestinationTopic = newjMSDestinationTopic;
	}

	public void setJMSMessageID(String newjMSMessageID) {
		this.jmsMessageID = newjMSMessageID;
	}

	public void setJMSTimestamp(long newjMSTimestamp) {
		this.jmsTimestamp = newjMSTimestamp;
	}

	public void setJMSDestinationName(String newjMSDestinationName) {
		this.jmsDestinationName = newjMSDestinationName;
	}

	public void setJMSDeliveryMode(int newjMSDeliveryMode) {
		this.jmsDeliveryMode = newjMSDeliveryMode;
	}

	public void setJMSRedelivered(boolean newjMSRedelivered) {
		this.jmsRedelivered = newjMSRedelivered;
	}
}
