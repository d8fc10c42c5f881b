/*
 * Static helpers to rename, list, copy, move, delete, read and write files and directories, built
 * on java.io.File and Commons IO. Each public method first rejects blank path arguments, then
 * checks paths with checkFile or checkDir, or prepares targets with createFile or mkDirs. Failures
 * are reported as RuntimeException with an ExceptionConstant code as the message and any
 * IOException as the cause. Each move is a copy followed by a delete of the source, and every
 * method that filters by suffix builds its filter with createFileFilter.
 */
package com.syrotro.ecp.service.async;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.lang.StringUtils;

/**
 * 文件处理的工具类
 * 
 */
public class FileUtil {
	/**
	 * 重命名文件
	 */
	public static void renameFile(String filePath, String newFileName) {
		checkStringParams(new String[] { "filePath", "newFileName" }, new String[] { filePath, newFileName });
		
		File file = new File(filePath);
		checkFile(file);
		
		// The new name is resolved against the old file's parent, so the file is renamed in place;
		// for example, "/a/b.txt" with "c.txt" becomes "/a/c.txt".
		File destFile = new File(file.getParent(), newFileName);
		
		file.renameTo(destFile);
	}
	
	/**
	 * 列出指定目录下的子文件（不含子目录），根据后缀忽略指定文件
	 * 
	 * @param dirPath 如果是相对路径，则相对于JVM进程的运行环境
	 * @param ignoreFileSuffixes 值形如：.java,.txt,rtf
	 * @return 去除ignoreFileSuffixes指定文件后的文件名；如果dirPath不存在或不是目录则抛出异常。
	 */
	public static String[] listFilesByFilter(String dirPath, String ignoreFileSuffixes) {
		checkStringParams(new String[] { "dirPath" }, new String[] { dirPath });
		
		File dir = new File(dirPath);
		checkDir(dir);
		// Returns bare names, not paths, and the filter leaves out subdirectories.
		return dir.list(createFileFilter(ignoreFileSuffixes));
	}
	
