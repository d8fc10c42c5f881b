package com.syrotro.ecp.service.message;

/**
 * 功  能：消息服务的工厂接口
 */
public interface IMessageServiceFactory {
	
	/**
	 * 根据配置返回消息服务对象，用于发送消息服务。
	 * 
	 * @param messageServiceConfig 
	 *    消息服务队列{@link MessageServiceConfig}配置
	 * @return
	 *    返回指定队列名称的消息服务。
	 * @throws Exception
	 */
	public IMessageService getMessageService(MessageServiceConfig messageServiceConfig) throws Exception;
	
	/**
	 * 根据配置返回消息服务对象，用于接收消息服务。
	 * 
	 * @param receiveServiceConfig
	 *    消息接收服务队列{@link ReceiveServiceConfig}配置
	 * @return
	 *    返回指定队列名称的消息接收服务。
	 * @throws Exception
	 */
	public IReceiveService getReceiveService(ReceiveServiceConfig receiveServiceConfig) throws Exception;
}
