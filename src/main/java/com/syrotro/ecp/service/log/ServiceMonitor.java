package com.syrotro.ecp.service.log;

import java.io.Serializable;

/**
 * 功  能：服务监控信息
 */
public class ServiceMonitor implements Serializable {

	/**
	 * The status field is carried through serialization and reads back as the value that was set
	 * before serialization.
	 */
	private static final long serialVersionUID = -4852400530767206735L;

	/**
	 * 唯一标识
	 */
	private String id;
	
	/**
	 * 服务编码
	 */
	private String sid;
	
	/**
	 * 调用端IP地址
	 */
	private String ip;
	
	/**
	 * 用户ID和用户名
	 */
	private String uname;
	
	/**
	 * 服务全称
	 */
	private String sname;
	
	/**
	 * 服务调用开始时间
	 */
	private long start;
	
	/**
	 * 服务调用结束时间
	 */
	private long end;
	
	/**
	 * 输入消耗字节数
	 */
	private long input;
	
	/**
	 * 输出消耗字节数
	 */
	private long output;
	
	/**
	 * 服务异常信息
	 */
	private String exception;
	
	/**
	 * 服务调用状态
	 */
	private int status;


	public String getId() {
		return this.id;
	}
	public void setId(String newId) {
		this.id = newId;
	}

	public String getSid() {
		return this.sid;
	}
	public void setSid(String newSid) {
		this.sid = newSid;
	}

	public String getIp() {
		return this.ip;
	}
	public void setIp(String newIp) {
		this.ip = newIp;
	}

	public String getUname() {
		return this.uname;
	}
	public void setUname(String newUname) {
		this.uname = newUname;
	}

	public String getSname() {
		return this.sname;
	}
	public void setSname(String newSname) {
		this.sname = newSname;
	}

	/**
	 * Start and end are plain longs with no stated unit; the duration of a call is end minus
	 * start, so both must use the same clock and unit.
	 */
	public long getStart() {
		return this.start;
	}
	public void setStart(long newStart) {
		this.start = newStart;
	}

	public long getEnd() {
		return this.end;
	}
	public void setEnd(long newEnd) {
		this.end = newEnd;
	}

	public long getInput() {
		return this.input;
	}
	public void setInput(long newInput) {
		this.input = newInput;
	}

	public long getOutput() {
		return this.output;
	}
	public void setOutput(long newOutput) {
		this.output = newOutput;
	}

	public String getException() {
		return this.exception;
	}
	public void setException(String newException) {
		this.exception = newException;
	}

	/**
	 * Status is serialized, so a copy received from another process reports here the value that
	 * was set before sending.
	 */
	public int getStatus() {
		return this.status;
	}
	public void setStatus(int newStatus) {
		this.status = newStatus;
	}
}
