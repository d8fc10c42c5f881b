/*
 * Collects file helpers behind one static API: copy, move, rename, delete and list calls are
 * passed straight to the same-named methods of the async FileUtil, and byte reads and writes go
 * through the storage service's common file storage. Text and binary helpers work on local files
 * and streams, decoding text with the charset from ConfigUtil. Most local helpers log an I/O
 * failure through EcpLogUtils rather than throw it, while readFile and write wrap IOException in
 * FileException. Further helpers list matching entries inside a jar and guess a file's charset
 * from its first two bytes.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.internal.log.EcpLogUtils;
import com.syrotro.ecp.service.storage.StorageWriteModel;
import com.syrotro.ecp.service.tool.exception.FileException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 文件操作工具类。
 */
public final class FileUtil implements IEcpToolLogic {
	private FileUtil() {
	}

	// ---------------------------------------------------------------------
	// 重命名，拷贝，删除，移动等命令操作
	// ---------------------------------------------------------------------

	/**
	 * 重命名文件
	 *
	 * @param filePath
	 * @param newFileName
	 */
	public static void renameFile(String filePath, String newFileName) {
		// The other class shares the simple name FileUtil, so it must be written fully qualified;
		// every command method in this section forwards its arguments unchanged in the same way.
		com.syrotro.ecp.service.async.FileUtil.renameFile(filePath, newFileName);
	}

	/**
	 * 返回文件夹下文件的文件名集合
	 *
	 * @param dirPath
	 * @param ignoreFileSuffixes
	 */
	public static String[] listFilesByFilter(String dirPath, String ignoreFileSuffixes) {
		return com.syrotro.ecp.service.async.FileUtil.listFilesByFilter(dirPath, ignoreFileSuffixes);
	}

	/**
	 * 智能的文件复制
	 *
	 * @param srcFilePath
	 * @param destPath
	 */
	public static void smartCopyFile(String srcFilePath, String destPath) {
		com.syrotro.ecp.service.async.FileUtil.smartCopyFile(srcFilePath, destPath);
	}

	/**
	 * 复制文件
	 *
	 * @param srcFilePath
	 * @param destFilePath
	 */
	public static void copyFile(String srcFilePath, String destFilePath) {
		com.syrotro.ecp.service.async.FileUtil.copyFile(srcFilePath, destFilePath);
	}

	/**
	 * 复制文件到文件夹
	 *
	 * @param srcFilePath
	 * @param destDirPath
	 */
	public static void copyFileToDir(String srcFilePath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.copyFileToDir(srcFilePath, destDirPath);
	}

	/**
	 * 按照过滤后缀拷贝文件
	 *
	 * @param srcDirPath
	 * @param destDirPath
	 * @param ignoreFileSuffixes
	 */
	public static void copyFilesByFilter(String srcDirPath, String destDirPath, String ignoreFileSuffixes) {
		com.syrotro.ecp.service.async.FileUtil.copyFilesByFilter(srcDirPath, destDirPath, ignoreFileSuffixes);
	}

	/**
	 * 拷贝文件夹
	 *
	 * @param srcDirPath
	 * @param destDirPath
	 */
	public static void copyDir(String srcDirPath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.copyDir(srcDirPath, destDirPath);
	}

	/**
	 * 拷贝到指定文件夹
	 *
	 * @param srcDirPath
	 * @param destDirPath
	 */
	public static void copyDirToDir(String srcDirPath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.copyDirToDir(srcDirPath, destDirPath);
	}

	/**
	 * 拷贝大文件到文件夹.
	 *
	 * @param srcFilePath
	 * @param destDirPath
	 */
	public static void copyLargeFileToDir(String srcFilePath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.copyLargeFileToDir(srcFilePath, destDirPath);
	}

	/**
	 * 拷贝大文件.
	 * @param srcFilePath
	 * @param destFilePath
	 */
	public static void copyLargeFile(String srcFilePath, String destFilePath) {
		com.syrotro.ecp.service.async.FileUtil.copyLargeFile(srcFilePath, destFilePath);
	}

	/**
	 * 删除文件或文件夹
	 *
	 * @param path
	 */
	public static void delete(String path) {
		com.syrotro.ecp.service.async.FileUtil.delete(path);
	}

	/**
	 * 根据文件路径删除文件夹
	 *
	 * @param dirPath
	 */
	public static void deleteDir(String dirPath) {
		com.syrotro.ecp.service.async.FileUtil.deleteDir(dirPath);
	}

	/**
	 * 删除指定文件
	 *
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		com.syrotro.ecp.service.async.FileUtil.deleteFile(filePath);
	}

	/**
	 * 按照过滤后缀删除文件
	 *
	 * @param dirPath
	 * @param ignoreFileSuffixes
	 */
	public static void deleteFilesByFilter(String dirPath, String ignoreFileSuffixes) {
		com.syrotro.ecp.service.async.FileUtil.deleteFilesByFilter(dirPath, ignoreFileSuffixes);
	}

