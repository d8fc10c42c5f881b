/*
 * Mutable metadata record for one attachment. It holds folder, title, creator, timestamps, ywkey,
 * size, ordering, remark, type, a custom property and status, and may hold an
 * AttatchmentDetailModel with the content itself. Each accessor reads or writes its own field
 * directly, with no checks or derived values.
 */
package com.syrotro.ecp.service.unstructure;

import java.util.Date;

public class AttatchmentSummaryModel {
	private String resId;
	private String folderId;
	private String title;
	/**
	 * Creator is an int, so it defaults to 0 until it is set.
	 */
	private int creator;
	private Date createTime;
	private Date lastModifyTime;
	private String ywkey;
	/**
	 * This size is separate from the size inside content, and nothing here keeps the two values in
	 * step.
	 */
	private long size;
	/**
	 * Starts at -1 instead of Java's default 0, so a record whose order was never set can be told
	 * apart from one explicitly set to 0.
	 */
	private int sortOrder = -1;
	private String remark;
	private String type;
	private String customProperty;
	/**
	 * Stays null until setContent is called, so a record can carry metadata alone and callers must
	 * check for null before reading the content.
	 */
	private AttatchmentDetailModel content;
	/**
	 * Defaults to 0; the class attaches no meaning to particular values.
	 */
	private int status;



	public String getResId() {
		return resId;
	}

	public void setResId(String newresId) {
		resId = newresId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String newfolderId) {
		folderId = newfolderId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String newtitle) {
		title = newtitle;
	}

	public int getCreator() {
		return creator;
	}

	public void setCreator(int newcreator) {
		creator = newcreator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date newcreateTime) {
		createTime = newcreateTime;
	}

	public Date getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(Date newlastModifyTime) {
		lastModifyTime = newlastModifyTime;
	}

	public String getYwkey() {
		return ywkey;
	}

	public void setYwkey(String newywkey) {
		ywkey = newywkey;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long newsize) {
		size = newsize;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int newsortOrder) {
		sortOrder = newsortOrder;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String newremark) {
		remark = newremark;
	}

	public String getType() {
		return type;
	}

	public void setType(String newtype) {
		type = newtype;
	}

	public String getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(String newcustomProperty) {
		customProperty = newcustomProperty;
	}

	public AttatchmentDetailModel getContent() {
		return content;
	}

	public void setContent(AttatchmentDetailModel newcontent) {
		content = newcontent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int newstatus) {
		status = newstatus;
	}
}
