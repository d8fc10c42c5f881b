package com.syrotro.ecp.service.json;

import java.lang.reflect.Type;

/**
 *<p>Description: [ 功能描述：JSON解析转换服务]</p>
 */
public interface IJSONService {
	
	/**
	 * 输出JSON串.
	 * 
	 * @param obj 需要转换成JSON字符串的对象
	 * @return String JSON字符串
	 */
	public String toJsonString(Object obj);

	/**
	 * 字符串输出.
	 * 
	 * @param obj 需要转换成JSON字符串的对象
	 * @return JSON字符串
	 */
	public String toJsonWithoutJcls(Object obj);
	
	/**
	 * 输出为Java对象.
	 * 
	 * @param <T> the generic type 需要转换的类型
	 * @param json JSON字符串
	 * @param javaType 需要转换的类型
	 * @return Java对象
	 */
	public <T> T fromJsonString(String json,Type javaType);
	
}
