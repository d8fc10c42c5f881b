package com.syrotro.ecp.service.register;

/**
 * A config-only counterpart of ExtensionObjectBase with no bundle or configuration element field.
 */
public class ConfigExtensionObjectBase {

	/** 显示名称 */
	private String caption;
	
	/** 描述信息 */
	private String description;
	
	/** 开发版本 */
	private String devVersion;
	
	/** 创建者 */
	private String createUser;
	
	/** 当前审核人 */
	private String reviewer;
	
	/** 帮助文档 */
	private String helpUrl;
	
	/** 审核日期 */
	private String reviewDate;
	
	

	/**
	 * @return the caption
	 */
	public String getCaption() 
	{
		return caption;
	}

	/**
	 * @param caption the caption to set
	 */
	public void setCaption(String newcaption) 
	{
		// Property names must stay bean-style because ExtensionRegisterUtil fills them by
		// introspection from the same-named configuration attributes.
		this.caption = newcaption;
	}

	/**
	 * @return the description
	 */
	public String getDescription() 
	{
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String newdescription) 
	{
		this.description = newdescription;
	}

	/**
	 * @return the version
	 */
	public String getDevVersion() 
	{
		return devVersion;
	}

	/**
	 * @param version the version to set
	 */
	public void setDevVersion(String newversion) 
	{
		// Populated from the "devVersion" attribute; a rename here changes which attribute is
		// read.
		this.devVersion = newversion;
	}

	/**
	 * @return the createUser
	 */
	public String getCreateUser() 
	{
		return createUser;
	}

	/**
	 * @param createUser the createUser to set
	 */
	public void setCreateUser(String newcreateUser) 
	{
		this.createUser = newcreateUser;
	}

	/**
	 * @return the reviewer
	 */
	public String getReviewer() 
	{
		return reviewer;
	}

	/**
	 * @param reviewer the reviewer to set
	 */
	public void setReviewer(String newreviewer) 
	{
		this.reviewer = newreviewer;
	}

	/**
	 * @return the helpUrl
	 */
	public String getHelpUrl() 
	{
		return helpUrl;
	}

	/**
	 * @param helpUrl the helpUrl to set
	 */
	public void setHelpUrl(String newhelpUrl) 
	{
		this.helpUrl = newhelpUrl;
	}

	/**
	 * @return the reviewDate
	 */
	public String getReviewDate() {
		return reviewDate;
	}

	/**
	 * @param reviewDate the reviewDate to set
	 */
	public void setReviewDate(String newReviewDate) {
		// Kept as a String because the reflective filler converts only String, int and boolean.
		this.reviewDate = newReviewDate;
	}
	
	
}
