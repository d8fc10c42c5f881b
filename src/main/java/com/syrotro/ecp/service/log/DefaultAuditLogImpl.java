/*
 * A fallback audit log that drops every entry. It decides whether auditing is on from the
 * "auditLogEnableState" entry in the "xtcs" cache.
 */
package com.syrotro.ecp.service.log;

import com.syrotro.ecp.service.EcpService;

/**
 * 
 *<p>Description: [默认审计日志]</p> 
 */
public class DefaultAuditLogImpl implements IAuditLog {

    @Override
    public boolean isAuditLogEnabled() {
        // 未配置时默认可记录
        Object isEnabled = EcpService.getCacheService("xtcs").get("auditLogEnableState");
        // Only a missing value or the exact String "true" enables auditing; a Boolean.TRUE or
        // "TRUE" value counts as disabled.
        return isEnabled == null || "true".equals(isEnabled);
    }

    @Override
    public void addAuditLog(String module, String content) {

    }

    @Override
    public void addAuditLog(String module, String appUpdateAction, String appId, String loginIp,
            String userId, String userName, String loginOrgId, String ecpAppName) {

    }
}
