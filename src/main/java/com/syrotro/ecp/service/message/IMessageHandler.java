package com.syrotro.ecp.service.message;

/**
 * 功  能：ECP提供的消息处理器接口。
 */
public interface IMessageHandler {
	/**
	 * 异步回复
	 */
	public boolean isHasResponse();
	/**
	 * When this is true, the object returned by getResponseObject is used as the reply to an
	 * asynchronous message.
	 */
	public void setHasResponse(boolean hasResponse);
	
	/**
	 * 异步回复
	 */
	public Object getResponseObject();
	public void setResponseObject(Object responseObject);
	
	/**
	 * 消息处理器。
	 * @param message
	 *    要处理的消息
	 */
	public void handle(IMessage message);
}
