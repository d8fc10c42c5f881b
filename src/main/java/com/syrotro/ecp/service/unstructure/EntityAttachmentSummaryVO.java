/*
 * Metadata for one attachment, kept apart from its bytes, which live in an optional
 * EntityAttachmentDetailVO. It also holds title, ywkey, size, sort value, type, remark, status,
 * add time, storage address, user and tenant IDs, and a model state. The numeric fields are boxed
 * types, so unlike in AttatchmentSummaryModel they can be null when never set.
 */
package com.syrotro.ecp.service.unstructure;

import java.util.Date;

/**
 * 附件简单信息模型，不包含内容/文件.
 * 
 * 
 */
public class EntityAttachmentSummaryVO {

	private static final long serialVersionUID = -3934377828325926139L;

	private String resId;

	private String title;

	private String ywkey;

	/**
	 * Boxed Long: null means no size was set, so callers that unbox it must check for null first.
	 */
	private Long bsize;

	/**
	 * Null until set, which differs from the -1 default that AttatchmentSummaryModel uses for its
	 * sort order.
	 */
	private Integer bsort;

	private String remark;

	private String btype;

	private String customProperty;

	/**
	 * Starts at 0, but setStatus accepts null, so getStatus can return null and auto-unboxing it
	 * would throw NullPointerException.
	 */
	private Integer status = 0;
	/**
	 * 添加时间
	 */
	private Date addtime;

	/**
	 * The detail VO's getData downloads from that VO's own storeAddress, not from storageAddress
	 * here; nothing in this class copies one into the other.
	 */
	private EntityAttachmentDetailVO attachmentDetailVO;

	private String storageAddress;

	private Long userid;

	/**
	 * Starts at 1, the same initial state as EntityAttachmentDetailVO and
	 * EntityAttachmentReferenceVO.
	 */
	private int modelState = 1;

	private String tenantId;

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYwkey() {
		return ywkey;
	}

	public void setYwkey(String ywkey) {
		this.ywkey = ywkey;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getBsize() {
		return bsize;
	}

	public void setBsize(Long bsize) {
		this.bsize = bsize;
	}

	public Integer getBsort() {
		return bsort;
	}

	public void setBsort(Integer bsort) {
		this.bsort = bsort;
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getCustomProperty() {
		return customProperty;
	}

	public void setCustomProperty(String customProperty) {
		this.customProperty = customProperty;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public EntityAttachmentDetailVO getAttachmentDetailVO() {
		return attachmentDetailVO;
	}

	public void setAttachmentDetailVO(EntityAttachmentDetailVO attachmentDetailVO) {
		this.attachmentDetailVO = attachmentDetailVO;
	}

	public String getStorageAddress() {
		return storageAddress;
	}

	public void setStorageAddress(String newstorageAddress) {
		storageAddress = newstorageAddress;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long newuserid) {
		userid = newuserid;
	}

	public Date getAddtime() {
		return addtime;
	}

	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}

	public int getModelState() {
		return modelState;
	}

	public void setModelState(int newstate) {
		modelState = newstate;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

}
