/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the per-thread call-trace state (trace id, parent id, tid, remote error code, "already logged"
 * marker and user name) that tool/TraceLogUtil and the async invokers read and pass on.
 */
package com.syrotro.ecp.framework.actuator;

public final class TraceHolder {

	public static final TraceHolder INSTANCE = new TraceHolder();

	private static final String LOGGED = "true";

	private final ThreadLocal<String> id = new ThreadLocal<String>();
	private final ThreadLocal<String> pid = new ThreadLocal<String>();
	private final ThreadLocal<String> tid = new ThreadLocal<String>();
	private final ThreadLocal<String> errorCode = new ThreadLocal<String>();
	private final ThreadLocal<String> loged = new ThreadLocal<String>();
	private final ThreadLocal<String> username = new ThreadLocal<String>();

	private TraceHolder() {
	}

	public String getId() {
		return id.get();
	}

	public void setId(String newid) {
		id.set(newid);
	}

	public void clearId() {
		id.remove();
	}

	public String getPid() {
		return pid.get();
	}

	public void setPid(String newpid) {
		pid.set(newpid);
	}

	public void clearPid() {
		pid.remove();
	}

	public String getTid() {
		return tid.get();
	}

	public void setTid(String newtid) {
		tid.set(newtid);
	}

	public String getErrorCode() {
		return errorCode.get();
	}

	public void setErrorCode(String code) {
		errorCode.set(code);
	}

	/**
	 * Marks the current request's trace as sent; getLoged() is empty until then.
	 */
	public void setLoged() {
		loged.set(LOGGED);
	}

	public String getLoged() {
		return loged.get();
	}

	/**
	 * Clears the logged marker and the error code of the finished request.
	 */
	public void clearLog() {
		loged.remove();
		errorCode.remove();
	}

	public String getUsername() {
		return username.get();
	}

	public void setUsername(String name) {
		username.set(name);
	}
}
