/*
 * Audit base class for dynamic entities, doing the same work as OrbitAbstractAuditEntity. On
 * construction it gives both the creation and last-modified times the current time, and both the
 * creator and modifier the id held by AuditUserIdHolder. Every IAuditModel accessor delegates to
 * one auditHbmComponent. These audit values are kept apart from the String-based creator and time
 * fields inherited from OrbitDynamicEntity.
 */
package com.syrotro.ecp.service.entity;

import com.syrotro.ecp.framework.model.audit.AuditHbmComponent;
import com.syrotro.ecp.framework.model.audit.AuditUserIdHolder;
import com.syrotro.ecp.framework.model.audit.IAuditModel;

import java.util.Date;

/**
 * OribitDynamicAuditEntity
 */
public abstract class OribitDynamicAuditEntity extends OrbitDynamicEntity implements IAuditModel
{

    /**
     * Serialization version; changing it prevents reading instances that were serialized earlier.
     */
    private static final long serialVersionUID = 1L;

	/**
     * 设置创建时间、创建人、更新时间、更新人 
     */
    public OribitDynamicAuditEntity() {
        // Both time fields share this one Date, so they start out equal.
        Date currTime = new Date(System.currentTimeMillis());
        int currUserId = AuditUserIdHolder.getId();

        // The field initializer has already created the component before this constructor body
        // runs.
        this.auditHbmComponent.setsCreateTime(currTime);
        this.auditHbmComponent.setsCreator(currUserId);
        this.auditHbmComponent.setsLastTime(currTime);
        this.auditHbmComponent.setsModifier(currUserId);
    }

    /** 审计 */
    private AuditHbmComponent auditHbmComponent = new AuditHbmComponent();

    /**
     * <p>Description: 获取审计组件</p>
     * @return 审计组件
     */
    @Override
    public AuditHbmComponent getAuditHbmComponent() {
        return this.auditHbmComponent;
    }

    /**
     * <p> 设置审计 </p>
     *
     * @param auditHbmComponent 审计
     */
    @Override
    public void setAuditHbmComponent(AuditHbmComponent auditHbmComponent) {
        // Swapping the component replaces all audit values together; null makes the delegating
        // accessors throw NullPointerException.
        this.auditHbmComponent = auditHbmComponent;
    }

    /**
     * <p>Description: 创建时间 </p>
     * @return 创建时间
     */
    @Override
    public Date getsCreateTime() {
        return this.auditHbmComponent.getsCreateTime();
    }

    /**
     * <p>Description: 设置创建时间</p>
     * @param paramDate 创建时间
     */
    @Override
    public void setsCreateTime(Date paramDate) {
        this.auditHbmComponent.setsCreateTime(paramDate);
    }

    /**
     * <p>Description: 修改时间</p>
     * @return 修改时间
     */
    @Override
    public Date getsLastTime() {
        return this.auditHbmComponent.getsLastTime();
    }

    /**
     * <p>Description: 设置修改时间</p>
     * @param paramDate 修改时间
     */
    @Override
    public void setsLastTime(Date paramDate) {

        // The last-modified time changes only through this setter after construction.
        this.auditHbmComponent.setsLastTime(paramDate);
    }

    /**
     * <p>Description: 创建人</p>
     * @return 创建人
     */
    @Override
    public int getsCreator() {
        return this.auditHbmComponent.getsCreator();
    }

    /**
     * <p>Description: 设置创建人</p>
     * @param creator 创建人
     */
    @Override
    public void setsCreator(int creator) {
        this.auditHbmComponent.setsCreator(creator);
    }

    /**
     * <p>Description: 修改人</p>
     * @return 修改人
     */
    @Override
    public int getsModifier() {
        return this.auditHbmComponent.getsModifier();
    }

    /**
     * <p>Description: 设置修改人</p>
     * @param modifier 修改人
     */
    @Override
    public void setsModifier(int modifier) {
        this.auditHbmComponent.setsModifier(modifier);
    }

}
