/*
 * Checks that the audit log is switched on and off by the auditLogEnableState entry of the xtcs
 * cache, and that both addAuditLog forms write their fields as key=value text. tearDown removes
 * the entry, which puts the switch back to its default, on.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;

public class AuditLogTest {

	@Rule
	public LogCapture logged = new LogCapture();

	/**
	 * The cache the switch reads; a value put here takes effect on the next isAuditLogEnabled
	 * call.
	 */
	private final ICache<String, Object> xtcs = EcpService.getCacheService("xtcs");

	@After
	public void tearDown() {
		xtcs.remove("auditLogEnableState");
	}

	@Test
	public void auditLogFollowsTheXtcsSwitch() {
		IAuditLog audit = AuditLogFactory.getAuditLog();
		// With no entry the log is enabled.
		assertTrue(audit.isAuditLogEnabled());
		xtcs.put("auditLogEnableState", "false");
		assertFalse(audit.isAuditLogEnabled());
		xtcs.put("auditLogEnableState", "true");
		assertTrue(audit.isAuditLogEnabled());
		// Only the string "true" enables it: a Boolean TRUE reads as disabled.
		xtcs.put("auditLogEnableState", Boolean.TRUE);
		assertFalse(audit.isAuditLogEnabled());
	}

	@Test
	public void bothFormsRecordTheirEntry() {
		IAuditLog audit = AuditLogFactory.getAuditLog();
		audit.addAuditLog("order", "{\"id\":7}");
		// Long form in order: module, operation, target, ip, userId, userName, orgName, remark.
		audit.addAuditLog("order", "save", "A-7", "10.1.2.3", "u1", "Ann", "Sales", "note");

		String text = logged.text();
		assertTrue(text, text.contains("audit module=order content={\"id\":7}"));
		assertTrue(text, text.contains("audit module=order operation=save target=A-7 ip=10.1.2.3 userId=u1"
				+ " userName=Ann orgName=Sales remark=note"));
	}
}
