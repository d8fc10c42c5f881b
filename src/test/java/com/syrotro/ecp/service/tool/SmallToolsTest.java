/*
 * Checks MathUtil's wrappers over Math and over BigDecimal/BigInteger arithmetic, GenericsUtil's
 * reading of type arguments from a class, its superclass and its interfaces, and EnumUtil's lookup
 * by ordinal and its list of captioned items. The nested types are fixtures. Base is generic,
 * StringBase fixes its argument, NoGenerics has no generic supertype, and Raw also implements a
 * generic interface.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.model.EnumItem;

/** MathUtil, GenericsUtil and EnumUtil. */
public class SmallToolsTest {

	public enum Level {
		LOW, MID, HIGH;
		/**
		 * There are two captions for three constants; HIGH, past the end of the array, gets "中",
		 * the same caption as MID.
		 */
		public static final String[] CAPTIONS = { "低", "中" };
	}

	public enum Plain { A, B }

	static class Base<T> {
	}

	static class StringBase extends Base<String> {
	}

	static class NoGenerics {
	}

	/**
	 * Raw's interface Comparator<Integer> is what getActualTypeArguments finds at index 0, even
	 * though its superclass fixes String.
	 */
	static class Raw extends StringBase implements Comparator<Integer> {
		public int compare(Integer a, Integer b) {
			return a - b;
		}
	}

	@BeforeClass
	public static void host() {
		TestHost.context(null); // i18n captions are looked up through the host's message source
	}

	@Test
	public void mathWrappers() {
		assertEquals(3.5, MathUtil.abs(-3.5), 0);
		assertEquals(4, MathUtil.abs(-4));
		// Rounding goes half up, so 2.5 becomes 3.
		assertEquals(3L, MathUtil.round(2.5));
		assertEquals(1.0, MathUtil.log(MathUtil.getE()), 1e-12);
		assertEquals(9.0, MathUtil.max(3, 9, -1), 0);
		assertEquals(-1.0, MathUtil.min(3, 9, -1), 0);
		// One hundred draws check that every value lies in [2, 5), with 5 excluded.
		for (int i = 0; i < 100; i++) {
			double r = MathUtil.random(2, 5);
			assertTrue(r >= 2 && r < 5);
		}
		assertEquals(new BigDecimal("0.3"), MathUtil.add(new BigDecimal("0.1"), new BigDecimal("0.2")));
		// divide returns the exact quotient, 1.25 here. When the decimal does not end, as for 1/3
		// in the next test, it throws ArithmeticException.
		assertEquals(new BigDecimal("1.25"), MathUtil.divide(new BigDecimal("5"), new BigDecimal("4")));
		assertEquals(new BigInteger("6"), MathUtil.multyply(BigInteger.valueOf(2), BigInteger.valueOf(3)));
		// compare ignores scale, so 1.0 and 1.00 give 0, although BigDecimal.equals would tell
		// them apart.
		assertEquals(0, MathUtil.compare(new BigDecimal("1.0"), new BigDecimal("1.00")));
	}

	@Test(expected = ArithmeticException.class)
	public void divideWithoutAnExactDecimalFails() {
		MathUtil.divide(BigDecimal.ONE, new BigDecimal("3"));
	}

	@Test
	public void genericTypeArguments() {
		assertTrue(GenericsUtil.isGenericsClass(Base.class));
		// StringBase declares no type parameter itself, so it is not generic; it only extends one,
		// as the next line shows.
		assertFalse(GenericsUtil.isGenericsClass(StringBase.class));
		assertTrue(GenericsUtil.isFromGenericsClass(StringBase.class) && GenericsUtil.isFromGenericsClass(Raw.class));
		assertFalse(GenericsUtil.isFromGenericsClass(NoGenerics.class));
		assertArrayEquals(new Type[] { Integer.class }, GenericsUtil.getActualTypeArguments(new Raw(), 0));
		assertArrayEquals(new Type[] { String.class }, GenericsUtil.getActualTypeArgumentsIncludeSuperClass(StringBase.class, 0));
		// A class with no generic supertype gives an empty array, not null.
		assertEquals(0, GenericsUtil.getActualTypeArgumentsIncludeSuperClass(NoGenerics.class, 0).length);
	}

	@Test
	public void enumValuesAndCaptions() {
		assertSame(Level.HIGH, EnumUtil.valueOf(Level.class, 2));
		// An ordinal past the last constant gives null rather than an exception.
		assertNull(EnumUtil.valueOf(Level.class, 3));
		List<String> captions = new ArrayList<String>();
		for (EnumItem item : EnumUtil.getEnumItem(Level.class)) {
			captions.add(item.getOrdinal() + item.getName() + item.getCaption());
		}
		assertEquals(Arrays.asList("0LOW低", "1MID中", "2HIGH中"), captions);
		// no CAPTIONS and no i18n text: the constant names
		assertEquals("B", EnumUtil.getEnumItem(Plain.class)[1].getCaption());
	}
}
