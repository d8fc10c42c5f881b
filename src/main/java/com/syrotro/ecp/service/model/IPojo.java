/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.syrotro.ecp.service.model;

public interface IPojo {

}
