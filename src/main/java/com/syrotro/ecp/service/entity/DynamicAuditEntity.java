/*
 * Dynamic-property entity that also carries audit data in an embedded AuditHbmComponent;
 * construction stamps creator, modifier and both times, and each IAuditModel getter and setter
 * goes straight to that component.
 */
package com.syrotro.ecp.service.entity;

import com.syrotro.ecp.framework.model.audit.AuditHbmComponent;
import com.syrotro.ecp.framework.model.audit.AuditUserIdHolder;
import com.syrotro.ecp.framework.model.audit.IAuditModel;

import java.util.Date;

public abstract class DynamicAuditEntity extends DynamicEntity implements IAuditModel {

	private static final long serialVersionUID = 1L;

	public DynamicAuditEntity(){
		// A single timestamp serves as both create and last time, and the id read once from
		// AuditUserIdHolder becomes both creator and modifier.
		Date currTime = new Date(System.currentTimeMillis());
		int currUserId = AuditUserIdHolder.getId();
		// Field initializers run before this body even though the field is declared below, so the
		// component exists here.
		this.auditHbmComponent.setsCreateTime(currTime);
		this.auditHbmComponent.setsCreator(currUserId);
		this.auditHbmComponent.setsLastTime(currTime);
		this.auditHbmComponent.setsModifier(currUserId);
	}
	
	//组件属性
	private AuditHbmComponent auditHbmComponent=	new AuditHbmComponent();
	
	public AuditHbmComponent getAuditHbmComponent() {
		return auditHbmComponent;
	}

	/**
	 * Replacing the component replaces all four audit values together, dropping those set by the
	 * constructor.
	 */
	public void setAuditHbmComponent(AuditHbmComponent auditHbmComponent) {
		this.auditHbmComponent = auditHbmComponent;
	}

	@Override
	public Date getsCreateTime() {
		
		return this.auditHbmComponent.getsCreateTime();
	}

	@Override
	public void setsCreateTime(Date createTime) {
		this.auditHbmComponent.setsCreateTime(createTime);
	}

	@Override
	public Date getsLastTime() {
		return this.auditHbmComponent.getsLastTime();
	}

	@Override
	public void setsLastTime(Date lastTime) {
		this.auditHbmComponent.setsLastTime(lastTime);

	}

	@Override
	public int getsCreator() {
		return this.auditHbmComponent.getsCreator();
	}

	@Override
	public void setsCreator(int creatorId) {
		this.auditHbmComponent.setsCreator(creatorId);

	}

	@Override
	public int getsModifier() {
		return this.auditHbmComponent.getsModifier();
	}

	@Override
	public void setsModifier(int modifierId) {
		this.auditHbmComponent.setsModifier(modifierId);
	}
}
