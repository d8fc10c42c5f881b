package com.syrotro.ecp.service.internal.storage;

import java.io.File;
import java.io.IOException;

public final class StorageUtil {
	private StorageUtil() {
	}
	
	/**
	 * 获取共通文件路径
	 * @param path1 路径1
	 * @param path2 路径2
	 * @return 生成后的路径
	 */
	public static String comboPath(String path1, String path2) {
		// Only the first "//" collapses, so "/data/" and "common" give "/data/common".
		String result = path1 + "/" + path2;
		return result.replaceFirst("//", "/");
	}
	
	/**
	 * 创建文件夹路径
	 * @param file 文件
	 * @return 创建后的文件
	 * @throws IOException
	 */
	public static File createPathFile(File file) throws IOException {
		// An existing file is returned as is. Otherwise missing parent folders are made and an
		// empty file is created.
		if (file.exists()) {
			return file;
		}
		
		if (file.isDirectory()) {
			file.mkdirs();
		} else {
			File dirFile = file.getParentFile();
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}
		
		file.createNewFile();
		return file;
	}
}
