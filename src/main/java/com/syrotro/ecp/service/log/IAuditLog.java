package com.syrotro.ecp.service.log;

/**
 * 
 *<p>Description: [ 功能描述：审计日志接口]</p>
 *
 */
public interface IAuditLog {
	
    /**
     * 是否记录.
     * 
     * @return true, if is audit log enabled
     */
    boolean isAuditLogEnabled();
    
    /**
     * 添加审计日志信息.
     * 
     * @param module 模块名
     * @param content 内容(JSON串)
     */
    void addAuditLog(String module,String content);
    
    /**
     * 添加审计日志信息.
     * 
     * @param module 模块名
     * @param operation 操作码。 定义：编码或操作描述
     * @param target 操作目标
     * @param ip 登陆客户端IP地址
     * @param userId 登陆用户ID
     * @param userName 登陆用户名称
     * @param orgName 登陆用户所在组织名称
     * @param remark 备注
     */
    void addAuditLog(String module, String operation,String target,String ip,String userId,String userName,String orgName,String remark);

}
