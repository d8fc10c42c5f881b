/*
 * Closes streams, readers and writers through closeQuietly, ignoring null and swallowing
 * IOException from close. It also reads a whole file into memory.
 */
package com.syrotro.ecp.service.tool;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;

/**
 * 流工具类：静默关闭流（null时不处理，关闭出错不抛出），读取文件内容.
 */
public final class StreamUtil implements IEcpToolLogic {
	private StreamUtil() {

	}

	/**
	 * 关闭输入流或输出流.
	 */
	public static void closeStream(Closeable stream) {
		closeQuietly(stream);
	}

	public static void closeReader(Reader reader) {
		closeQuietly(reader);
	}

	public static void closeWriter(Writer writer) {
		closeQuietly(writer);
	}

	/**
	 * 读取文件的全部字节.
	 */
	public static byte[] getBytes(File file) throws IOException {
		// A null file throws NullPointerException, and read errors surface as IOException.
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Only IOException is swallowed, so a runtime exception thrown by close still reaches the
	 * caller.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// 关闭失败不往外抛出
		}
	}
}
