package com.syrotro.ecp.service.message;

/**
 * 发送方的配置类
 *
 */
public class MessageServiceConfig {
	/** The non persistent delivery mode. (非持久) */
	public static final int NON_PERSISTENT = 1;

	/** The persistent delivery mode. （持久化） */
	public static final int PERSISTENT = 2;
	/**
	 * Return immediately if no message is available
	 * active. (立即返回，如果没有信息是可用的)
	 */
	public static final long RECEIVE_TIMEOUT_NO_WAIT = -1;

	/** Block indefinitely until a message is available. */
	public static final long RECEIVE_TIMEOUT_INDEFINITE_WAIT = 0;

	/**
	 * Use the default timeToLive value of the provider. 生存时间默认值
	 */
	public static final long DEFAULT_TIME_TO_LIVE = 0;

	//使用Queue
	private boolean pubSubDomain = false;

	// listener能够接请求消息的name
	private String requestDestination;
	// listener能够接响应消息的name
	private String responseDestination;

	// 生存时间（单位是毫秒）
	private long timeToLive = DEFAULT_TIME_TO_LIVE;
	/** 接收超时时间 * */
	private long receiveTimeout = RECEIVE_TIMEOUT_INDEFINITE_WAIT;

	// 信息是否是持久化的
	private int deliveryMode = PERSISTENT;

	/**
	 * @return the pubSubDomain
	 */
	public boolean isPubSubDomain() {
		// Defaults to false, so the sender targets a queue unless this is set; true selects topic
		// publish/subscribe.
		return pubSubDomain;
	}

	/**
	 * @param pubSubDomain
	 *            the pubSubDomain to set
	 */
	public void setPubSubDomain(boolean pubSubDomain) {
		this.pubSubDomain = pubSubDomain;
	}

	/**
	 * @return the requestDestination
	 */
	public String getRequestDestination() {
		return requestDestination;
	}

	/**
	 * @param requestDestination
	 *            the requestDestination to set
	 */
	public void setRequestDestination(String requestDestination) {
		this.requestDestination = requestDestination;
	}

	/**
	 * @return the responseDestination
	 */
	public String getResponseDestination() {
		return responseDestination;
	}

	/**
	 * @param responseDestination
	 *            the responseDestination to set
	 */
	public void setResponseDestination(String responseDestination) {
		this.responseDestination = responseDestination;
	}

	/**
	 * @return the timeToLive
	 */
	public long getTimeToLive() {
		return timeToLive;
	}

	/**
	 * @param timeToLive
	 *            the timeToLive to set
	 */
	public void setTimeToLive(long timeToLive) {
		// Value is in milliseconds; DEFAULT_TIME_TO_LIVE (0) leaves the message lifetime to the
		// provider.
		this.timeToLive = timeToLive;
	}

	/**
	 * @return the receiveTimeout
	 */
	public long getReceiveTimeout() {
		return receiveTimeout;
	}

	/**
	 * @param receiveTimeout
	 *            the receiveTimeout to set
	 */
	public void setReceiveTimeout(long receiveTimeout) {
		// RECEIVE_TIMEOUT_INDEFINITE_WAIT (0) blocks until a message arrives, and
		// RECEIVE_TIMEOUT_NO_WAIT (-1) returns at once; the default is 0.
		this.receiveTimeout = receiveTimeout;
	}

	/**
	 * @return the deliveryMode
	 */
	public int getDeliveryMode() {
		return deliveryMode;
	}

	/**
	 * @param deliveryMode
	 *            the deliveryMode to set
	 */
	public void setDeliveryMode(int deliveryMode) {
		// Expected to be NON_PERSISTENT (1) or PERSISTENT (2); no other value is checked for, and
		// the default is PERSISTENT.
		this.deliveryMode = deliveryMode;
	}
}
