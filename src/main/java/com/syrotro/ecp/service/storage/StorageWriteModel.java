/*
 * Chooses whether a file write replaces existing content or appends to it.
 */
package com.syrotro.ecp.service.storage;

/**
 * 有关文件写模式
 */
public enum StorageWriteModel {
    Override,
    Append
}
