/*
 * Backs message properties with a single HashMap. Setters box primitives into the map, and typed
 * getters cast and unbox. A missing key read through a primitive getter throws
 * NullPointerException, and a value stored as another type throws ClassCastException. For example,
 * setIntProperty("n", 5) followed by getLongProperty("n") fails, because the stored Integer is not
 * a Long.
 */
package com.syrotro.ecp.service.message;

import java.io.Serializable;
import java.util.HashMap;

public class MessageProperties implements IMessageProperties,
		Serializable  {

	private static final long serialVersionUID = 2805917360129861227L;

	public static final String MESSAGE_PROPERTIES_ALL_KEYS = "MESSAGE_PROPERTIES_ALL_KEYS";

	public static final String MESSAGE_PROPERTIES_APPID = "APPID";

	/**
	 * Package-private and replaceable through setPropertiesMap.
	 */
	HashMap<String, Object> propertiesMap = new HashMap<String, Object>();

	public MessageProperties() {

	}

	public void setBooleanProperty(String name, boolean value) {
		// Setting an existing name replaces its previous value, whatever its type.
		propertiesMap.put(name, value);
	}

	public void setByteProperty(String name, byte value) {
		propertiesMap.put(name, value);
	}

	public void setDoubleProperty(String name, double value) {
		propertiesMap.put(name, value);
	}

	public void setFloatProperty(String name, float value) {
		propertiesMap.put(name, value);
	}

	public void setIntProperty(String name, int value) {
		propertiesMap.put(name, value);
	}

	public void setLongProperty(String name, long value) {
		propertiesMap.put(name, value);
	}

	public void setObjectProperty(String name, Object value) {
		propertiesMap.put(name, value);
	}

	public void setShortProperty(String name, short value) {
		propertiesMap.put(name, value);
	}

	public void setStringProperty(String name, String value) {
		propertiesMap.put(name, value);
	}

	public String getStringProperty(String key) {
		// Returns null for a missing key; a non-String value throws ClassCastException.
		return (String) propertiesMap.get(key);
	}

	public boolean getBooleanProperty(String key) {
		// Unboxing null throws NullPointerException when the key is absent.
		return (Boolean) propertiesMap.get(key);
	}

	public byte getByteProperty(String key) {
		return (Byte) propertiesMap.get(key);
	}

	public double getDoubleProperty(String key) {
		return (Double) propertiesMap.get(key);
	}

	public float getFloatProperty(String key) {
		return (Float) propertiesMap.get(key);
	}

	public int getIntProperty(String key) {
		return (Integer) propertiesMap.get(key);
	}

	public long getLongProperty(String key) {
		return (Long) propertiesMap.get(key);
	}

	public Object getObjectProperty(String key) {

		// The only getter that returns null for a missing key without throwing.
		return propertiesMap.get(key);

	}

	public short getShortProperty(String key) {
		return (Short) propertiesMap.get(key);
	}

	public HashMap<String, Object> getPropertiesMap() {
		// Returns the live map, so changes made through it are seen by every getter.
		return this.propertiesMap;
	}

	public void setPropertiesMap(HashMap<String, Object> newpropertiesMap) {
		// A null map makes every later property call throw NullPointerException.
		this.propertiesMap = newpropertiesMap;
	}


}
