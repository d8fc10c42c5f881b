package com.syrotro.ecp.service.tool.webservice;

/**
 * @类描述：关于WebServiceUtil类中会用到的一些常量申明
 */
public final class WebServiceConst {

	/**
	 * URL为空时的提示信息
	 */
	public static final String URLISEMPTY = "指向服务的URL为空，请先设置URL再调用方法";

	/**
	 * 远程调用等待的超时时长（毫秒），即0.5小时
	 */
	public static final Integer TIMEOUT = new Integer(30 * 60 * 1000);

	/**
	 * XML Schema 的命名空间
	 */
	public static final String XMLSCHEMA = "http://www.w3.org/2001/XMLSchema";

	/**
	 * 远程服务URI后部需要附加的后缀字符串
	 */
	public static final String URIENDPREFIX = "/";
	
	//构造函数
	private WebServiceConst() {
	}
}
