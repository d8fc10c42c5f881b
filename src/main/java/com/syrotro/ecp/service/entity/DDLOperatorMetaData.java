/*
 * Carries the inputs of one DDL operation: domain code, table and view names, a description, SQL
 * text, a column list and an isReplaced flag, all plain properties with no validation.
 */
package com.syrotro.ecp.service.entity;

public class DDLOperatorMetaData {

	private String domainCode;
	
	private String tableName;
	
	private String viewName;
	
	private String tableDesc;
	
	private String sqlText;
	
	/**
	 * The column list is one string; any splitting or format is left to its users.
	 */
	private String colList;
	
	/**
	 * An int rather than a boolean, so values other than 0 and 1 are accepted unchanged.
	 */
	private int isReplaced;
		
	public String getTableName() {
		return tableName;
	}
	
	public void setTableName(String newtableName) {
		this.tableName = newtableName;
	}
	
	public String getViewName() {
		return viewName;
	}
	
	public void setViewName(String newviewName) {
		this.viewName = newviewName;
	}
	
	public String getDomainCode() {
		return domainCode;
	}
	
	public void setDomainCode(String newdomainCode) {
		this.domainCode = newdomainCode;
	}
	
	public String getTableDesc() {
		return tableDesc;
	}
	
	public void setTableDesc(String newtableDesc) {
		this.tableDesc = newtableDesc;
	}

	public String getSqlText() {
		return sqlText;
	}

	public void setSqlText(String newsqlText) {
		this.sqlText = newsqlText;
	}

	public String getColList() {
		return colList;
	}

	public void setColList(String newcolList) {
		this.colList = newcolList;
	}

	public int getIsReplaced() {
		return isReplaced;
	}

	public void setIsReplaced(int newisReplaced) {
		this.isReplaced = newisReplaced;
	}
}
