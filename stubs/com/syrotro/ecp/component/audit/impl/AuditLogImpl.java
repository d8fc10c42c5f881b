/*
 * Stand-in for the platform's audit component (com.syrotro.ecp.component.audit.impl.AuditLogImpl, loaded by
 * name from log.AuditLogFactory.getAuditLog()), which is not available: it answers the switch as the library's
 * default does, and records each entry as one line, with its module and every field, in the library's own log.
 */
package com.syrotro.ecp.component.audit.impl;

import com.syrotro.ecp.service.log.DefaultAuditLogImpl;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

public class AuditLogImpl extends DefaultAuditLogImpl {

	private static final IEcpLog LOG = EcpLogFactory.getLog(AuditLogImpl.class);

	@Override
	public void addAuditLog(String module, String content) {
		LOG.info("audit module=" + module + " content=" + content);
	}

	@Override
	public void addAuditLog(String module, String operation, String target, String ip, String userId,
			String userName, String orgName, String remark) {
		LOG.info("audit module=" + module + " operation=" + operation + " target=" + target + " ip=" + ip
				+ " userId=" + userId + " userName=" + userName + " orgName=" + orgName + " remark=" + remark);
	}
}
