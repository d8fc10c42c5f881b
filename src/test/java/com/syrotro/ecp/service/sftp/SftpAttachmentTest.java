/*
 * Runs a fresh SFTP server on a free loopback port for each test, with one password user and a
 * virtual root holding one UTF-8 file under /att, then reads that file as attachment content
 * through EntityAttachmentDetailVO. The connection settings reach the code only through a system
 * property set inside the test. start changes process-wide state (JSch host-key checking,
 * user.home and SFTPUtil's switch), and stop puts each back and stops the server so that later
 * tests run as before.
 */
package com.syrotro.ecp.service.sftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Blob;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.jcraft.jsch.JSch;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.tool.exception.res.ToolExResConst;
import com.syrotro.ecp.service.tool.sftp.SFTPUtil;
import com.syrotro.ecp.service.unstructure.EntityAttachmentDetailVO;

/** Attachment content read over SFTP (settings in unstructure.sftp.setting) from an Apache MINA SFTP server on loopback. */
public class SftpAttachmentTest {

	/**
	 * Written as host|port|user|password; an empty third field is what draws the missing-user
	 * error below.
	 */
	private static final String SETTING = "unstructure.sftp.setting";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SshServer sshd;
	private String strict;
	private String home;

	@Before
	public void start() throws Exception {
		Path root = tmp.newFolder("root").toPath();
		Files.createDirectories(root.resolve("att"));
		Files.write(root.resolve("att/a.txt"), "附件内容".getBytes(StandardCharsets.UTF_8));
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, read back through getPort when the setting is
		// built.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(tmp.getRoot().toPath().resolve("host.key")));
		sshd.setPasswordAuthenticator((user, pwd, session) -> "ecp".equals(user) && "secret".equals(pwd));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// The store address /att/a.txt resolves inside the temporary root folder.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshd.start();
		// the server's key is new on every run; the user's own known_hosts is neither read nor written
		strict = JSch.getConfig("StrictHostKeyChecking");
		JSch.setConfig("StrictHostKeyChecking", "no");
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		SFTPUtil.setUseSFTP(true);
	}

	@After
	public void stop() throws Exception {
		SFTPUtil.setUseSFTP(false);
		System.clearProperty(SETTING);
		System.setProperty("user.home", home);
		JSch.setConfig("StrictHostKeyChecking", strict);
		sshd.stop();
	}

	@Test
	public void downloadsTheStoredAddressAfterAFailedSetting() throws Exception {
		EntityAttachmentDetailVO vo = new EntityAttachmentDetailVO();
		vo.setStoreAddress("/att/a.txt");
		// no user name: refused, and nothing of it is kept for the next call
		System.setProperty(SETTING, "127.0.0.1|" + sshd.getPort() + "||secret");
		try {
			vo.getData();
			fail();
		} catch (EcpRuntimeException e) {
			assertEquals(ToolExResConst.EX_UTIL_SFTP_USERNAME_NULL, e.getErrorCode());
		}

		System.setProperty(SETTING, "127.0.0.1|" + sshd.getPort() + "|ecp|secret");
		Blob blob = vo.getData();
		byte[] expected = "附件内容".getBytes(StandardCharsets.UTF_8);
		// Blob positions start at 1.
		assertArrayEquals(expected, blob.getBytes(1, (int) blob.length()));
		// The text is four CJK characters of three UTF-8 bytes each, so the expected length is 12.
		assertEquals(Long.valueOf(expected.length), vo.getLength());

		vo.setStoreAddress("/att/missing.txt");
		try {
			vo.getData();
			fail();
		} catch (EcpRuntimeException e) {
			// A store address the server lacks surfaces as a read failure, not a missing-user one.
			assertEquals("unstructure_sftp_read_exception", e.getErrorCode());
		}
	}
}
