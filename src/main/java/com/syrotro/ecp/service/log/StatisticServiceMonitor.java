/*
 * Holds aggregated call statistics for one service over a period: call count, average, maximum and
 * minimum times as BigDecimal, input and output byte totals, and an exception count. Values come
 * in only through the setters. Only the average time is normalised as it is stored, and the
 * maximum and minimum keep whatever scale they were given.
 */
package com.syrotro.ecp.service.log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 功  能：服务监控信息统计实体
 */
public class StatisticServiceMonitor implements Serializable {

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
	 * 服务全称
	 */
	private String sname;
	
	/**
	 * 服务调用总次数
	 */
	private long scount;
	
	/**
	 * 统计时间段内平均时间
	 */
	private BigDecimal avgtime;
	
	/**
	 * 统计时间段内最大单次平均时间
	 */
	private BigDecimal maxtime;
	
	/**
	 * 统计时间段内最小单次平均时间
	 */
	private BigDecimal mintime;
	
	/**
	 * 输入消耗字节数
	 */
	private long input;
	
	/**
	 * 输出消耗字节数
	 */
	private long output;
	
	/**
	 * 服务异常次数
	 */
	private long exception;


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

	public String getSname() {
		return this.sname;
	}
	public void setSname(String newSname) {
		this.sname = newSname;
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

	/**
	 * The long field is autoboxed to Long on return.
	 */
	public Long getException() {
		return this.exception;
	}
	/**
	 * The Long argument is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setException(Long newException) {
		this.exception = newException;
	}

	public Long getScount() {
		return this.scount;
	}
	/**
	 * Same unboxing rule as setException: a null count throws NullPointerException.
	 */
	public void setScount(Long newScount) {
		this.scount = newScount;
	}

	public BigDecimal getAvgtime() {
		return this.avgtime;
	}
	public void setAvgtime(BigDecimal newAvgtime) {
		this.avgtime = newAvgtime;
		// Rounds to two decimals with HALF_UP, so 12.345 is stored as 12.35 and 7 as 7.00. A null
		// argument throws NullPointerException here, after the field has already been set to null.
		this.avgtime = this.avgtime.setScale(2, RoundingMode.HALF_UP);
	}

	public BigDecimal getMaxtime() {
		return this.maxtime;
	}
	public void setMaxtime(BigDecimal newMaxtime) {
		this.maxtime = newMaxtime;
	}

	public BigDecimal getMintime() {
		return this.mintime;
	}
	public void setMintime(BigDecimal newMintime) {
		this.mintime = newMintime;
	}
}