	/**
	 * 移动文件夹
	 *
	 * @param srcDirPath
	 * @param destDirPath
	 */
	public static void moveDir(String srcDirPath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.moveDir(srcDirPath, destDirPath);
	}

	/**
	 * 移动文件夹到文件夹
	 *
	 * @param srcDirPath
	 * @param destDirPath
	 */
	public static void moveDirToDir(String srcDirPath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.moveDirToDir(srcDirPath, destDirPath);
	}

	/**
	 * 移动文件到文件夹
	 *
	 * @param srcFilePath
	 * @param destDirPath
	 */
	public static void moveFileToDir(String srcFilePath, String destDirPath) {
		com.syrotro.ecp.service.async.FileUtil.moveFileToDir(srcFilePath, destDirPath);
	}

	/**
	 * 按照后缀过滤移动文件
	 *
	 * @param srcDirPath
	 * @param destDirPath
	 * @param ignoreFileSuffixes
	 */
	public static void moveFilesByFilter(String srcDirPath, String destDirPath, String ignoreFileSuffixes) {
		com.syrotro.ecp.service.async.FileUtil.moveFilesByFilter(srcDirPath, destDirPath, ignoreFileSuffixes);
	}

	// ---------------------------------------------------------------------
	// 读写文件操作
	// ---------------------------------------------------------------------

    /**
     * 读取字节文件
     *
     * @param path
     * 路径
     * @return 文件对应的字节码
     */
    public static byte[] readFile(String path) {
        try {
            // Reads go through the storage service rather than java.io, so the path is interpreted
            // by the common file storage.
            return EcpService.getStorageService().getCommonFileStorage().read(path);
        } catch (IOException ex) {
            // The same error code is used for read and write failures, so the wrapped IOException
            // is what tells them apart.
            throw new FileException("E0208.0017", ex);
        }
    }

    /**
     * 写入数据
     *
     * @param path
     * 文件路径
     *  @param model 写入模式
     *  @return 存储服务返回的写入结果
     */
    public static int write(String path, byte[] content, StorageWriteModel model) {
        try {
            // The int result is whatever the common file storage's write returns; this method adds
            // nothing to it.
            return EcpService.getStorageService().getCommonFileStorage().write(path, content, model);
        } catch (IOException ex) {
            throw new FileException("E0208.0017", ex);
        }
    }

	/**
	 * 写文本文件
	 *
	 * @param file
	 *            要写入的文件
	 * @param context
	 *            要写入的内容
	 */
	public static void writeTextFile(File file, String context) {
		// Passes false, so an existing file is overwritten rather than appended to.
		FileUtil.writeTextFile(file, context, false);
	}

	/**
	 * 写文本文件
	 *
	 * @param file
	 *            文件
	 * @param context
	 *            要写入的资源
	 * @param isAppend
	 *            是否追加模式
	 */
	public static void writeTextFile(File file, String context, boolean isAppend) {
		OutputStreamWriter os = null;
		try {
			// A missing file is created first, along with any missing parent directories; a bare
			// file name has a null parent and skips the mkdirs step.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}
			// isAppend is handed to FileOutputStream, so true adds the text after the current
			// contents and false truncates the file first; the charset comes from ConfigUtil, not
			// the platform default.
			os = new OutputStreamWriter(new FileOutputStream(file, isAppend), ConfigUtil.getCharsetName());
			os.write(context);
			os.close();
		} catch (IOException e) {
			// The IOException is only logged, so the caller gets no signal that the write failed.
			EcpLogUtils.handleAndLogException(e);
		} finally {
			StreamUtil.closeWriter(os);
		}
	}

	/**
	 * 读取文本文件
	 *
	 * @param path
	 *            文件路径
	 * @return 返回读取的文本内容
	 */
	public static String readTextFile(String path) {
		File file = new File(path);
		return FileUtil.readTextFile(file);
	}

