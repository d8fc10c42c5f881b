/*
 * Public and private access kinds; CAPTIONS holds their labels in constant order.
 */
package com.syrotro.ecp.service.operator;

/**
 * 功能描述：资源访问类型
 *
 */
public enum EntityOperatorAccessType {
	
	Public,//公有
	
	Private;//私有
	
	public static final String[] CAPTIONS = 
		{"公有","私有"};
}
