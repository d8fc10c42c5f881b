/*
 * Declares path-keyed file operations on raw bytes: existence check, whole-file read, write and
 * delete, with each write told by StorageWriteModel whether to overwrite or append.
 */
package com.syrotro.ecp.service.storage;

import java.io.IOException;

/**
 * 
 *         Description:IFileStorage
 *         记录文件存储服务，相关接口，存放的默认是文件实际数据内容
 * 
 */
public interface IFileStorage extends IStorage {
    public abstract boolean isFileExists(String descFilePath);

    public abstract byte[] read(String descFilePath) throws IOException;

    public abstract int write(String descFilePath, byte[] data, StorageWriteModel writeModel) throws IOException;

    /**
     * Writes only len bytes of data, starting at offset.
     */
    public abstract int write(String descFilePath, byte[] data, int offset, int len, StorageWriteModel writeModel)
            throws IOException;

    public abstract boolean deleteFile(String descFilePath);
}
