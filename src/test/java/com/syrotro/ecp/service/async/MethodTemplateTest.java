/*
 * Checks MethodTemplate's synchronous reflective calls on a class, on an object, and on a class
 * name with explicit parameter types. It also checks that an exception thrown by the target comes
 * back as itself.
 */
package com.syrotro.ecp.service.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Synchronous reflective calls by class, object or class name; the target's own exception comes back. */
public class MethodTemplateTest {

	public static class Counter {
		private int base;

		public Counter() {
			this(100);
		}

		public Counter(int base) {
			this.base = base;
		}

		public int plus(int n) {
			return base + n;
		}

		public static String twice(String s) {
			return s + s;
		}

		public void check(String s) {
			throw new IllegalArgumentException("rejected " + s);
		}
	}

	private final MethodTemplate template = new MethodTemplate();

	@Test
	public void callsByClassObjectAndClassName() throws Throwable {
		// The expected 101 is the no-argument constructor's base of 100 plus the argument 1.
		assertEquals(Integer.valueOf(101), template.callMethod(Counter.class, "plus", new Object[] { 1 }));
		assertEquals(Integer.valueOf(7), template.callMethod(new Counter(5), "plus", new Object[] { 2 }));
		// twice is static and is found by name, with its parameter types given as String.
		assertEquals("abab", template.callMethod(Counter.class.getName(), "twice", new Class[] { String.class }, new Object[] { "ab" }));
	}

	@Test
	public void targetExceptionIsRethrownUnwrapped() throws Throwable {
		try {
			template.callMethod(new Counter(), "check", new Object[] { "x" });
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("rejected x", e.getMessage());
		}
	}
}
