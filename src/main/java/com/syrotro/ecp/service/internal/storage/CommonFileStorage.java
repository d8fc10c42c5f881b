/*
 * Stores byte content as files under a root directory, formed from a base path plus "common" or a
 * caller-given subfolder. Each operation joins the root with a relative path through
 * StorageUtil.comboPath. Before writing, both write methods create the file and its missing parent
 * directories. They then overwrite or append depending on the write model.
 */
package com.syrotro.ecp.service.internal.storage;

import com.syrotro.ecp.service.storage.IFileStorage;
import com.syrotro.ecp.service.storage.StorageWriteModel;
import com.syrotro.ecp.service.tool.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonFileStorage implements IFileStorage {
	private String rootPath;
	
	private static final String COMMON_PATH = "common";
	
	public CommonFileStorage(String newrootPath) {
		this.rootPath = StorageUtil.comboPath(newrootPath, CommonFileStorage.COMMON_PATH);
	}
	
	public CommonFileStorage(String newrootPath,String curPath) {
		this.rootPath = StorageUtil.comboPath(newrootPath, curPath);
	}
	
	public boolean isFileExists(String path) {
		File file = new File(StorageUtil.comboPath(this.rootPath, path));
		return file.exists();
	}
	
	public boolean deleteFile(String path) {
		File file = new File(StorageUtil.comboPath(this.rootPath, path));
		return file.delete();
	}
	
	/**
	 * A missing file yields null, not an empty array.
	 */
	public byte[] read(String path) throws IOException {
		File file = new File(StorageUtil.comboPath(this.rootPath, path));
		if (!file.exists()) {			
			return null;
		}
		return StreamUtil.getBytes(file);
	}
	
	public int write(String path, byte[] content,StorageWriteModel model) throws IOException {
		File file = new File(StorageUtil.comboPath(this.rootPath, path));
		if (!file.exists()) {
			StorageUtil.createPathFile(file);
		}
		// Appends only for StorageWriteModel.Append; any other model, including null, truncates
		// the file.
		FileOutputStream stream = new FileOutputStream(file, model == StorageWriteModel.Append);
		try{
			stream.write(content);
		}finally{
			StreamUtil.closeStream(stream);
		}
		
		return content.length;
	}
	
	/**
	 * Returns len, since FileOutputStream.write either writes all len bytes or throws.
	 */
	public int write(String path, byte[] content,int off,int len,StorageWriteModel model) throws IOException {
		File file = new File(StorageUtil.comboPath(this.rootPath, path));
		if (!file.exists()) {
			StorageUtil.createPathFile(file);
		}
		FileOutputStream stream = new FileOutputStream(file, model == StorageWriteModel.Append);
		try{
			stream.write(content,off,len);
		}finally{
			StreamUtil.closeStream(stream);
		}
		
		return len;
	}
}
