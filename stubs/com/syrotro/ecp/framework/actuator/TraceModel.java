/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * one traced outgoing call (ids, timing in nanoseconds and milliseconds, error, caller and callee
 * addresses), built by tool/TraceLogUtil and handed to the IMonitor bean.
 */
package com.syrotro.ecp.framework.actuator;

import java.io.Serializable;

public class TraceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String restApi;
	private long timeConsuming;
	private long createTimeNs;
	private long createTime;
	private String error;
	private String id;
	private String pid;
	private String tid;
	private String token;
	private String className;
	private String methodName;
	private String sourceVip;
	private String sourceIp;
	private int sourcePort;
	private String targetVip;
	private String targetIp;
	private int targetPort;
	private String registerUrl;

	public String getRestApi() {
		return restApi;
	}

	public void setRestApi(String newrestApi) {
		restApi = newrestApi;
	}

	public long getTimeConsuming() {
		return timeConsuming;
	}

	public void setTimeConsuming(long newtimeConsuming) {
		timeConsuming = newtimeConsuming;
	}

	public long getCreateTimeNs() {
		return createTimeNs;
	}

	public void setCreateTimeNs(long newcreateTimeNs) {
		createTimeNs = newcreateTimeNs;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long newcreateTime) {
		createTime = newcreateTime;
	}

	public String getError() {
		return error;
	}

	public void setError(String newerror) {
		error = newerror;
	}

	public String getId() {
		return id;
	}

	public void setId(String newid) {
		id = newid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String newpid) {
		pid = newpid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String newtid) {
		tid = newtid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String newtoken) {
		token = newtoken;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String newclassName) {
		className = newclassName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String newmethodName) {
		methodName = newmethodName;
	}

	public String getSourceVip() {
		return sourceVip;
	}

	public void setSourceVip(String newsourceVip) {
		sourceVip = newsourceVip;
	}

	public String getSourceIp() {
		return sourceIp;
	}

	public void setSourceIp(String newsourceIp) {
		sourceIp = newsourceIp;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(int newsourcePort) {
		sourcePort = newsourcePort;
	}

	public String getTargetVip() {
		return targetVip;
	}

	public void setTargetVip(String newtargetVip) {
		targetVip = newtargetVip;
	}

	public String getTargetIp() {
		return targetIp;
	}

	public void setTargetIp(String newtargetIp) {
		targetIp = newtargetIp;
	}

	public int getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(int newtargetPort) {
		targetPort = newtargetPort;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public void setRegisterUrl(String newregisterUrl) {
		registerUrl = newregisterUrl;
	}
}
