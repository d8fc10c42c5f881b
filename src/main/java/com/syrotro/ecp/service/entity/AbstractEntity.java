/*
 * Serializable base for persisted entities, holding an integer model state that starts at 1 and
 * that callers set without any range check.
 */
package com.syrotro.ecp.service.entity;

import com.syrotro.ecp.service.model.IPersistObject;

import java.io.Serializable;

public abstract class AbstractEntity implements IPersistObject, Serializable {

	private static final long serialVersionUID = -5949161637987444015L;

	private int modelState = 1;

	public int getModelState() {
		return modelState;
	}

	public void setModelState(int newstate) {
		this.modelState = newstate;
	}
}
