/*
 * Gives DynamicEntity the same bookkeeping columns as OrbitAbstractEntity: creating unit, creator,
 * creation time, last updater and last update time, each mapped with @Column. Its accessors
 * implement IOrbitPersistObject by reading and writing these fields directly. They do no
 * conversion or validation, and nothing in the class sets the values automatically.
 */
package com.syrotro.ecp.service.entity;

import com.syrotro.ecp.service.model.IOrbitPersistObject;

import java.util.Date;

import javax.persistence.Column;

/**
 * Orbit 动态实体基类
 */
public class OrbitDynamicEntity extends DynamicEntity implements IOrbitPersistObject {

    /** 版本号 */
    private static final long serialVersionUID = 1L;

    /** 创建单位 */
    @Column(name = "CREATEUNIT", columnDefinition = "String", length = 8, precision = 0, nullable = true)
    private String createUnit;

    /** 创建人 */
    @Column(name = "CREATOR", columnDefinition = "String", length = 10, precision = 0, nullable = true)
    private String creator;

    /** 创建时间 */
    @Column(name = "CREATETIME", columnDefinition = "Date", length = 0, precision = 0, nullable = true)
    private Date createTime;

    /** 最后修改人 */
    @Column(name = "LASTUPDATER", columnDefinition = "String", length = 10, precision = 0, nullable = true)
    private String lastUpdater;

    /** 最后修改时间 */
    @Column(name = "LASTUPDATETIME", columnDefinition = "Date", length = 0, precision = 0, nullable = true)
    private Date lastUpdateTime;

    /**
     * <p>Description: 获取createUnit</p>
     * @return createUnit
     */
    @Override
    public String getCreateUnit() {
        // Null until a caller sets it.
        return this.createUnit;
    }

    /**
     * <p>Description: 设置createUnit</p>
     * @param newCreateUnit createUnit
     */
    @Override
    public void setCreateUnit(String newCreateUnit) {
        // The mapped length of 8 is not checked before storing.
        this.createUnit = newCreateUnit;
    }

    /**
     * <p>Description: 获取creator</p>
     * @return creator
     */
    @Override
    public String getCreator() {
        return this.creator;
    }

    /**
     * <p>Description: 设置creator</p>
     *
     * @param newCreator creator
     */
    @Override
    public void setCreator(String newCreator) {
        // A text creator, separate from the int creator kept by the audit subclass's component.
        this.creator = newCreator;
    }

    /**
     * <p>Description: 获取createTime</p>
     * @return createTime
     */
    @Override
    public Date getCreateTime() {
        return this.createTime;
    }

    /**
     * <p>Description: 设置createTime</p>
     * @param newCreateTime createTime
     */
    @Override
    public void setCreateTime(Date newCreateTime) {
        // The Date reference is kept without a copy, so later changes to it by the caller show
        // through here.
        this.createTime = newCreateTime;
    }

    /**
     * <p>Description: 获取lastUpdater</p>
     * @return lastUpdater
     */
    @Override
    public String getLastUpdater() {
        return this.lastUpdater;
    }

    /**
     * <p>Description: 设置lastUpdater</p>
     * @param newLastUpdater lastUpdater
     */
    @Override
    public void setLastUpdater(String newLastUpdater) {
        // The declared column length of 10 is not enforced here.
        this.lastUpdater = newLastUpdater;
    }

    /**
     * <p>Description: 获取lastUpdateTime</p>
     * @return lastUpdateTime
     */
    @Override
    public Date getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * <p>Description: 设置lastUpdateTime</p>
     * @param newLastUpdateTime lastUpdateTime
     */
    @Override
    public void setLastUpdateTime(Date newLastUpdateTime) {
        // Stored by reference; null is allowed, matching the nullable mapping.
        this.lastUpdateTime = newLastUpdateTime;
    }

}
