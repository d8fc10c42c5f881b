/*
 * Checks how EcpException and EcpRuntimeException format their messages and find an error code
 * through a chain of causes, the codes and texts of NotSupportException and ScriptException, and
 * the Assert helper. The host context is started once for the class and closed after it. tearDown
 * turns assertions back on after the test that disables them.
 */
package com.syrotro.ecp.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.syrotro.ecp.service.exception.EcpException;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.exception.NotSupportException;
import com.syrotro.ecp.service.exception.ScriptException;
import com.syrotro.ecp.service.internal.tool.Assert;
import com.syrotro.ecp.service.internal.tool.AssertException;
import com.syrotro.ecp.service.testsupport.TestHost;

public class EcpExceptionTest {

	/** NotSupportException and ScriptException take their text from the host's messages. */
	private static GenericApplicationContext ctx;

	@BeforeClass
	public static void startHost() {
		ctx = TestHost.context(null);
	}

	@AfterClass
	public static void stopHost() {
		ctx.close();
	}

	@After
	public void tearDown() {
		Assert.setEnableAssert(true);
	}

	@Test
	public void messagesAndCodesThroughTheCauseChain() {
		// The arguments fill {0} and {1}; toString gives the bare message without the class name.
		EcpException checked = new EcpException("E01", "用户{0}不存在: {1}", "ann", 3);
		assertEquals("用户ann不存在: 3", checked.getMessage());
		assertEquals("用户ann不存在: 3", checked.toString());
		// A wrapper with no code of its own reports E01, the code of the innermost cause.
		assertEquals("E01", new EcpRuntimeException(new EcpException(checked)).getErrorCode());

		EcpRuntimeException literal = new EcpRuntimeException("E02", "literal {0}");
		// With no arguments the pattern is left as it is, braces included.
		assertEquals("literal {0}", literal.getMessage());
		// Null codes at two levels: the code comes from literal, two causes down.
		assertEquals("E02", new EcpException(null, new EcpRuntimeException(null, literal)).getErrorCode());
		// Arguments after the cause fill the pattern: "E03 {0} {1}" becomes "E03 x 1".
		assertEquals("E03 x 1", new EcpRuntimeException("E03", "E03 {0} {1}", literal, "x", 1).getMessage());

		assertEquals("service.NotSupport", new NotSupportException().getErrorCode());
		ScriptException script = new ScriptException("bad");
		assertEquals("ecp.core.rule.ScriptException", script.getErrorCode());
		assertEquals("脚本运行时异常：bad", script.getMessage());
	}

	@Test
	public void assertThrowsOnlyWhileChecking() {
		try {
			// check(false, text) throws an AssertException that carries the text.
			Assert.check(1 > 2, "too small");
			fail();
		} catch (AssertException e) {
			assertEquals("too small", e.getMessage());
		}
		try {
			// A null object fails with the default message.
			Assert.check((Object) null);
			fail();
		} catch (AssertException e) {
			assertEquals("断言失败", e.getMessage());
		}
		// An empty string is not null and passes.
		Assert.check("");
		Assert.setEnableAssert(false);
		// With assertions off, fail and a false check return without throwing.
		Assert.fail();
		Assert.check(false, "ignored");
		try {
			// fire throws even while assertions are off.
			Assert.fire("always");
			fail();
		} catch (AssertException e) {
			assertEquals("always", e.getMessage());
		}
	}
}
