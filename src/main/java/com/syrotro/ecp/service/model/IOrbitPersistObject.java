package com.syrotro.ecp.service.model;

import java.util.Date;

/**
 * Adds audit fields for creator and last updater to the persist contract.
 */
public interface IOrbitPersistObject extends IPersistObject {

	/**
	 * 获取创建单位
	 *
	 * @return
	 */
	String getCreateUnit();

	/**
	 * 设置创建单位
	 *
	 * @param createUnit
	 */
	void setCreateUnit(String createUnit);

	/**
	 * 获取创建人
	 *
	 * @return
	 */
	String getCreator();

	/**
	 * 设置创建人
	 *
	 * @param creator
	 */
	void setCreator(String creator);

	/**
	 * 获取创建时间
	 *
	 * @return
	 */
	Date getCreateTime();

	/**
	 * 设置创建时间
	 *
	 * @param createTime
	 */
	void setCreateTime(Date createTime);

	/**
	 * 获取最后一次更新人
	 *
	 * @return
	 */
	String getLastUpdater();

	/**
	 * 设置最后一次更新人
	 *
	 * @param lastUpdater
	 */
	void setLastUpdater(String lastUpdater);

	/**
	 * 获取最后一次更新时间
	 *
	 * @return
	 */
	Date getLastUpdateTime();

	/**
	 * 设置最后一次更新时间
	 *
	 * @param lastUpdateTime
	 */
	void setLastUpdateTime(Date lastUpdateTime);
}
