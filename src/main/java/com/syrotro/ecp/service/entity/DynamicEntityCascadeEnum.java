/*
 * Cascade options for DynamicEntityMetaData, where Save_Update_Persist is the default.
 */
package com.syrotro.ecp.service.entity;

/**
 * 级联关系
 * 
 *
 */
public enum  DynamicEntityCascadeEnum {

	All,
	None,
	Save_Update,
	Save_Update_Persist,
	Delete;
}
