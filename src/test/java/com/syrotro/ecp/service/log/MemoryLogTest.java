/*
 * Drives the memory-log capture of MemoryLogService: start it with a row count, write general and
 * SQL lines through MemoryLogAccessor, then stop it and collect the result as a zip path, an
 * escaped snapshot or a JSON download link. setUp points java.io.tmpdir at a temporary folder and
 * sets a context with IP and user "u42" but no key. The zip therefore lands under
 * tmp/ecp/logs/u42. tearDown stops any capture still running and restores both the context and
 * tmpdir.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.internal.log.memlog2.MemoryLogAccessor;
import com.syrotro.ecp.service.testsupport.TestHost;

public class MemoryLogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static GenericApplicationContext ctx;
	private static MemoryLogService service;
	private static MemoryLogAccessor accessor;
	/**
	 * Holds the JVM's tmpdir so tearDown can put it back after each test.
	 */
	private String savedTmpDir;

	@BeforeClass
	public static void startHost() {
		ctx = TestHost.context(null);
		service = ctx.getBean(MemoryLogService.class);
		accessor = ctx.getBean(MemoryLogAccessor.class);
	}

	@AfterClass
	public static void stopHost() {
		ctx.close();
	}

	@Before
	public void setUp() {
		savedTmpDir = System.getProperty("java.io.tmpdir");
		// The expected path at 353 lies under this folder, so the service reads java.io.tmpdir
		// when it writes, not once at startup.
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		// The capture needs a client IP; the user id names the output folder and, through
		// TestLogContext, the user name "name-u42".
		LogContextHolder.INSTANCE.setLogContext(new TestLogContext(null, "10.1.2.3", "u42", null));
	}

	@After
	public void tearDown() {
		// Stops a capture that a failed test left running; the returned snapshot is not used.
		service.getLogSnapshotAndStop();
		LogContextHolder.INSTANCE.clearLogContext();
		System.setProperty("java.io.tmpdir", savedTmpDir);
	}

	@Test
	public void captureIsZippedWithEveryFile() throws Exception {
		// 100 rows is accepted; 0 and 10001 are refused further down.
		service.start("100");
		assertTrue(service.isLogStarted());
		// While a capture runs, business logging reports as enabled even for a logger of an
		// unrelated class.
		assertTrue(EcpLogFactory.getLog(MemoryLogTest.class).isBizLogEnabled());
		accessor.writeLog("step one", null);
		accessor.writeSqlLog("select 1", null);

		String path = service.getOutputPathAndStop("capture.zip");
		assertFalse(service.isLogStarted());
		assertEquals(new File(tmp.getRoot(), "ecp/logs/u42/capture.zip").getPath(), path);
		Map<String, String> zip = unzip(new File(path));
		// A TreeSet sorts the entry names, so the comparison does not depend on the order inside
		// the zip.
		assertEquals("[u42/answerInfo.txt, u42/index.html, u42/memoryLog.txt, u42/serverInfo.txt, u42/sqlMesLog.txt, "
				+ "u42/userContext.txt]", new TreeSet<String>(zip.keySet()).toString());
		// Memory-log lines carry the client IP and user name taken from the log context.
		assertTrue(zip.get("u42/memoryLog.txt"), zip.get("u42/memoryLog.txt").contains("[IP=10.1.2.3,用户名称=name-u42")
				&& zip.get("u42/memoryLog.txt").contains("step one"));
		assertTrue(zip.get("u42/sqlMesLog.txt").startsWith("开始记录SQL日志:") && zip.get("u42/sqlMesLog.txt").contains("select 1"));
		assertTrue(zip.get("u42/userContext.txt").startsWith("当前用户[IP=10.1.2.3,用户名称=name-u42"));
		assertTrue(zip.get("u42/serverInfo.txt").contains("系统属性:"));
		assertEquals("此问题解决方案还没有总结！！", zip.get("u42/answerInfo.txt"));
		assertTrue(zip.get("u42/index.html").contains("<a href=\"memoryLog.txt\">"));
	}

	@Test
	public void snapshotIsEscapedAndStops() {
		// A null row count is accepted.
		service.start(null);
		accessor.writeLog("a<b", null);
		// The snapshot is HTML-escaped, so "a<b" comes back as "a&lt;b", and taking it ends the
		// capture.
		assertTrue(service.getLogSnapshotAndStop().contains("a&lt;b"));
		assertFalse(service.isLogStarted());
	}

	@Test
	public void downloadUrlNamesTheZipWritten() throws Exception {
		service.start("abc");
		String json = service.getOutputAndStop(null);
		String prefix = "{\"url\":\"ResourceDownloadServlet?uri=";
		assertTrue(json, json.startsWith(prefix) && json.endsWith("\"}"));
		// Strips the prefix and the closing "\"}" to leave the hex-encoded uri value.
		String hex = json.substring(prefix.length(), json.length() - 2);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair of hex digits becomes one byte, for example "41" becomes 65.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// The bytes decode as GBK into a file path; a null name yields "information.zip".
		File zip = new File(new String(bytes, "GBK"));
		assertEquals("information.zip", zip.getName());
		assertTrue(zip.getPath(), zip.isFile());
	}

	@Test
	public void rowCountOutOfRangeOrNoClientIsRefused() {
		// Both counts are refused with a RuntimeException, and the capture stays stopped.
		for (String count : new String[] {"0", "10001"}) {
			try {
				service.start(count);
				fail(count);
			} catch (RuntimeException e) {
				assertFalse(service.isLogStarted());
			}
		}
		// Without a context there is no client IP, and start fails with a message starting with
		// the text checked below.
		LogContextHolder.INSTANCE.clearLogContext();
		try {
			service.start("10");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("没有获取到登陆IP信息"));
		}
	}

	private static Map<String, String> unzip(File file) throws Exception {
		Map<String, String> entries = new HashMap<String, String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// transferTo reads only to the end of the current entry, so each map value is one
				// file's content decoded as UTF-8.
				in.transferTo(out);
				entries.put(e.getName(), new String(out.toByteArray(), StandardCharsets.UTF_8));
			}
		}
		return entries;
	}
}
