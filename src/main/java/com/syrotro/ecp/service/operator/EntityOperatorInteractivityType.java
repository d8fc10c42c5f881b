/*
 * Data-processing and user-interaction kinds; CAPTIONS lists labels in constant order.
 */
package com.syrotro.ecp.service.operator;

/**
 * 功能描述：资源交互类型
 *
 */
public enum EntityOperatorInteractivityType {
	
	DataProcess,//数据处理
	
	UserInteraction;//用户交互
	
	public static final String[] CAPTIONS = 
		{"数据处理","用户交互"};
}
