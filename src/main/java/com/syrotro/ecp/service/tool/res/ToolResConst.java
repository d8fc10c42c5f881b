package com.syrotro.ecp.service.tool.res;

/**
 * @Description 资源文件中可能使用到的一些键值对
 */
public final class ToolResConst {

	/**
	 * 默认使用UTF-8编码
	 */
	public static final String CHARSET_UTF8 = "UTF-8";
	
	/**
	 * 找不到JSON服务时使用的资源键
	 */
	public static final String JSONSERVICE_NOTFOUND = "service.100002";
	
	/**
	 * 构造函数 
	 */
	private ToolResConst(){
	}
	
}
