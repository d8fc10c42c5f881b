package com.syrotro.ecp.service.remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrotro.ecp.service.tool.SysPropUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * The remote node of the tests: an HTTP server on 127.0.0.1 at a port chosen at run time, answering
 * through the test's handler. Also points the library at a node through its "mapp.monolith.*" settings.
 */
final class HttpPeer implements AutoCloseable {

	/**
	 * The three settings monolith() sets; clearMonolith() removes exactly these keys.
	 */
	private static final String[] MONOLITH = { "mapp.monolith.ip", "mapp.monolith.port", "mapp.serviceRegisterUrl" };

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	HttpPeer(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, and port() reads the bound one. A backlog of 0
		// means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			try {
				handler.handle(ex);
			} finally {
				// Closes the exchange even when the handler throws or writes nothing, so the
				// client is not left waiting on an open response.
				ex.close();
			}
		});
		// A cached pool gives each request its own thread, so a handler that sleeps for 2.2 s does
		// not hold up other requests.
		server.setExecutor(pool);
		server.start();
	}

	int port() {
		return server.getAddress().getPort();
	}

	String url() {
		return "http://127.0.0.1:" + port();
	}

	@Override
	public void close() {
		// stop(0) does not wait for exchanges in progress, and shutdownNow() interrupts the pool's
		// threads.
		server.stop(0);
		pool.shutdownNow();
	}

	static String body(HttpExchange ex) throws IOException {
		return IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8);
	}

	/** Sends the text as UTF-8; a null text sends the status with no body. */
	static void reply(HttpExchange ex, int status, String text) throws IOException {
		if (text == null) {
			// A length of -1 tells HttpExchange there is no response body.
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Decodes a form body or query string. */
	static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				// Pairs without '=' or with an empty name are skipped. A repeated name keeps its
				// last value.
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	/** Routes the library's remote calls (registry on, monolith host) to 127.0.0.1:port. */
	static void monolith(int port) {
		System.setProperty("mapp.serviceRegisterUrl", "http://127.0.0.1:" + port);
		SysPropUtil.set("mapp.monolith.ip", "127.0.0.1");
		SysPropUtil.set("mapp.monolith.port", String.valueOf(port));
	}

	/** Removes the settings monolith() made, from the JVM and from SysPropUtil's cache. */
	@SuppressWarnings("unchecked")
	static void clearMonolith() throws ReflectiveOperationException {
		// Needs a static Map field named CACHE in SysPropUtil; otherwise this throws
		// NoSuchFieldException and the test's @After fails.
		Field cache = SysPropUtil.class.getDeclaredField("CACHE");
		cache.setAccessible(true);
		for (String key : MONOLITH) {
			System.clearProperty(key);
			((Map<String, String>) cache.get(null)).remove(key);
		}
	}
}
