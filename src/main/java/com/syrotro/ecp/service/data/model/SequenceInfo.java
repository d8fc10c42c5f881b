package com.syrotro.ecp.service.data.model;

/**
 * One entry of META-INF/ecp-sequence/ecp.sequenceinit.json, read by SequenceGenerator: the
 * sequence id (sid), its initial MAXID (id) and, when above 0, the step, min and max values.
 */
public class SequenceInfo {

	private String sid;

	private long id;

	/**
	 * Step, min and max stay 0 when the entry leaves them out. By the rule above, that means they
	 * do not apply.
	 */
	private long step;

	private long min;

	private long max;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		this.step = step;
	}

	public long getMin() {
		return min;
	}

	public void setMin(long min) {
		this.min = min;
	}

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}
}
