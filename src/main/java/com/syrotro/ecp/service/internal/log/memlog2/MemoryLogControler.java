/*
 * Switches in-memory logging on and off per client IP for one MemoryLogAccessor. The enabled IPs
 * live in a synchronized set here, while setEnabled and setDisabled also fill and clear the
 * accessor's per-IP log and SQL buffers directly. isEnabled() checks the IP of the current
 * request, resolved from the log context and then the token holder.
 */
package com.syrotro.ecp.service.internal.log.memlog2;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.internal.log.bean.UserLogInfo;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.tool.DateUtil;
import com.syrotro.ecp.service.tool.RuntimeEnvUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MemoryLogControler {

	private Set<String> container = Collections.synchronizedSet(new HashSet<String>()) ;
	private MemoryLogAccessor accessor = null;

	public MemoryLogControler(MemoryLogAccessor newAccessor){
		accessor = newAccessor;
	}
	
	/**
	 * 启用内存日志
	 * @param ip 日志的IP地址
	 * @param countRow 行数
	 */
	public void setEnabled(String ip,int countRow) {
		// Re-enabling an IP replaces its buffers with fresh ones, which discards earlier lines.
		// countRow becomes the log's capacity.
		UserLogInfo info = new UserLogInfo(countRow);
		
		StringBuilder sbt = new StringBuilder();
		String userCode = LogContextHolder.INSTANCE.getUserName() == null ? (TokenHolder.INSTANCE.getToken()==null?"null":TokenHolder.INSTANCE.getToken())  :LogContextHolder.INSTANCE.getUserName();
		String loginorg =  LogContextHolder.INSTANCE.getLoginOrgName()==null?"null":LogContextHolder.INSTANCE.getLoginOrgName();
		String dataorg = 	LogContextHolder.INSTANCE.getOrgName() == null ? "null" : LogContextHolder.INSTANCE.getOrgName();
		String serverName=RuntimeEnvUtil.INSTANCE.getServerName()==null?"null":RuntimeEnvUtil.INSTANCE.getServerName();

		sbt.append("当前节点[").append(serverName).append("]当前用户[IP="+ip).append(",用户名称=").append(userCode).append(
		",登录单位=").append(loginorg).append(",数据上下文组织=").append(dataorg).append("]打开日志堆栈：=========================\r\n\r\n")
		;
		info.setActiveLogST(sbt.toString());
		
		container.add(ip);
		accessor.container.put(ip,info);

		// The SQL buffer starts with a timestamped header line.
		StringBuffer sb = new StringBuffer("开始记录SQL日志:");
		sb.append(DateUtil.formate(null,
				Long.valueOf(System.currentTimeMillis()))).append("\n");
		accessor.sqlContainer.put(ip, sb);
	}
	
	/**
	 * 关闭内存日志
	 * @param ip 日志的IP地址
	 */
	public void setDisabled(String ip) {
		// A null or empty IP is ignored. Otherwise the IP's flag and both buffers are dropped, so
		// their content is lost.
		if (StringUtil.isEmptyString(ip)) {
			return;
		}
		container.remove(ip);
		//将所有的内存数据给清除啦。
		accessor.container.remove(ip);
		accessor.sqlContainer.remove(ip);
	}
	
	/**
	 * 是否启用了内存日志
	 * @return 正在使用内存日志，返回true，否则，返回false
	 */
	public boolean isEnabled() {
		String ip = getClientIP();
		// A request with no resolvable IP counts as disabled, so the accessor skips writes and its
		// reads return their disabled results.
		if(ip == null || ip.trim().length() ==0){
			return false ;
		}
		return isEnabled(ip) ;
	}
	public boolean isEnabled(String ip) {
		return container.contains(ip) ;
	}
	
	/**
	 * @return 取寄存器存的ip值
	 */
	public String getClientIP() {
		String ip = LogContextHolder.INSTANCE.getIp();
		// A blank IP in the log context also falls back to the token holder. The result may still
		// be null or empty.
		if(ip == null || ip.trim().length() ==0){
			ip = TokenHolder.INSTANCE.getClientIP() ;
		}
		
		return ip ;
	}

}
