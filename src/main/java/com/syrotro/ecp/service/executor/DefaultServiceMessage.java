/*
 * Mutable holder for a service request and its result: service code, name, type, timeout and
 * priority, content and parameters, result code and message, plus a free-form property map. The
 * typed getters read that map and convert. A missing key gives null, and a value already of the
 * wanted type is returned as is. Anything else is parsed from its toString(), and a parse failure
 * gives null instead of an exception.
 */
package com.syrotro.ecp.service.executor;

import java.util.HashMap;
import java.util.Map;

public class DefaultServiceMessage implements ServiceMessage {

	private static final long serialVersionUID = 4066494402431561213L;

	private String serviceCode; // 服务编码
	private String serviceName; // 服务中文名称
	private String serviceType = "default"; // 服务类型
	/**
	 * Starts at 3600, and priority starts at 3, until a setter changes them.
	 */
	private int timeout = 3600; // 服务超时时间
	private int priority = 3; // 优先级

	private Object content; // 内容
	private Object[] parameters; // 输入参数列表

	private String resultCode; // 结果编码
	private String resultMsg; // 结果信息

	/**
	 * Starts as an empty HashMap, so get and set work on a fresh instance. The map constructor and
	 * setProperties store the caller's own map rather than a copy, and a null map makes get and
	 * set throw NullPointerException.
	 */
	private Map<String, Object> properties = new HashMap<String, Object>(); // 参数属性

	public DefaultServiceMessage() {
	}

	public DefaultServiceMessage(Map<String, Object> properties) {
		this.properties = properties;
	}

	public DefaultServiceMessage(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	@Override
	public String getServiceCode() {
		return serviceCode;
	}

	@Override
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	@Override
	public String getServiceName() {
		return serviceName;
	}

	@Override
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	@Override
	public String getServiceType() {
		return serviceType;
	}

	@Override
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public Object getContent() {
		return content;
	}

	@Override
	public void setContent(Object content) {
		this.content = content;
	}

	@Override
	public Object[] getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}

	@Override
	public String getResultCode() {
		return resultCode;
	}

	@Override
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public String getResultMsg() {
		return resultMsg;
	}

	@Override
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	@Override
	public Map<String, Object> getProperties() {
		return properties;
	}

	@Override
	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}

	@Override
	public Object get(String name) {
		return properties.get(name);
	}

	@Override
	public void set(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * Out-of-range text also yields null, e.g. "70000" fails Short.parseShort.
	 */
	@Override
	public Short getShort(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Short)
			return (Short) o;
		Short v = null;
		try {
			v = Short.parseShort(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	/**
	 * E.g. "42" gives 42, and a Long 42 is parsed from "42" to 42, while "4.2" or "abc" give null.
	 */
	@Override
	public Integer getInteger(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Integer)
			return (Integer) o;
		Integer v = null;
		try {
			v = Integer.parseInt(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	@Override
	public Long getLong(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Long)
			return (Long) o;
		Long v = null;
		try {
			v = Long.parseLong(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	/**
	 * Integer-like text parses too, e.g. "7" gives 7.0; a Float value is not returned as is but
	 * parsed again from its text.
	 */
	@Override
	public Double getDouble(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Double)
			return (Double) o;
		Double v = null;
		try {
			v = Double.parseDouble(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	@Override
	public Float getFloat(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Float)
			return (Float) o;
		Float v = null;
		try {
			v = Float.parseFloat(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	@Override
	public Byte getByte(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Byte)
			return (Byte) o;
		Byte v = null;
		try {
			v = Byte.parseByte(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	/**
	 * Values that are not byte[] are encoded as UTF-8 text; the overload below takes the charset
	 * by name and returns null for an unknown one.
	 */
	@Override
	public byte[] getByteArray(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof byte[])
			return (byte[]) o;
		byte[] v = null;
		try {
			v = o.toString().getBytes("UTF-8");
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	@Override
	public byte[] getByteArray(String name, String charSet) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof byte[])
			return (byte[]) o;
		byte[] v = null;
		try {
			v = o.toString().getBytes(charSet);
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	/**
	 * Boolean.parseBoolean does not throw: only "true" in any letter case gives true, and any
	 * other text, e.g. "yes", gives false.
	 */
	@Override
	public Boolean getBoolean(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof Boolean)
			return (Boolean) o;
		Boolean v = null;
		try {
			v = Boolean.parseBoolean(o.toString());
		} catch (Exception e) {
			v = null;
		}
		return v;
	}

	@Override
	public String getString(String name) {
		Object o = properties.get(name);
		if (o == null)
			return null;
		if (o instanceof String)
			return (String) o;
		try {
			return o.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Unlike the other getters, a missing key gives an empty array. split treats the separator as
	 * a regex, and the -1 limit keeps trailing empties, so "a,b," with "," gives a, b and an empty
	 * string. An invalid pattern such as "[" falls back to the whole text as one element.
	 */
	@Override
	public String[] getStringArray(String name, String split) {
		Object o = properties.get(name);
		if (o == null)
			return new String[0];
		if (o instanceof String[])
			return (String[]) o;
		try {
			return o.toString().split(split, -1);
		} catch (Exception e) {
			return new String[] { o.toString() };
		}
	}
}