	/**
	 * 复制文件
	 * 如果destPath是已存在的文件，则覆盖该文件；否则把源文件复制到destPath目录下。
	 * 
	 * @param srcFilePath
	 *            如果是相对路径，则相对于JVM进程的运行环境
	 * @param destPath
	 *            如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void smartCopyFile(String srcFilePath, String destPath) {
		checkStringParams(new String[] { "srcFilePath", "destPath" }, new String[] { srcFilePath, destPath });
		
		// checkFile is used here as a probe. If it throws, the destination is either missing or a
		// directory, and both cases are treated as a directory target. For example, a missing
		// "out/x.txt" becomes a new directory that receives the source file.
		boolean destIsFile = false;
		File destFile = new File(destPath);
		try{
			checkFile(destFile);
			destIsFile = true;
		}catch(RuntimeException e){
			
		}
		
		if (destIsFile) {
			copyFile(srcFilePath, destPath);
		} else {
			copyFileToDir(srcFilePath, destPath);
		}
	}
	
	/**
	 * 复制文件
	 * 如果destFilePath不存在，则源文件严格按照destFilePath路径复制；如果destFilePath存在，则覆盖destFilePath路径指定的文件。
	 * 
	 * @param srcFilePath  如果是相对路径，则相对于JVM进程的运行环境
	 * @param destFilePath 如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void copyFile(String srcFilePath, String destFilePath) {
		checkStringParams(new String[] { "srcFilePath", "destFilePath" }, new String[] { srcFilePath, destFilePath });
		
		File srcFile = new File(srcFilePath);
		checkFile(srcFile);
		File destFile = new File(destFilePath);
		// Creates the parent directories and an empty target first; if the target exists as a
		// directory, this throws PATH_NOT_FILE before any copying starts.
		createFile(destFile);
		try {
			FileUtils.copyFile(srcFile, destFile);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * 复制文件到目录，源文件保持文件名复制到目标目录；目标目录不存在则自动创建。
	 * 
	 * @param srcFilePath 源文件路径
	 * @param destDirPath 目标目录路径
	 */
	public static void copyFileToDir(String srcFilePath, String destDirPath) {
		checkStringParams(new String[] { "srcFilePath", "destDirPath" }, new String[] { srcFilePath, destDirPath });
		
		File srcFile = new File(srcFilePath);
		checkFile(srcFile);
		File destDir = new File(destDirPath);
		// Throws PATH_NOT_DIR if the path exists as a file; otherwise it creates any missing
		// directories.
		mkDirs(destDir);
		try {
			FileUtils.copyFileToDirectory(srcFile, destDir);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * 从源文件夹里拷贝所有的子文件(不含子目录，根据后缀忽略指定文件)到目标文件夹；源和目标文件夹都不能为空，否则有异常。
	 * 如果目标文件夹已存在，则覆盖其内文件(同名文件)。
	 * 
	 * @param srcDirPath 如果是相对路径，则相对于JVM进程的运行环境
	 * @param destDirPath 如果是相对路径，则相对于JVM进程的运行环境
	 * @param ignoreFileSuffixes 值形如：.java,.txt,rtf
	 */
	public static void copyFilesByFilter(String srcDirPath, String destDirPath, String ignoreFileSuffixes) {
		checkStringParams(new String[] { "srcDirPath", "destDirPath" }, new String[] { srcDirPath, destDirPath });
		
		File srcDir = new File(srcDirPath);
		checkDir(srcDir);
		
		File destDir = new File(destDirPath);
		mkDirs(destDir);
		
		String[] fileNames = srcDir.list(createFileFilter(ignoreFileSuffixes));
		
		// Files are copied one at a time, so the first IOException stops the loop and leaves the
		// earlier copies in place.
		for (String fileName : fileNames) {
			try {
				FileUtils.copyFileToDirectory(new File(srcDir, fileName), destDir);
			} catch (IOException e) {
				throw new RuntimeException(ExceptionConstant.IO, e);
			}
		}
	}
	
	/**
	 * 复制目录
	 * 如果destDirPath不存在，则源目录严格按照destDirPath路径复制；如果destDirPath存在，则覆盖destDirPath路径指定的目录。
	 * 
	 * @param srcDirPath
	 *            如果是相对路径，则相对于JVM进程的运行环境
	 * @param destDirPath
	 *            如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void copyDir(String srcDirPath, String destDirPath) {
		checkStringParams(new String[] { "srcDirPath", "destDirPath" }, new String[] { srcDirPath, destDirPath });
		
		File srcDir = new File(srcDirPath);
		checkDir(srcDir);
		File destDir = new File(destDirPath);
		mkDirs(destDir);
		try {
			// Copies the contents of the source into the destination. copyDirToDir nests the
			// source instead; for example, source "a/logs" with destination "b" gives "b/logs".
			FileUtils.copyDirectory(srcDir, destDir);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * 带目录自身名称复制目录
	 * 目标目录不存在则自动创建，源目录整个(带源目录名)复制到目标目录下。
	 * 
	 * @param srcDirPath 源目录
	 * @param destDirPath 目标目录
	 */
	public static void copyDirToDir(String srcDirPath, String destDirPath) {
		checkStringParams(new String[] { "srcDirPath", "destDirPath" }, new String[] { srcDirPath, destDirPath });
		
		File srcDir = new File(srcDirPath);
		checkDir(srcDir);
		File destDir = new File(destDirPath);
		mkDirs(destDir);
		try {
			FileUtils.copyDirectoryToDirectory(srcDir, destDir);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * 支持大文件拷贝到指定目录
	 * 
	 * @param srcFilePath 源文件路径，例如：srcDir/subDir/test.txt
	 * @param destDirPath 目标目录，例如：destDir
	 */
	public static void copyLargeFileToDir(String srcFilePath, String destDirPath) {
		checkStringParams(new String[] { "srcFilePath", "destDirPath" }, new String[] { srcFilePath, destDirPath });
		
		File srcFile = new File(srcFilePath);
		File destDir = new File(destDirPath);
		mkDirs(destDir);
		
		// The target path is the destination directory plus the source file's name; copyLargeFile
		// checks that the source exists.
		copyLargeFile(srcFilePath, new File(destDir, srcFile.getName()).getAbsolutePath());
	}
	
	/**
	 * 支持大文件拷贝
	 * 
	 * @param srcFilePath
	 *            如果是相对路径，则相对于JVM进程的运行环境
	 * @param destFilePath
	 *            如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void copyLargeFile(String srcFilePath, String destFilePath) {
		checkStringParams(new String[] { "srcFilePath", "destFilePath" }, new String[] { srcFilePath, destFilePath });
		
		File srcFile = new File(srcFilePath);
		checkFile(srcFile);
		File destFile = new File(destFilePath);
		try {
			// When both paths point to the same file on disk, the method returns early. Otherwise
			// opening the FileOutputStream would truncate the source before any of it is read.
			if (srcFile.getCanonicalFile().equals(destFile.getCanonicalFile())) {
				return;
			}
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
		createFile(destFile);
		
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
		} catch (FileNotFoundException e1) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_EXIST, e1);
		}
		try {
			// If the output cannot be opened, the already opened input is closed before the
			// exception is thrown.
			out = new FileOutputStream(destFile);
		} catch (FileNotFoundException e1) {
			closeCloseable(in);
			throw new RuntimeException(ExceptionConstant.PATH_NOT_EXIST, e1);
		}
		try {
			// Streams the data in chunks; the finally block closes both streams whether the copy
			// succeeds or fails.
			IOUtils.copyLarge(in, out);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		} finally {
			closeCloseable(in);
			closeCloseable(out);
		}
	}
	
	/**
	 * 删除文件或目录。如果该路径不存在则无动作。
	 * 如果是文件则删除文件；如果是目录则彻底删除。
	 * @param path 文件或目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void delete(String path) {
		checkStringParams(new String[] { "path" }, new String[] { path });
		
		// Uses the same probe as smartCopyFile. Anything that is not an existing regular file goes
		// to deleteDir, which returns quietly when the path is missing.
		boolean pathIsFile = false;
		File file = new File(path);
		try{
			checkFile(file);
			pathIsFile = true;
		}catch(RuntimeException e){
			
		}
		
		if (pathIsFile) {
			deleteFile(path);
		} else {
			deleteDir(path);
		}
	}
	
	/**
	 * 删除目录。如果该目录不存在则无动作。
	 * 
	 * @param dirPath 目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void deleteDir(String dirPath) {
		checkStringParams(new String[] { "dirPath" }, new String[] { dirPath });
		
		File dir = new File(dirPath);
		// A missing path does nothing. An existing file fails in checkDir with PATH_NOT_DIR.
		if (!dir.exists()) {
			return;
		}
		checkDir(dir);
		
		try {
			FileUtils.deleteDirectory(dir);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * 删除文件。如果该文件不存在则无动作。
	 * 
	 * @param filePath 文件路径，如果是相对路径，则相对于JVM进程的运行环境
	 */
	public static void deleteFile(String filePath) {
		checkStringParams(new String[] { "filePath" }, new String[] { filePath });
		
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		checkFile(file);
		file.delete();
	}
	
	/**
	 * 删除指定目录下的子文件(不含子目录)，并根据后缀忽略指定文件。如果该目录不存在则抛出异常。
	 * 
	 * @param dirPath 目录路径
	 * @param ignoreFileSuffixes 值形如：.java,.txt,rtf
	 */
	public static void deleteFilesByFilter(String dirPath, String ignoreFileSuffixes) {
		checkStringParams(new String[] { "dirPath" }, new String[] { dirPath });
		
		File dir = new File(dirPath);
		checkDir(dir);
		
		String[] fileNames = dir.list(createFileFilter(ignoreFileSuffixes));
		for (String fileName : fileNames) {
			// Only names that pass the filter are deleted, so subdirectories and files with
			// ignored suffixes stay.
			new File(dir, fileName).delete();
		}
	}
	
	/**
	 * 移动目录
	 * @param srcDirPath 源目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @param destDirPath 目标目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @see #copyDir(String, String)
	 */
	public static void moveDir(String srcDirPath, String destDirPath) {
		// If the copy throws, the delete is never reached and the source is left as it was.
		copyDir(srcDirPath, destDirPath);
		deleteDir(srcDirPath);
	}
	
	/**
	 * 移动目录到目录
	 * @param srcDirPath 源目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @param destDirPath 目标目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @see #copyDirToDir(String, String)
	 */
	public static void moveDirToDir(String srcDirPath, String destDirPath) {
		copyDirToDir(srcDirPath, destDirPath);
		deleteDir(srcDirPath);
	}
	
	/**
	 * 移动文件到目录
	 * 
	 * @param srcFilePath 源文件路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @param destDirPath 目标目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @see #copyFileToDir(String, String)
	 */
	public static void moveFileToDir(String srcFilePath, String destDirPath) {
		copyFileToDir(srcFilePath, destDirPath);
		deleteFile(srcFilePath);
	}
	
	/**
	 * 移动指定目录下的子文件(不含子目录)，根据后缀忽略指定文件<br/>
	 * 如果destDirPath不存在，则自动创建。
	 * 
	 * @param srcDirPath 源目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @param destDirPath 目标目录路径，如果是相对路径，则相对于JVM进程的运行环境
	 * @param ignoreFileSuffixes 值形如：.java,.txt,rtf
	 */
	public static void moveFilesByFilter(String srcDirPath, String destDirPath, String ignoreFileSuffixes) {
		copyFilesByFilter(srcDirPath, destDirPath, ignoreFileSuffixes);
		// Both steps use the same suffix filter, so only the files that were copied are deleted.
		deleteFilesByFilter(srcDirPath, ignoreFileSuffixes);
	}
	
	/**
	 * @param filePath 如果是相对路径，则相对于JVM进程的运行环境
	 * @param encoding 文件的字符编码。值为空时使用系统属性file.encoding指定的编码
	 * @return 返回filePath文件的字符内容
	 */
	public static String readFile(String filePath, String encoding) {
		checkStringParams(new String[] { "filePath" }, new String[] { filePath });
		
		File file = new File(filePath);
		checkFile(file);
		// A blank encoding falls back to the JVM's file.encoding system property.
		if (StringUtils.isBlank(encoding)) {
			encoding = System.getProperty("file.encoding");
		}
		try {
			return FileUtils.readFileToString(file, encoding);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * 将字符内容写入文件，如果文件不存在则创建。
	 * 
	 * @param filePath 如果是相对路径，则相对于JVM进程的运行环境
	 * @param data 要写入到文件的字符数据，值为null则写入空字符串
	 * @param encoding 文件的字符编码。值为空时使用系统属性file.encoding指定的编码
	 */
	public static void writeFile(String filePath, String data, String encoding) {
		checkStringParams(new String[] { "filePath" }, new String[] { filePath });
		
		File file = new File(filePath);
		// Creates any missing parent directories before writing and throws PATH_NOT_FILE if the
		// path is a directory.
		createFile(file);
		if (StringUtils.isBlank(encoding)) {
			encoding = System.getProperty("file.encoding");
		}
		if (data == null) {
			data = "";
		}
		try {
			FileUtils.writeStringToFile(file, data, encoding);
		} catch (IOException e) {
			throw new RuntimeException(ExceptionConstant.IO, e);
		}
	}
	
	/**
	 * Returns true only when it created the directory; it returns false for a directory that
	 * already exists and throws if the path is a file.
	 */
	private static boolean mkDirs(File dir) throws RuntimeException {
		if (!dir.exists()) {
			return dir.mkdirs();
		} else if (!dir.isDirectory()) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_DIR);
		}
		
		return false;
	}
	
	private static void checkDir(File file) throws RuntimeException {
		if (!file.exists()) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_EXIST);
		} else if (!file.isDirectory()) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_DIR);
		}
	}
	
