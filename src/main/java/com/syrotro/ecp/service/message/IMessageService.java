package com.syrotro.ecp.service.message;

/**
 * 功  能：ECP提供的消息服务接口。该消息服务可以实现发送消息及接收消息。
 *    如果作为消息的发送者请采用{@link #send(IMessage)}、{@link #sendAndWait(IMessage)}两个方法
 */
public interface IMessageService {
	/**
	 * 发送消息。
	 * @param obj
	 *            要发送的消息对象
	 */
	public void send(IMessage obj) throws Exception;

	/**
	 * 接收消息。
	 * @return 接收到的消息对象
	 */
	public IMessage receive() throws Exception;
	
	/**
	 * 发送同步消息。
	 * @param obj
	 * 			要发送的消息对象
	 * @return 接收到的消息对象
	 */
	public IMessage sendAndWait(IMessage obj) throws Exception;
}
