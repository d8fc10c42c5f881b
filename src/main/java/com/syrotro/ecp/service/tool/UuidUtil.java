/*
 * Supplies random identifier strings by delegating to EcpUUID; the private constructor leaves only
 * static use.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.internal.tool.EcpUUID;

/**
 * 一个UUID 生成器.
 * 
 *
 */
public final class UuidUtil implements IEcpToolLogic {
	private UuidUtil() {

	}
	
	public static final String EMPTY_UUID = "00000000000000000000000000000000";

	/**
	 * 得到一个UUID 字符串.
	 * 
	 * @return String
	 */
	public static String newUUID() {
		return EcpUUID.randomUUID().toString();
	}

}
