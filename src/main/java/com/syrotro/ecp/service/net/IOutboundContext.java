package com.syrotro.ecp.service.net;

import java.util.Properties;

/**
 * The component request and reply objects are kept apart from their string message forms, and each
 * pair has its own setters.
 */
public interface IOutboundContext {
	/**
	 * 获得消息标示ID
	 * 
	 * @return
	 */
	String getCorrelationId();

	/**
	 * 出站处理对象标示ID
	 * 
	 * @return
	 */
	String getOutboundId();

	/**
	 * 获取组件请求消息对象
	 * 
	 * @return
	 */
	Object getRequest();

	/**
	 * 获取组件响应数据
	 * 
	 * @return
	 */
	Object getReply();

	/**
	 * 获取CRM请求消息对象
	 * 
	 * @return
	 */
	String getRequestMessage();

	/**
	 * 获取CRM响应数据
	 * 
	 * @return
	 */
	String getReplyMessage();

	/**
	 * 设置组件请求消息对象
	 * 
	 * @param request
	 */
	void setRequest(Object request);

	/**
	 * 设置CRM请求消息对象
	 * 
	 * @param requestMessage
	 */
	void setRequestMessage(String requestMessage);

	/**
	 * 设置CRM响应数据
	 * 
	 * @param replyMessage
	 */
	void setReplyMessage(String replyMessage);

	/**
	 * 设置组件响应数据
	 * 
	 * @param reply
	 */
	void setReply(Object reply);

	/**
	 * 获取错误描述
	 * 
	 * @return
	 */
	String getErrorMessage();

	/**
	 * 设置错误描述
	 * 
	 * @param errorMessage
	 */
	void setErrorMessage(String errorMessage);

	/**
	 * 扩展属性
	 * 
	 * @return
	 */
	Properties getExtProperties();

	/**
	 * 业务编号
	 * 
	 * @return
	 */
	String getBusinessJournalID();

}
