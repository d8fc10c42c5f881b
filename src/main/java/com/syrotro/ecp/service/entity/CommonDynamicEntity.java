/*
 * Concrete DynamicEntity with no additions, usable wherever an instantiable dynamic entity is
 * needed.
 */
package com.syrotro.ecp.service.entity;

public class CommonDynamicEntity extends DynamicEntity {
	
	private static final long serialVersionUID = 3937048667416207724L;

}
