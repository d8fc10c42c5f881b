/*
 * Two-name key made of a one-to-many and a many-to-one mapping name; equals and hashCode are
 * inherited, so map lookups compare by identity.
 */
package com.syrotro.ecp.service.entity;

/**由一对多与多对一映射名称组成的键*/
public class DynamicMappingNameKey {

	private String oneToManyName;

	private String manyToOneName;
	
	public String getOneToManyName() {
		return oneToManyName;
	}
	public void setOneToManyName(String newoneToManyName) {
		this.oneToManyName = newoneToManyName;
	}
	public String getManyToOneName() {
		return manyToOneName;
	}
	public void setManyToOneName(String newmanyToOneName) {
		this.manyToOneName = newmanyToOneName;
	}
}
