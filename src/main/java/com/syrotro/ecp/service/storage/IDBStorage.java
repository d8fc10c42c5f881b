package com.syrotro.ecp.service.storage;

import java.sql.Connection;

/**
 * 
 *         Description:IDBStorage
 *         记录数据库存储服务，相关接口，目前存放的数据只是metadata
 * 
 */
public interface IDBStorage extends IStorage {
    /**
     * 取某个数据源连接,对应domainName场景
     * 
     */
    public Connection getDomainConnection(String domainName);
}
