package com.syrotro.ecp.service.executor;

import java.io.Serializable;
import java.util.Map;

/**
 * 服务消息
 * 
 */
public interface ServiceMessage extends Serializable {

	/** 最低优先级，1 */
	int PRIORITY_LOWEST = 1;
	/** 较低优先级，2 */
	int PRIORITY_LOW = 2;
	/** 正常（缺省）优先级，3 */
	int PRIORITY_NORMAL = 3;
	/** 较高优先级，4 */
	int PRIORITY_HIGH = 4;
	/** 最高优先级，5 */
	int PRIORITY_HIGHEST = 5;

	/**
	 * Values accepted by setServiceType; the interface itself does not reject other strings.
	 */
	String TYPE_DEFAULT = "default";
	String TYPE_LOCAL = "local";
	String TYPE_REMOTE = "remote";

	/**
	 * 获取服务代码(接口名称)。
	 * 
	 * @return
	 */
	String getServiceCode();

	/**
	 * 设置服务代码(接口名称)。
	 * 
	 * @param serviceCode
	 */
	void setServiceCode(String serviceCode);

	/**
	 * 获取服务名称(方法名称)。
	 * 
	 * @return
	 */
	String getServiceName();

	/**
	 * 设置服务名称(方法名称)。
	 * 
	 * @param serviceName
	 */
	void setServiceName(String serviceName);

	/**
	 * 获取服务参数数组。
	 * 
	 * @return
	 */
	Object[] getParameters();

	/**
	 * 设置服务参数数组。
	 * 
	 * @param params
	 */
	void setParameters(Object[] params);

	/**
	 * 获取返回状态代码。
	 * 
	 * @return
	 */
	String getResultCode();

	/**
	 * 设置返回状态代码。
	 * 
	 * @param resultCode
	 */
	void setResultCode(String resultCode);

	/**
	 * 获取返回状态消息。
	 * 
	 * @return
	 */
	String getResultMsg();

	/**
	 * 设置返回状态消息。
	 * 
	 * @param resultMsg
	 */
	void setResultMsg(String resultMsg);

	/**
	 * 获取属性（Map）。
	 * 
	 * @return
	 */
	Map<String, Object> getProperties();

	/**
	 * 设置属性（Map）。
	 * 
	 * @param properties
	 */
	void setProperties(Map<String, Object> properties);

	/**
	 * 获取对象属性值。
	 * 
	 * @param key
	 * @return
	 */
	Object get(String key);

	/**
	 * 设置对象属性值。
	 * 
	 * @param key
	 * @param value
	 */
	void set(String key, Object value);

	/**
	 * 获取服务类型：local,remote,default。
	 * 
	 * @return
	 */
	String getServiceType();

	/**
	 * 设置服务类型：local,remote,default。
	 * 
	 * @param serviceType
	 */
	void setServiceType(String serviceType);

	/**
	 * 获取结果内容。
	 * 
	 * @return
	 */
	Object getContent();

	/**
	 * 设置结果内容。
	 * 
	 * @param result
	 */
	void setContent(Object result);

	/**
	 * 获取优先级
	 * 
	 * @return
	 */
	int getPriority();

	/**
	 * 设置优先级
	 * 
	 * @param priority
	 */
	void setPriority(int priority);

	/**
	 * Timeout unit and meaning of zero or negative values are left to the implementation.
	 */
	int getTimeout();

	void setTimeout(int timeout);

	Short getShort(String key);

	Integer getInteger(String key);

	Long getLong(String key);

	Double getDouble(String key);

	Float getFloat(String key);

	Byte getByte(String key);

	byte[] getByteArray(String key);

	/**
	 * Variant taking the charset used when a String value must be turned into bytes.
	 */
	byte[] getByteArray(String key, String defaultCharset);

	Boolean getBoolean(String key);

	String getString(String key);

	/**
	 * Splits a stored string on the given separator into an array.
	 */
	String[] getStringArray(String key, String separator);
}
