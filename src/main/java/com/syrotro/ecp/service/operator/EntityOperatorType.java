/*
 * Predefined and custom operation kinds; CAPTIONS lists labels in constant order.
 */
package com.syrotro.ecp.service.operator;

/**
 * 功能描述:操作类型枚举类型
 *
 */
public enum EntityOperatorType {
	
	System,//预定义操作
	
	Custom;//自定义操作
	
	public static final String[] CAPTIONS = 
		{"预定义操作", "自定义操作"};
}
