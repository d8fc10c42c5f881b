/*
 * Entity with a persisted last-update timestamp and a per-thread cache of the database's current
 * time. The cache is a transient ThreadLocal that is rebuilt after deserialization, so
 * getDatabaseCurrentDate keeps working on deserialized instances.
 */
package com.syrotro.ecp.service.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Timestamp;

/**
 * <p> 抽象实体扩展类 </p> 
 */
public class PersistEntityExt extends AbstractEntity {

    /** 版本号 */
    private static final long serialVersionUID = 9093869490007223253L;
    /** 最后修改时间 */
    private Timestamp lastUpdateTime;
    /** 最后修改时间缓存 */
    private transient ThreadLocal<Timestamp> lastUpdateTimeLocal = new ThreadLocal<Timestamp>();

    /**
     * Transient fields come back null after deserialization, so the ThreadLocal is recreated here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.lastUpdateTimeLocal = new ThreadLocal<Timestamp>();
    }

    /**
     * <p>Description: 获取lastUpdateTime</p>
     * @return lastUpdateTime
     */
    public Timestamp getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    /**
     * <p>Description: 设置lastUpdateTime</p>
     * @param newLastUpdateTime lastUpdateTime
     */
    public void setLastUpdateTime(Timestamp newLastUpdateTime) {
        this.lastUpdateTime = newLastUpdateTime;
    }

    /**
     * <p>Description: 从数据库中获取当前时间</p>
     * @return 数据库中当前时间
     */
    public Timestamp getDatabaseCurrentDate() {
        // The first call on each thread for this instance queries DBSysdate. Later calls on that
        // thread return the same cached Timestamp, which does not advance.
        if (this.lastUpdateTimeLocal.get() == null) {
            this.lastUpdateTimeLocal.set(DBSysdate.getDatabaseDate());
        }
        return this.lastUpdateTimeLocal.get();
    }
}
