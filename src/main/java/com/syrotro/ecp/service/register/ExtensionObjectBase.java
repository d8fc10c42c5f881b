package com.syrotro.ecp.service.register;

import org.eclipse.core.runtime.IConfigurationElement;

import org.osgi.framework.Bundle;

/**
 * A base type for extension objects; every writable property here is populated reflectively from
 * configuration attributes.
 */
public class ExtensionObjectBase {

	/** osgi bundle. */
	private Bundle bundle;
	
	/** 配置对象 */
	private IConfigurationElement configurationElement;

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
	
	/** 审核日期 */
	private String reviewDate;
	
	/** 帮助文档 */
	private String helpUrl;
	
	

	/**
	 * @return the bundle
	 */
	public Bundle getBundle() 
	{
		return bundle;
	}

	/**
	 * @param bundle the bundle to set
	 */
	public void setBundle(Bundle newbundle) {
		// The "bundle" property is skipped by the reflective filler, so this stays null unless it
		// is set elsewhere.
		this.bundle = newbundle;
	}

	/**
	 * @return the configurationElement
	 */
	public IConfigurationElement getConfigurationElement() 
	{
		return configurationElement;
	}

	/**
	 * @param configurationElement the configurationElement to set
	 */
	public void setConfigurationElement(
			IConfigurationElement newconfigurationElement) 
	{
		// Set reflectively to the source element itself instead of being read from an attribute.
		this.configurationElement = newconfigurationElement;
	}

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
		// Subclasses may add String, int or boolean properties only; any other writable property
		// type makes reflective creation throw, and that object is dropped.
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
		// Kept as a String because the filler cannot convert dates.
		this.reviewDate = newReviewDate;
	}
	
	
}
