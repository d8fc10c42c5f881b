/*
 * Exercises FileUtil on a temporary folder: writing and reading text; copying, moving, renaming,
 * listing and deleting files and folders with suffix filters; the error codes for bad paths;
 * charset detection; and listing jar entries. Text is written in ConfigUtil's charset unless one
 * is given, and reads must not depend on InputStream.available.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrotro.ecp.service.async.ExceptionConstant;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void fileCommandsCopyMoveRenameListAndDelete() throws Exception {
		FileUtil.writeTextFile(new File(path("src/a.txt")), "甲\n乙");
		// The third argument appends, so the file becomes "甲\n乙\n丙". readTextFile then ends every
		// line with "\n", giving a trailing newline that the file itself lacks.
		FileUtil.writeTextFile(new File(path("src/a.txt")), "\n丙", true);
		assertEquals("甲\n乙\n丙\n", FileUtil.readTextFile(path("src/a.txt")));
		assertEquals(Arrays.asList("甲", "乙", "丙"), FileUtil.readListFile(Files.newInputStream(new File(path("src/a.txt")).toPath())));
		// The first three bytes must equal 甲 in ConfigUtil's charset, so nothing is written ahead
		// of the text.
		assertArrayEquals("甲".getBytes(ConfigUtil.getCharsetName()), Arrays.copyOf(Files.readAllBytes(new File(path("src/a.txt")).toPath()), 3));
		FileUtil.writeTextFile(new File(path("src/b.log")), "log");
		FileUtil.writeTextFile(new File(path("src/sub/c.txt")), "c");

		FileUtil.copyFile(path("src/a.txt"), path("out/a2.txt"));
		FileUtil.smartCopyFile(path("src/b.log"), path("out"));
		FileUtil.copyLargeFileToDir(path("src/a.txt"), path("big"));
		FileUtil.copyDir(path("src"), path("mirror"));
		FileUtil.copyDirToDir(path("src"), path("nest"));
		// Suffix filters exclude matches: copying src with ".log" puts only a.txt into flat, and
		// the sub folder is not copied either, as the later listing of flat shows.
		FileUtil.copyFilesByFilter(path("src"), path("flat"), ".log");
		// out holds a2.txt and b.log, and the ".log" filter leaves only a2.txt in the result.
		String[] listed = FileUtil.listFilesByFilter(path("out"), ".log");
		assertEquals(Arrays.asList("a2.txt"), Arrays.asList(listed));
		assertTrue(new File(path("out/b.log")).isFile() && new File(path("big/a.txt")).isFile());
		assertTrue(new File(path("mirror/sub/c.txt")).isFile() && new File(path("nest/src/sub/c.txt")).isFile());
		assertEquals(Arrays.asList("a.txt"), Arrays.asList(new File(path("flat")).list()));

		FileUtil.renameFile(path("out/a2.txt"), "a3.txt");
		FileUtil.moveFileToDir(path("out/a3.txt"), path("moved"));
		FileUtil.moveDir(path("mirror"), path("mirror2"));
		// With ".txt" excluded, only b.log moves out of src, and a.txt stays behind.
		FileUtil.moveFilesByFilter(path("src"), path("flat2"), ".txt");
		assertTrue(new File(path("moved/a3.txt")).isFile() && !new File(path("out/a3.txt")).exists());
		assertTrue(new File(path("mirror2/sub/c.txt")).isFile() && !new File(path("mirror")).exists());
		assertTrue(new File(path("flat2/b.log")).isFile() && !new File(path("src/b.log")).exists());
		// A null filter deletes every file directly in src but keeps its sub folder, hence the
		// one-name listing after it.
		FileUtil.deleteFilesByFilter(path("src"), null);
		assertEquals(Arrays.asList("sub"), Arrays.asList(new File(path("src")).list()));
		FileUtil.delete(path("src"));
		FileUtil.deleteFile(path("moved/a3.txt"));
		FileUtil.deleteDir(path("nothing-here"));
		assertFalse(new File(path("src")).exists() || new File(path("moved/a3.txt")).exists());
	}

	@Test
	public void aFileCopiedOntoItselfKeepsItsText() {
		FileUtil.writeTextFile(new File(path("a.txt")), "keep");
		// The target is the file's own folder, so source and destination are the same file, and
		// its text must survive the copy.
		FileUtil.copyLargeFileToDir(path("a.txt"), tmp.getRoot().getPath());
		assertEquals("keep\n", FileUtil.readTextFile(path("a.txt")));
	}

	@Test
	public void streamsAreReadToTheirEndWhateverIsBuffered() throws Exception {
		// slow reports zero bytes available at every point, so these reads pass only if they keep
		// reading until end of stream.
		assertEquals("a\nb\n", FileUtil.readTextFile(slow("a\nb")));
		assertEquals(Arrays.asList("a", "b"), FileUtil.readListFile(slow("a\nb")));
	}

	private static InputStream slow(String text) throws Exception {
		return new FilterInputStream(new ByteArrayInputStream(text.getBytes(ConfigUtil.getCharsetName()))) {
			@Override
			public int available() {
				return 0;
			}
		};
	}

	@Test
	public void badPathsGiveTheirErrorCodes() throws Exception {
		File file = tmp.newFile("f.txt");
		expect(ExceptionConstant.PATH_NOT_EXIST, () -> FileUtil.listFilesByFilter(path("missing"), null));
		expect(ExceptionConstant.PATH_NOT_DIR, () -> FileUtil.listFilesByFilter(file.getPath(), null));
		expect(ExceptionConstant.PATH_NOT_FILE, () -> FileUtil.copyFile(tmp.getRoot().getPath(), path("x")));
		expect(ExceptionConstant.PATH_NOT_DIR, () -> FileUtil.copyFileToDir(file.getPath(), file.getPath()));
		expect(ExceptionConstant.PATH_NOT_EXIST, () -> FileUtil.renameFile(path("missing"), "y"));
		expect(ExceptionConstant.PARAM_IS_BLANK, () -> FileUtil.delete(" "));
		// A missing file gives null from readTextFile instead of an exception.
		assertEquals(null, FileUtil.readTextFile(path("missing")));
	}

	@Test
	public void explicitCharsetsInnerJarFilesAndBomSniffing() throws Exception {
		com.syrotro.ecp.service.async.FileUtil.writeFile(path("g.txt"), "编码", "GBK");
		assertArrayEquals("编码".getBytes("GBK"), Files.readAllBytes(new File(path("g.txt")).toPath()));
		assertEquals("编码", com.syrotro.ecp.service.async.FileUtil.readFile(path("g.txt"), "GBK"));
		// A file with no byte-order mark holding these GBK bytes is reported as GBK. Files
		// starting with the UTF-8 or UTF-16BE byte-order mark are reported by that mark, and a
		// missing file gives null.
		assertEquals("GBK", FileUtil.getFileCode(path("g.txt")));
		Files.write(new File(path("u8.txt")).toPath(), new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a' });
		Files.write(new File(path("u16.txt")).toPath(), "\uFEFFa".getBytes(StandardCharsets.UTF_16BE));
		assertEquals("UTF-8", FileUtil.getFileCode(path("u8.txt")));
		assertEquals("UTF-16BE", FileUtil.getFileCode(path("u16.txt")));
		assertEquals(null, FileUtil.getFileCode(path("missing")));

		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(path("p.jar")))) {
			for (String name : new String[] { "conf/", "conf/a.xml", "conf/b.txt", "other/c.xml" }) {
				jar.putNextEntry(new JarEntry(name));
				jar.closeEntry();
			}
		}
		// Only entries under "conf/" that end in ".xml" are returned; the "conf/" folder entry,
		// conf/b.txt and other/c.xml are left out.
		assertEquals(Arrays.asList("conf/a.xml"), FileUtil.getInnerJarFilesByFilter(path("p.jar"), "conf/", ".xml"));
	}

	/**
	 * Any RuntimeException is caught and its message compared to the error code, since FileUtil
	 * reports these failures with the code as the message.
	 */
	private static void expect(String code, Runnable command) {
		try {
			command.run();
			fail("expected " + code);
		} catch (RuntimeException e) {
			assertEquals(code, e.getMessage());
		}
	}
}
