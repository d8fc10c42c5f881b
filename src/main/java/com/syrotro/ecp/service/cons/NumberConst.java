/*
 * Shared boxed Integer constants for zero through ten, for the powers of ten up to 1000, and for
 * 1024 as a kilobyte size. Values from 0 through 10 and 100 fall in the range that Integer.valueOf
 * always caches.
 */
package com.syrotro.ecp.service.cons;

/**
 * 常用数字常量.
 */
public final class NumberConst {
	private NumberConst() {

	}

	public static final Integer ZERO_INTEGER = Integer.valueOf(0);

	public static final Integer ONE = Integer.valueOf(1);

	public static final Integer TWO = Integer.valueOf(2);

	public static final Integer THREE = Integer.valueOf(3);

	public static final Integer FOUR = Integer.valueOf(4);

	public static final Integer FIVE = Integer.valueOf(5);

	public static final Integer SIX = Integer.valueOf(6);

	public static final Integer SEVEN = Integer.valueOf(7);

	public static final Integer EIGHT = Integer.valueOf(8);

	public static final Integer NINE = Integer.valueOf(9);

	public static final Integer TEN = Integer.valueOf(10);

	public static final Integer HUNDRED = Integer.valueOf(100);

	/**
	 * 1000 and 1024 lie outside the guaranteed Integer cache, so compare them with equals and not
	 * with ==.
	 */
	public static final Integer THOUSAND = Integer.valueOf(1000);

	public static final Integer KB_INTEGER = Integer.valueOf(1024);
}
