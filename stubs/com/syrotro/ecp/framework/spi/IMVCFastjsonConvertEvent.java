/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * a plug-in (registered in META-INF/services, found by util.ClassUtil) that converts dynamic-model
 * results after a query and entities before a save; a null result keeps the input.
 */
package com.syrotro.ecp.framework.spi;

import java.util.List;

public interface IMVCFastjsonConvertEvent {

	List<?> afterQuery(List<?> result);

	Object beforeSave(Object entity, String entityName);
}
