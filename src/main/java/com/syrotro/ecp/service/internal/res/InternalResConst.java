/*
 * Holds resource-key string constants; the private constructor prevents instantiation.
 */
package com.syrotro.ecp.service.internal.res;

/**
 * 系统运行资源常量描述
 */
public final class InternalResConst {
	public static final String METHOD_NOT_FOUND = "service.100004";
	
	private InternalResConst() {
	}
}
