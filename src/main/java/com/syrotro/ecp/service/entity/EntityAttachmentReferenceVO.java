/*
 * Pairs a resid with a refid and keeps an integer model state starting at 1, like the field in
 * AbstractEntity, without extending it.
 */
package com.syrotro.ecp.service.entity;

public class EntityAttachmentReferenceVO{

	private String resid;
	
	private String refid;

	private int modelState = 1;

	public int getModelState() {
		return modelState;
	}

	public void setModelState(int newstate) {
		this.modelState = newstate;
	}
	
	public String getResid() {
		return resid;
	}

	public void setResid(String resId) {
		this.resid = resId;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refId) {
		this.refid = refId;
	}
}
