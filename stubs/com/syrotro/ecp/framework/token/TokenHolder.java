/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the per-thread holder of the current request's login token, client IP, tenant id and servlet
 * request, plus the "slave all" tag that routes every data source of the thread to its slave.
 */
package com.syrotro.ecp.framework.token;

import javax.servlet.http.HttpServletRequest;

public final class TokenHolder {

	public static final TokenHolder INSTANCE = new TokenHolder();

	/**
	 * The name the library itself sends the token under (query parameter and header).
	 */
	private static final String TOKEN_PARAM = "ecp_token";

	private final ThreadLocal<String> token = new ThreadLocal<String>();
	private final ThreadLocal<String> clientIP = new ThreadLocal<String>();
	private final ThreadLocal<String> tenantId = new ThreadLocal<String>();
	private final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private final ThreadLocal<Boolean> slaveAllTag = new ThreadLocal<Boolean>();

	private TokenHolder() {
	}

	public String getToken() {
		return token.get();
	}

	public void setToken(String newtoken) {
		token.set(newtoken);
	}

	/**
	 * Clears the token and the request it came with.
	 */
	public void clearToken() {
		token.remove();
		request.remove();
	}

	public String getClientIP() {
		return clientIP.get();
	}

	public void setClientIP(String ip) {
		clientIP.set(ip);
	}

	public void clearClientIP() {
		clientIP.remove();
	}

	public String getTenantId() {
		return tenantId.get();
	}

	public void setTenantId(String newtenantId) {
		tenantId.set(newtenantId);
	}

	/**
	 * Binds the request to this thread and takes the client IP from it, and the token when the
	 * request carries one ("ecp_token" parameter or header).
	 */
	public void setRequest(HttpServletRequest httpRequest) {
		request.set(httpRequest);
		if (httpRequest == null) {
			return;
		}
		String value = httpRequest.getParameter(TOKEN_PARAM);
		if (value == null) {
			value = httpRequest.getHeader(TOKEN_PARAM);
		}
		if (value != null) {
			token.set(value);
		}
		clientIP.set(httpRequest.getRemoteAddr());
	}

	/**
	 * Tags (or untags) every data source used by this thread to read from its slave.
	 */
	public void batchSetMulDatasourceSlaveAllTag(boolean slaveAll) {
		slaveAllTag.set(Boolean.valueOf(slaveAll));
	}

	public void batchRemoveMulDatasourceSlaveAllTag() {
		slaveAllTag.remove();
	}

	/**
	 * Read by a routing data source: whether this thread is tagged to use the slaves.
	 */
	public boolean isMulDatasourceSlaveAllTag() {
		return Boolean.TRUE.equals(slaveAllTag.get());
	}
}
