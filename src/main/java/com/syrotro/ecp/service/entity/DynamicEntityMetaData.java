/*
 * Describes how one dynamic entity maps to storage: names of table, class and entity, flags, an
 * optional hbm stream, cache, mapping, cascade and inverse settings, a parent link, two child maps
 * and the property list. Setters assign the given references directly with no copying or
 * validation, and nothing links the fields to each other, so callers must keep parent, child maps
 * and mapping settings consistent themselves. Unset fields stay null, except those with defaults
 * declared on the field.
 */
package com.syrotro.ecp.service.entity;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 映射关系对象
 * 
 * 
 */

public class DynamicEntityMetaData {

	private String tableName;
	private String className;
	private String entityName;
	/**
	 * Defaults are not dynamic and auto import on.
	 */
	private boolean isDynamic=false;
	private boolean isAutoImport=true;
	/**
	 * Stays -1 until set; nothing here checks it against mappingEnum.
	 */
	private int manyToOneLevel=-1;//只有一对多(多对一)关联关系下才有层级关系
	
	/**
	 * Held as passed; this class never reads, resets or closes the stream.
	 */
	private InputStream hbmInputStrem;
	
	private DynamicEntityCacheEnum cacheEnum;
	private DynamicEntityMappingEnum mappingEnum;
	private DynamicEntityCascadeEnum cascadeEnum=DynamicEntityCascadeEnum.Save_Update_Persist;
	private DynamicEntityInverseEnum inverseEnum=DynamicEntityInverseEnum.True;
	/**
	 * setParent does not add this object to the parent's child maps, and setChild does not set the
	 * children's parent.
	 */
	private DynamicEntityMetaData parent;
	private Map<String, DynamicEntityMetaData> child;
	/**
	 * Children are keyed by a DynamicMappingNameKey, which inherits Object equality, so lookups
	 * match only the same key instance.
	 */
	private Map<DynamicMappingNameKey, DynamicEntityMetaData> childs;
	
	/**
	 * List of PropertyMetaData, null until setProps is called.
	 */
	private List<PropertyMetaData> props;
	
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String newtableName) {
		this.tableName = newtableName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String newclassName) {
		this.className = newclassName;
	}
	public boolean isDynamic() {
		return isDynamic;
	}
	public void setDynamic(boolean newisDynamic) {
		this.isDynamic = newisDynamic;
	}
	public boolean isAutoImport() {
		return isAutoImport;
	}
	public void setAutoImport(boolean newIsAutoImport) {
		this.isAutoImport = newIsAutoImport;
	}
	
	public int getManyToOneLevel() {
		return manyToOneLevel;
	}
	public void setManyToOneLevel(int newmanyToOneLevel) {
		this.manyToOneLevel = newmanyToOneLevel;
	}
	public InputStream getHbmInputStrem() {
		return hbmInputStrem;
	}
	public void setHbmInputStrem(InputStream newhbmInputStrem) {
		this.hbmInputStrem = newhbmInputStrem;
	}
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String newentityName) {
		this.entityName = newentityName;
	}
	public DynamicEntityCacheEnum getCacheEnum() {
		return cacheEnum;
	}
	public void setCacheEnum(DynamicEntityCacheEnum newcacheEnum) {
		this.cacheEnum = newcacheEnum;
	}
	public DynamicEntityCascadeEnum getCascadeEnum() {
		return cascadeEnum;
	}
	public void setCascadeEnum(DynamicEntityCascadeEnum newcascadeEnum) {
		this.cascadeEnum = newcascadeEnum;
	}
	public DynamicEntityMappingEnum getMappingEnum() {
		return mappingEnum;
	}
	public void setMappingEnum(DynamicEntityMappingEnum newmappingEnum) {
		this.mappingEnum = newmappingEnum;
	}
	public DynamicEntityInverseEnum getInverseEnum() {
		return inverseEnum;
	}
	public void setInverseEnum(DynamicEntityInverseEnum newinverseEnum) {
		this.inverseEnum = newinverseEnum;
	}
	public DynamicEntityMetaData getParent() {
		return parent;
	}
	public void setParent(DynamicEntityMetaData newparent) {
		this.parent = newparent;
	}
	public Map<String, DynamicEntityMetaData> getChild() {
		return child;
	}
	public void setChild(Map<String, DynamicEntityMetaData> newchild) {
		this.child = newchild;
	}
	public Map<DynamicMappingNameKey, DynamicEntityMetaData> getChilds() {
		return childs;
	}
	public void setChilds(Map<DynamicMappingNameKey, DynamicEntityMetaData> newchilds) {
		this.childs = newchilds;
	}
	public List<PropertyMetaData> getProps() {
		return props;
	}
	public void setProps(List<PropertyMetaData> newprops) {
		this.props = newprops;
	}
	
}
