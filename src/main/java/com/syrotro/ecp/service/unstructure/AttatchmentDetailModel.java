/*
 * Plain mutable holder for one attachment's content: a resource ID, its size, a last-modified
 * time, an external ID and the content as an InputStream. Every setter assigns its argument
 * directly, with no validation or copying.
 */
package com.syrotro.ecp.service.unstructure;

import java.io.InputStream;
import java.util.Date;

public class AttatchmentDetailModel {
	private String resId;
	private long size;
	private Date lastModifyTime;
	/**
	 * The stream is held exactly as given, and this class never reads or closes it, so whoever
	 * supplies it must close it.
	 */
	private InputStream content;

	private String externalId;



	public String getResId() {
		return resId;
	}

	public void setResId(String newresId) {
		resId = newresId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long newsize) {
		size = newsize;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date newlastModifyTime) {
		lastModifyTime = newlastModifyTime;
	}

	public InputStream getContent() {
		return content;
	}

	public void setContent(InputStream newcontent) {
		content = newcontent;
	}

	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String newexternalId) {
		externalId = newexternalId;
	}
}
