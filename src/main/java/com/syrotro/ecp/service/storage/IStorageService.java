/*
 * Single entry point that hands out each storage service: three file stores, the database store
 * and both unstructured stores.
 */
package com.syrotro.ecp.service.storage;

public interface IStorageService {

    public IFileStorage getCommonFileStorage();

    public IFileStorage getTempFileStorage(); 

    public IFileStorage getDynamicWebFileStorage();

    /*
     * 取结构数据库存储服务，相关接口，目前存放的数据只是metadata
     */
    public IDBStorage getDBStorage();

    public IUnStructureStorage getUnStructureStorage();

    public IOSGiUnStructureStorage getOSGiUnStructureStorage();
}
