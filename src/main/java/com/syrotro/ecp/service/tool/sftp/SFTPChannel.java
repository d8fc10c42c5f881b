package com.syrotro.ecp.service.tool.sftp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Blob;

import javax.sql.rowset.serial.SerialBlob;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

/**
 * 一个SFTP连接：connect()登录并打开sftp通道，downloadFile()把远程文件读成Blob，disconnect()关闭。
 * Host keys are checked against the user's ~/.ssh/known_hosts under JSch's own settings
 * (JSch.setConfig), so an unknown host is refused by default.
 */
public class SFTPChannel {

	/**
	 * Read size per call only; the whole file still ends up in memory.
	 */
	private static final int BUFFER_SIZE = 8192;

	private final String host;

	private final int port;

	private final String username;

	private final String password;

	private Session session;

	private ChannelSftp channel;

	public SFTPChannel(String host, int port, String username, String password) {
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	/**
	 * 连接SFTP服务器；a null password leaves authentication to JSch's other methods.
	 */
	public void connect() throws JSchException {
		JSch jsch = new JSch();
		// The file is only loaded if it exists. Without it JSch has no known hosts to check
		// against.
		File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
		if (knownHosts.isFile()) {
			jsch.setKnownHosts(knownHosts.getPath());
		}
		// The session must be connected before the sftp channel can be opened, so the order of
		// these steps is fixed.
		session = jsch.getSession(username, host, port);
		if (password != null) {
			session.setPassword(password);
		}
		session.connect();
		channel = (ChannelSftp) session.openChannel("sftp");
		channel.connect();
	}

	/**
	 * 下载远程文件，整个内容读入内存并以Blob返回
	 */
	public Blob downloadFile(String path) throws Exception {
		// Stops use before connect() or after disconnect(), which both leave channel null.
		if (channel == null) {
			throw new IllegalStateException("SFTP channel is not connected");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = channel.get(path);
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The remote stream is closed even when a read fails, and the exception still
			// propagates.
			in.close();
		}
		// The whole file is copied into the Blob, so memory use grows with the file size.
		return new SerialBlob(out.toByteArray());
	}

	/**
	 * 断开连接；safe to call when connect() failed or was never called.
	 */
	public void disconnect() {
		// The channel is closed before the session that carries it. Setting each to null makes a
		// second call do nothing.
		if (channel != null) {
			channel.disconnect();
			channel = null;
		}
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}
}
