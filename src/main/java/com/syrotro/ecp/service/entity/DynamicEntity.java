/*
 * Entity whose properties live in a name-to-value map; set and get upper-case the name, so "code"
 * and "CODE" reach one entry.
 */
package com.syrotro.ecp.service.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DynamicEntity extends AbstractEntity implements IDynamicEntity {

	private static final long serialVersionUID = 8282658861652860304L;

	private String entityName;

	private Map<String, Object> dynamicProperties = new HashMap<String, Object>();

	public void set(String propertyName, Object value) {
		// Recreates the map if setDynamicProperties left it null.
		if (this.dynamicProperties == null)
			dynamicProperties = new HashMap<String, Object>();
		this.dynamicProperties.put(propertyName.toUpperCase(), value);
	}

	Map<String, Object> getDynamicProperties() {
		return dynamicProperties;
	}

	void setDynamicProperties(Map<String, Object> newdynamicProperties) {
		dynamicProperties = newdynamicProperties;
	}

	void addDynamicProperty(String key, Object value) {
		// Stores the key as given, so get finds it only if it is already upper case: key "name" is
		// looked up by get as "NAME" and missed.
		this.dynamicProperties.put(key, value);
	}

	public Object get(String propertyName) {
		return this.dynamicProperties.get(propertyName.toUpperCase());
	}

	public void setEntityName(String newentityName) {
		this.entityName = newentityName;
	}

	protected String getEntityName() {
		return entityName;
	}

	public Iterator<Map.Entry<String, Object>> iteratorProperties() {
		if(dynamicProperties!=null)
			return dynamicProperties.entrySet().iterator();
		// Returns null, not an empty iterator, when the map is null.
		return null;
	}
}
