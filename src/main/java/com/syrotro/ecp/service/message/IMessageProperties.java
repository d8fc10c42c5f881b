/*
 * Named, typed message properties. Each setter stores a value under a name, and each typed getter
 * reads it back as that type. Access to the whole map is also given, so properties can be replaced
 * in bulk.
 */
package com.syrotro.ecp.service.message;

import java.util.HashMap;

/**
 * 功  能：消息属性接口。
 */
public interface IMessageProperties {
	
	public void setBooleanProperty(String name, boolean value);
	
	public void setByteProperty(String name, byte value);
	
	public void setDoubleProperty(String name, double value);
	
	public void setFloatProperty(String name, float value);
	
	public void setIntProperty(String name, int value);
	
	public void setLongProperty(String name, long value);
	
	public void setObjectProperty(String name, Object value);
	
	public void setShortProperty(String name, short value);
	
	public void setStringProperty(String name, String value);
	
	public String getStringProperty(String key);
	
	public boolean getBooleanProperty(String key);
	
	public byte getByteProperty(String key);
	
	public double getDoubleProperty(String key);
	
	public float getFloatProperty(String key);
	
	public int getIntProperty(String key);
	
	public long getLongProperty(String key);
	
	public Object getObjectProperty(String key);
	
	public short getShortProperty(String key);

	/**
	 * Exposes the concrete HashMap, so callers can read or change every entry directly.
	 */
	public HashMap<String, Object> getPropertiesMap();
	
	public void setPropertiesMap(HashMap<String, Object> propertiesMap);
	
}
