/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the Hibernate component holding an entity's audit columns (creation time and user id, last change
 * time and user id).
 */
package com.syrotro.ecp.framework.model.audit;

import java.io.Serializable;
import java.util.Date;

public class AuditHbmComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date sCreateTime;
	private Date sLastTime;
	private int sCreator;
	private int sModifier;

	public Date getsCreateTime() {
		return sCreateTime;
	}

	public void setsCreateTime(Date createTime) {
		sCreateTime = createTime;
	}

	public Date getsLastTime() {
		return sLastTime;
	}

	public void setsLastTime(Date lastTime) {
		sLastTime = lastTime;
	}

	public int getsCreator() {
		return sCreator;
	}

	public void setsCreator(int creatorId) {
		sCreator = creatorId;
	}

	public int getsModifier() {
		return sModifier;
	}

	public void setsModifier(int modifierId) {
		sModifier = modifierId;
	}
}
