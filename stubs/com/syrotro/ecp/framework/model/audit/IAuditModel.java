/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * an entity with audit columns (creation and last change: time and user id), held in an
 * AuditHbmComponent.
 */
package com.syrotro.ecp.framework.model.audit;

import java.util.Date;

public interface IAuditModel {

	Date getsCreateTime();

	void setsCreateTime(Date createTime);

	Date getsLastTime();

	void setsLastTime(Date lastTime);

	int getsCreator();

	void setsCreator(int creatorId);

	int getsModifier();

	void setsModifier(int modifierId);

	AuditHbmComponent getAuditHbmComponent();

	void setAuditHbmComponent(AuditHbmComponent auditHbmComponent);
}
