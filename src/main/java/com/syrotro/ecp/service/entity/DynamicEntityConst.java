/*
 * Has no members; the private constructor only blocks instantiation.
 */
package com.syrotro.ecp.service.entity;

public final  class DynamicEntityConst {

	private DynamicEntityConst(){}
}
