/*
 * Plain holder for one dynamic-table column: property name, optional column name, data type,
 * length and decimal count.
 */
package com.syrotro.ecp.service.entity;

/**
 * 列属性，对应动态表的表字段
 * 
 *
 */
public class ColumnMetaData {

	private String propName;
	private String columnName;
	private PropertyDataTypeEnum propTypeEnum;
	/**
	 * Length and decimal count default to 0 and are stored without being checked against the data
	 * type.
	 */
	private int propTypeLen;
	private int propTypeDec;
	
	public String getPropName() {
		return propName;
	}
	public void setPropName(String newpropName) {
		this.propName = newpropName;
	}
	public String getColumnName() {
		// Falls back to the property name when no column name was set: propName "AMOUNT" with
		// columnName null returns "AMOUNT".
		return columnName==null?propName:columnName;
	}
	public void setColumnName(String newcolumnName) {
		this.columnName = newcolumnName;
	}
	public PropertyDataTypeEnum getPropTypeEnum() {
		return propTypeEnum;
	}
	public void setPropTypeEnum(PropertyDataTypeEnum newpropTypeEnum) {
		this.propTypeEnum = newpropTypeEnum;
	}
	public int getPropTypeLen() {
		return propTypeLen;
	}
	public void setPropTypeLen(int newpropTypeLen) {
		this.propTypeLen = newpropTypeLen;
	}
	public int getPropTypeDec() {
		return propTypeDec;
	}
	public void setPropTypeDec(int newpropTypeDec) {
		this.propTypeDec = newpropTypeDec;
	}

}
