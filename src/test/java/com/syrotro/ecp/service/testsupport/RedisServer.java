package com.syrotro.ecp.service.testsupport;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * A redis-server of the test's own (Debian's package redis-server): 127.0.0.1, a port chosen at run
 * time, no persistence. Started before the test class and stopped after it.
 */
public class RedisServer extends ExternalResource {

	private Process process;

	private int port;

	public int port() {
		return port;
	}

	@Override
	protected void before() throws Exception {
		// The operating system picks a free loopback port, which is released so redis-server can
		// bind it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		// An empty --save and appendonly no turn off snapshots and the append log.
		process = new ProcessBuilder("redis-server", "--bind", "127.0.0.1", "--port", String.valueOf(port),
				"--save", "", "--appendonly", "no", "--dir", System.getProperty("java.io.tmpdir"))
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int tries = 0;; tries++) {
			try (Jedis jedis = new Jedis("127.0.0.1", port)) {
				jedis.ping();
				return;
			} catch (JedisConnectionException e) {
				// About 100 tries 50 ms apart, roughly 5 seconds, before giving up; a process that
				// already exited fails at once.
				if (tries == 100 || !process.isAlive()) {
					throw new IllegalStateException("redis-server did not start on port " + port, e);
				}
				Thread.sleep(50);
			}
		}
	}

	@Override
	protected void after() {
		// destroy asks the process to end and does not wait for it.
		process.destroy();
	}
}
