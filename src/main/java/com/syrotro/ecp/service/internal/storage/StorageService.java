/*
 * Hands out storage accessors. File storages are rooted at the configured absolute storage path,
 * in its common or temp folder. There is also a database storage, and unstructured storages are
 * looked up as OSGi services. Each file-storage call builds a new CommonFileStorage from the
 * configuration read at that moment. INSTANCE is a shared instance.
 */
package com.syrotro.ecp.service.internal.storage;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.exception.NotSupportException;
import com.syrotro.ecp.service.storage.IDBStorage;
import com.syrotro.ecp.service.storage.IFileStorage;
import com.syrotro.ecp.service.storage.IOSGiUnStructureStorage;
import com.syrotro.ecp.service.storage.IStorageService;
import com.syrotro.ecp.service.storage.IUnStructureStorage;
import com.syrotro.ecp.service.tool.OSGiUtil;

public class StorageService implements IStorageService {
	
	public IFileStorage getCommonFileStorage() {
		return new CommonFileStorage(
				EcpService.getConfigService().getApplicationConfig().getAbsoluteStoragePath()
		);
	}
	
	public IFileStorage getTempFileStorage() {
		return new CommonFileStorage(
				EcpService.getConfigService().getApplicationConfig().getAbsoluteStoragePath(),
				"temp"
		);
	}
	
	/**
	 * Dynamic web file storage is unsupported; this always throws.
	 */
	public IFileStorage getDynamicWebFileStorage() {
		throw new NotSupportException();
	}
	
	/**
	 * Returns a new DBStorage, whose only operation throws NotSupportException.
	 */
	public IDBStorage getDBStorage() {
		return new DBStorage();
	}
	
	public IUnStructureStorage getUnStructureStorage() {
		return OSGiUtil.getService(IUnStructureStorage.class);
	}
	
	/**
	 * 获取OSGi下的不存在业务结构的数据持久化器
	 * @return 数据持久化方法
	 */
	public IOSGiUnStructureStorage getOSGiUnStructureStorage() {
		return OSGiUtil.getService(IOSGiUnStructureStorage.class);
	}
	
	/**
	 * Shared instance; the class has no fields, so callers may also create their own.
	 */
	public static final StorageService INSTANCE = new StorageService();
}
