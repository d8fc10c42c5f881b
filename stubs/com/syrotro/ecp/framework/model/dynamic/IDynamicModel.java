/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * marks a dynamic model, i.e. an entity whose mapped name is chosen at run time. The library only
 * tests for this type; entity/EntityHelper asks implementors for getEntityName() by reflection.
 */
package com.syrotro.ecp.framework.model.dynamic;

public interface IDynamicModel {
}
