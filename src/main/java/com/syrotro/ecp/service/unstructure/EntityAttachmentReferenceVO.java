/*
 * Links an attachment resource ID to a referencing ID, and carries a model state that starts at 1,
 * like the other entity VOs here.
 */
package com.syrotro.ecp.service.unstructure;

public class EntityAttachmentReferenceVO {
	private String resid;

	private String refid;

	private int modelState = 1;

	
	public int getModelState() {
		return modelState;
	}

	public void setModelState(int newstate) {
		modelState = newstate;
	}

	public String getResid() {
		return resid;
	}

	public void setResid(String resId) {
		resid = resId;
	}

	public String getRefid() {
		return refid;
	}

	public void setRefid(String refId) {
		refid = refId;
	}

}
