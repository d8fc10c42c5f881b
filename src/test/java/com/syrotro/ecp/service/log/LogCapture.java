package com.syrotro.ecp.service.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * Reads what the library logged during a test: the test classpath's slf4j binding (slf4j-simple)
 * prints every line to the current System.err, so the rule swaps in a buffer and puts it back.
 */
public class LogCapture extends ExternalResource {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private PrintStream saved;

	@Override
	protected void before() {
		// Restored in after(), which ExternalResource runs even when the test fails.
		saved = System.err;
		// Autoflush pushes each printed line into the buffer before text() reads it.
		System.setErr(new PrintStream(buffer, true, StandardCharsets.UTF_8));
	}

	@Override
	protected void after() {
		System.setErr(saved);
	}

	public String text() {
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