	/**
	 * 读取一个集合文件
	 *
	 * @param inputStream
	 * @return 返回字符串列表
	 */
	public static List readListFile(InputStream inputStream) {
		BufferedReader reader = null;
		// Lines are collected without their line terminators, in file order; an empty stream gives
		// an empty list.
		List contextList = new ArrayList();
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, ConfigUtil.getCharsetName()));
			// Reading continues until the end of the stream, so every line is collected.
			String line;
			while ((line = reader.readLine()) != null) {
				contextList.add(line);
			}
			return contextList;
		} catch (Exception e) {
			// Any exception, including decoding problems, is passed to EcpLogUtils, and its result
			// is cast and returned in place of the list.
			return (List) EcpLogUtils.handleAndLogException(e);
		} finally {
			StreamUtil.closeReader(reader);
		}
	}

	/**
	 * 写二进制文件
	 * 
	 * @param file
	 *            文件
	 * @param inputStream
	 */
	public static void writeByteFile(File file, InputStream inputStream) {
		OutputStream os = null;
		try {
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (parentFile != null && !parentFile.exists()) {
					parentFile.mkdirs();
				}
				// Parent directories and the file are created the same way as in writeTextFile.
				file.createNewFile();
			}
			// Opened without the append flag, so existing content is replaced.
			os = new FileOutputStream(file);
			// The stream is copied in chunks of up to 1024 bytes until read returns -1; the input
			// stream is not closed here and stays with the caller.
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			// A failed copy is logged only, and the file may be left holding part of the data.
			EcpLogUtils.handleAndLogException(e);
		} finally {
			StreamUtil.closeStream(os);
		}
	}

	/**
	 * 读取文本文件
	 *
	 * @param file
	 *            文件
	 * @return 文件内容
	 */
	public static String readTextFile(File file) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			// Only the opening of the file can raise FileNotFoundException here; read errors are
			// handled inside readTextFile(InputStream).
			return FileUtil.readTextFile(is);
		} catch (FileNotFoundException e) {
			return (String) EcpLogUtils.handleAndLogException(e);
		} finally {
			StreamUtil.closeStream(is);
		}
	}

	/**
	 * 读取文本文件
	 *
	 * @param inputStream
	 * @return 文本文件内容
	 */
	public static String readTextFile(InputStream inputStream) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream, ConfigUtil.getCharsetName()));
			StringBuffer buf = new StringBuffer();
			String line;
			// A newline is appended after every line, including the last, so "a\r\nb" becomes
			// "a\nb\n" and line endings are normalised to '\n'.
			while ((line = reader.readLine()) != null) {
				buf.append(line).append('\n');
			}
			return buf.toString();
		} catch (Exception e) {
			// As in readListFile, the result of EcpLogUtils is cast and returned in place of the
			// text.
			return (String) EcpLogUtils.handleAndLogException(e);
		} finally {
			StreamUtil.closeReader(reader);
		}
	}

	/**
	 * 返回jar包里相对路径下的所有文件名称
	 *
	 * @param jarPath
	 *            包的完整路径名
	 * @param relativePathName
	 *            jar包内的相对文件夹路径
	 * @param filter
	 *            过滤文件的类型，如js、css
	 * @return 返回jar包里相对路径下的所有文件名称
	 */
	public static List<String> getInnerJarFilesByFilter(String jarPath, String relativePathName, String filter) {
		List<String> fileNames = new ArrayList<String>();
		JarFile jarFile = null;
		try {
			// The jar is opened from a filesystem path and all its entries are scanned, not only
			// those under relativePathName.
			jarFile = new JarFile(jarPath);
			JarEntry jarEntry;
			Enumeration<JarEntry> entrys = jarFile.entries();
			while (entrys.hasMoreElements()) {
				jarEntry = (JarEntry) entrys.nextElement();
				String entryName = jarEntry.getName();
				// Plain prefix and suffix tests on the full entry name: with "static/" and "js",
				// "static/app.js" and "static/lib/x.js" match but "static/a.json" does not.
				if (entryName.startsWith(relativePathName) && entryName.endsWith(filter)) {
					fileNames.add(entryName);
				}
			}
		} catch (Exception e) {
			// A failure is only logged, so the list returned may be empty or hold only the entries
			// matched before the error.
			EcpLogUtils.handleAndLogException(e);
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileNames;
	}

	/**
	 * 根据文件开头的字节获取文件的字符编码
	 *
	 * @param path
	 * @return 字符编码
	 */
	public static String getFileCode(String path) {
		String code = null;
		InputStream in = null;

		try {
			in = new BufferedInputStream(new FileInputStream(path));
			// Reads the first two bytes big-endian into one int: bytes 0xEF then 0xBB give (0xEF
			// << 8) + 0xBB = 0xEFBB, which selects "UTF-8". An empty file makes both reads -1,
			// giving -257, which falls to the default.
			int p = (in.read() << 8) + in.read();

			switch (p) {
			case 0xefbb:
				code = "UTF-8";
				break;
			case 0xfffe:
				code = "Unicode";
				break;
			case 0xfeff:
				code = "UTF-16BE";
				break;
			default:
				// Any other pair of leading bytes is reported as GBK; the content beyond the first
				// two bytes is not examined.
				code = "GBK";
			}
		} catch (Exception e) {
			EcpLogUtils.handleAndLogException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Stays null only when opening or reading the file threw, for example when the path does
		// not exist.
		return code;
	}
}
