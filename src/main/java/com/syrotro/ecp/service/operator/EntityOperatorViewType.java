package com.syrotro.ecp.service.operator;

/**
 * 功能描述：资源视图类型
 *
 */
public enum EntityOperatorViewType {
	
	FormatId,//菜单指定
	
	URL,
	
	DynamicFormat,//动态
	
	/**
	 * No CAPTIONS array exists for this enum.
	 */
	mobileFormat;//手机
}
