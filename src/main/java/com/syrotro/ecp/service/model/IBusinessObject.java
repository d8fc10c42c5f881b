/*
 * Marks types that are both value objects and persistent objects.
 */
package com.syrotro.ecp.service.model;

public interface IBusinessObject extends IValueObject,IPersistObject{

}
