package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;

public class AuditLogTest {

	private final ICache<String, Object> xtcs = EcpService.getCacheService("xtcs");

	@After
	public void tearDown() {
		xtcs.remove("auditLogEnableState");
	}

	@Test
	public void defaultAuditLogFollowsTheXtcsSwitch() {
		IAuditLog audit = AuditLogFactory.getAuditLog();
		assertTrue(audit instanceof DefaultAuditLogImpl);
		assertTrue(audit.isAuditLogEnabled());
		xtcs.put("auditLogEnableState", "false");
		assertFalse(audit.isAuditLogEnabled());
		xtcs.put("auditLogEnableState", "true");
		assertTrue(audit.isAuditLogEnabled());
		xtcs.put("auditLogEnableState", Boolean.TRUE);
		assertFalse(audit.isAuditLogEnabled());
	}
}
