/*
 * Points the storage root property at a temporary folder and the application storage path at app1,
 * then writes, appends, reads and deletes through the common and temp file stores. It checks the
 * resulting files on disk under app1/common and app1/temp. Both settings are global, so setUp
 * saves them and tearDown restores them, clearing the property when it had been unset.
 */
package com.syrotro.ecp.service.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.tool.FileUtil;

public class FileStorageTest {

	private static final String STORAGE = "syrotro.ecp.storage.path";

	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private String storage;
	private String storagePath;

	@Before
	public void setUp() {
		storage = System.getProperty(STORAGE);
		storagePath = ApplicationConfig.INSTANCE.getStoragePath();
		System.setProperty(STORAGE, root.getRoot().getPath());
		ApplicationConfig.INSTANCE.setStoragePath("app1");
	}

	@After
	public void tearDown() {
		if (storage == null) {
			System.clearProperty(STORAGE);
		} else {
			System.setProperty(STORAGE, storage);
		}
		ApplicationConfig.INSTANCE.setStoragePath(storagePath);
	}

	@Test
	public void commonAndTempStorageUnderTheNodeRootAndAppFolder() throws Exception {
		IFileStorage common = EcpService.getStorageService().getCommonFileStorage();
		// write returns the number of bytes written: 5 for hello.
		assertEquals(5, FileUtil.write("a/b/note.txt", bytes("hello"), StorageWriteModel.Override));
		Path file = root.getRoot().toPath().resolve("app1/common/a/b/note.txt");
		assertEquals("hello", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		assertTrue(common.isFileExists("a/b/note.txt"));

		// Offset 2 and length 3 take ", w" from "xx, world!", so appending gives "hello, w" and
		// the call returns 3.
		assertEquals(3, common.write("a/b/note.txt", bytes("xx, world!"), 2, 3, StorageWriteModel.Append));
		assertEquals("hello, w", new String(FileUtil.readFile("a/b/note.txt"), StandardCharsets.UTF_8));
		// Override replaces the whole file, so only new remains.
		common.write("a/b/note.txt", bytes("new"), StorageWriteModel.Override);
		assertArrayEquals(bytes("new"), common.read("a/b/note.txt"));

		IFileStorage temp = EcpService.getStorageService().getTempFileStorage();
		temp.write("t.bin", bytes("tmp"), StorageWriteModel.Append);
		assertTrue(new File(root.getRoot(), "app1/temp/t.bin").isFile());
		// The temp store has its own folder and does not see the common store's file.
		assertFalse(temp.isFileExists("a/b/note.txt"));
		assertTrue(temp.deleteFile("t.bin"));
		assertFalse(temp.isFileExists("t.bin"));
		// Reading a file that is gone gives null rather than an exception.
		assertNull(temp.read("t.bin"));
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
