package com.syrotro.ecp.service.jms;

import com.syrotro.ecp.service.message.IMessageHandler;
import com.syrotro.ecp.service.message.ReceiveServiceConfig;
import com.syrotro.ecp.service.tool.UuidUtil;

/**
 * 
 *<p>Description: [默认消息客户端配置]</p>
 *
 */
public class DefReceiveServiceConfig extends ReceiveServiceConfig {
	
	/**
	 * Checks if is pub sub domain.
	 * 
	 * @return true, if is pub sub domain
	 * @see com.syrotro.ecp.service.message.ReceiveServiceConfig#isPubSubDomain()
	 */
	@Override
	public boolean isPubSubDomain() {
		// Set only in the constructor; the field initializer of false is always overwritten.
		return isPubSubDomain;
	}

	/** The is pub sub domain. */
	private boolean isPubSubDomain = false;
	
	/** The durable subscription name. */
	private String durableSubscriptionName;
	
	/** The request destination. */
	private String requestDestination;
	/**
	 * A handler class rather than an instance, so the receiving side is expected to create the
	 * handler itself.
	 */
	private Class<? extends IMessageHandler> handler;
	
	/**
	 * Gets the acknowledge.
	 * 
	 * @return the acknowledge
	 * @see com.syrotro.ecp.service.message.ReceiveServiceConfig#getAcknowledge()
	 */
	@Override
	public int getAcknowledge() {
		// 自动确认
		return 1;
	}

	/**
	 * Gets the client id.
	 * 
	 * @return the client id
	 * @see com.syrotro.ecp.service.message.ReceiveServiceConfig#getClientId()
	 */
	@Override
	public String getClientId() {
		// Each call produces a new UUID, so two calls never return the same client id; callers
		// needing a stable id must cache the first value.
		return UuidUtil.newUUID();
	}

	/**
	 * Instantiates a new def receive service config.
	 *
	 * @param requestDestination the request destination
	 * @param isPubSubDomain the is pub sub domain
	 * @param handlerClass the handler class
	 */
	public DefReceiveServiceConfig(String requestDestination,
			boolean isPubSubDomain,
			Class<? extends IMessageHandler> handlerClass){
		// The durable subscription name is the destination itself, so two receivers built for the
		// same destination share one subscription name.
		this.durableSubscriptionName = requestDestination;
		this.requestDestination = requestDestination;
		this.isPubSubDomain = isPubSubDomain;
		this.handler = handlerClass;
	}

	/**
	 * Gets the durable subscription name.
	 * 
	 * @return the durable subscription name
	 * @see com.syrotro.ecp.service.message.ReceiveServiceConfig#getDurableSubscriptionName()
	 */
	@Override
	public String getDurableSubscriptionName() {
		return durableSubscriptionName;
	}

	/**
	 * Gets the request destination.
	 * 
	 * @return the request destination
	 * @see com.syrotro.ecp.service.message.ReceiveServiceConfig#getRequestDestination()
	 */
	@Override
	public String getRequestDestination() {
		return requestDestination;
	}

	/**
	 * Gets the message handler.
	 * 
	 * @return the message handler
	 * @see com.syrotro.ecp.service.message.ReceiveServiceConfig#getMessageHandler()
	 */
	@Override
	public Class<? extends IMessageHandler> getMessageHandler() {
		return handler;
	}

}
