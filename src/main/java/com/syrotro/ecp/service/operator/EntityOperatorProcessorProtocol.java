package com.syrotro.ecp.service.operator;

/**
 * 功能描述：执行协议类型
 *
 */
public enum EntityOperatorProcessorProtocol {
	
	Java,//Java
	
	JavaScript,//JavaScript
	
	Url,//url
	
	Ctrl,//用户控件
	
	/**
	 * No CAPTIONS array exists here, unlike the sibling enums.
	 */
	ProgId//活动式组件
}
