/*
 * Cache mode options for DynamicEntityMetaData, whose cacheEnum has no default and starts null.
 */
package com.syrotro.ecp.service.entity;

/**
 * 枚举值可为：read-only/nonstrict-read-write/transactional/read-write
 * 
 *
 */
public enum DynamicEntityCacheEnum {

	Read_Write,
	Nonstrict_Read_Write,
	Read_Only,
	Transactional;
}
