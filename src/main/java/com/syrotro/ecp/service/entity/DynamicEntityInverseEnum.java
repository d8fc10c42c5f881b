/*
 * Inverse options for DynamicEntityMetaData, whose inverseEnum defaults to True.
 */
package com.syrotro.ecp.service.entity;

/**
 * 该实体是否为关联表的维护者,
 * 即Inverse=true,则关联的维护将不由该实体维护
 * 
 * 
 */
public enum DynamicEntityInverseEnum {
	
	True,
	False;
}
