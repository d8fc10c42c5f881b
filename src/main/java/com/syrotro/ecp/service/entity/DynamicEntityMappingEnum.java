/*
 * Association kinds for DynamicEntityMetaData, whose mappingEnum starts null until set.
 */
package com.syrotro.ecp.service.entity;

/**
 * 动态实体的关联关系
 * 
 * 
 */
public enum  DynamicEntityMappingEnum {

	One_To_One,
	One_To_Many,
	Many_To_One;
}