	/**
	 * Returns true only when it created the file; it returns false for a regular file that already
	 * exists.
	 */
	private static boolean createFile(File file) throws RuntimeException {
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			
			try {
				return file.createNewFile();
			} catch (IOException e) {
				throw new RuntimeException(ExceptionConstant.IO, e);				
			}
		} else if (!file.isFile()) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_FILE);
		}
		
		return false;
	}
	
	private static void checkFile(File file) throws RuntimeException {
		if (!file.exists()) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_EXIST);
		} else if (!file.isFile()) {
			throw new RuntimeException(ExceptionConstant.PATH_NOT_FILE);
		}
	}
	
	private static void checkStringParams(String[] paramNames, String[] paramValues) {
		for (int i = 0; i < paramValues.length; i++) {
			// Any null, empty or whitespace-only value throws, and the message holds only the
			// code.
			if (StringUtils.isBlank(paramValues[i])) {
				throw new RuntimeException(ExceptionConstant.PARAM_IS_BLANK);
			}
		}
	}
	
	/**
	 * 构造文件过滤器：排除目录以及后缀在ignoreFileSuffixes(形如：.java,.txt,rtf)中的文件。
	 * 
	 * @param ignoreFileSuffixes
	 * @return
	 */
	private static IOFileFilter createFileFilter(String ignoreFileSuffixes) {
		// The directory filter and the suffix filter are combined with OR and then negated, so a
		// name passes only if it is neither a directory nor ends with a listed suffix. For
		// example, ".java,.txt" rejects "A.java" and the directory "src" but keeps "B.xml"; an
		// entry such as "rtf" without a dot matches any name ending in "rtf".
		List<IOFileFilter> filters = new ArrayList<IOFileFilter>();
		filters.add(DirectoryFileFilter.INSTANCE);
		if (!StringUtils.isBlank(ignoreFileSuffixes)) {
			String[] ignoreFileSuffixArray = ignoreFileSuffixes.split(",");
			// Needed because a non-blank input can still split into nothing; for example, ","
			// gives an empty array, and then only directories are excluded.
			if (ignoreFileSuffixArray.length > 0) {
				filters.add(new SuffixFileFilter(ignoreFileSuffixArray));
			}
		}
		
		return new NotFileFilter(new OrFileFilter(filters));
	}
	
	/**
	 * Errors on close are swallowed, so a failed close does not replace the result or exception of
	 * the copy.
	 */
	private static void closeCloseable(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
