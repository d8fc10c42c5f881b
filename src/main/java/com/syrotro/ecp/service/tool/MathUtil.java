/*
 * Static helpers that pass primitive math through commons-math FastMath and wrap BigDecimal and
 * BigInteger arithmetic and comparison. No state is shared; each method delegates directly.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.math3.util.FastMath;

public final class MathUtil implements IEcpToolLogic {
	
	private MathUtil() {

	}
	
	private static IEcpLog log = EcpLogFactory.getLog(MathUtil.class);
	
	public static double getE() {
		return Math.E;
	}
	
	public static double getPI() {
		return Math.PI;
	}
	
	public static double abs(double a) {
		return FastMath.abs(a);
	}
	
	public static float abs(float a) {
		return FastMath.abs(a);
	}
	
	public static int abs(int a) {
		return FastMath.abs(a);
	}
	
	public static long abs(long a) {
		return FastMath.abs(a);
	}
	
	public static double log(double a) {
		return FastMath.log(a);// 以e為底數的自然對數
	}
	
	public static double ceil(double a) {
		return FastMath.ceil(a);
	}
	
	/**
	 * Rounds halves toward positive infinity, so round(2.5) is 3 but round(-2.5) is -2.
	 */
	public static long round(double a) {
		return FastMath.round(a);
	}
	
	public static int round(float a) {
		return FastMath.round(a);
	}
	
	public static double sqrt(double a) {
		return FastMath.sqrt(a);
	}
	
	public static double random() {
		return FastMath.random();
	}
	
	/**
	 * 功能描述：获取一个在指定范围的随机数
	 */
	public static double random(int min, int max) {
		// Scales a value in [0, 1) onto [min, max), e.g. min 2, max 5 and a draw of 0.5 give 3.5;
		// if max is below min the range runs downward from min instead.
		return min + (max - min) * FastMath.random();
	}
	
	public static double max(double ... a) {
		// Calling with no arguments throws ArrayIndexOutOfBoundsException here, since a[0] is read
		// before the loop; min behaves the same.
		double max = a[0];
		for (int i = 1; i < a.length; i++) {
			max = FastMath.max(max, a[i]);
		}
		return max;
	}
	
	public static double min(double ... a) {
		double min = a[0];
		for (int i = 1; i < a.length; i++) {
			min = FastMath.min(min, a[i]);
		}
		return min;
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return a.add(b);
	}

	public static BigInteger add(BigInteger a, BigInteger b) {
		return a.add(b);
	}

	public static BigDecimal subtract(BigDecimal a, BigDecimal b) {
		return a.subtract(b);
	}

	public static BigInteger subtract(BigInteger a, BigInteger b) {
		return a.subtract(b);
	}

	public static BigDecimal multyply(BigDecimal a, BigDecimal b) {
		return a.multiply(b);
	}

	public static BigInteger multyply(BigInteger a, BigInteger b) {
		return a.multiply(b);
	}

	public static BigDecimal divide(BigDecimal a, BigDecimal b) {
		// Without a MathContext the exact quotient is required, so 1 divided by 3 throws
		// ArithmeticException, as does any zero divisor.
		return a.divide(b);
	}

	public static BigInteger divide(BigInteger a, BigInteger b) {
		// Truncates toward zero, so -7 divided by 2 gives -3, and a zero divisor throws
		// ArithmeticException.
		return a.divide(b);
	}
	
	/**
	 * 功能描述：比较大数
	 *
	 * @param a
	 * @param b
	 * @return a<b return -1;a=b return 0;a>b return 1;
	 */
	public static int compare(BigDecimal a, BigDecimal b){
		// compareTo ignores scale, so 2.0 and 2.00 compare as 0 even though equals would say they
		// differ.
		return a.compareTo(b);
	}

	/**
	 * 功能描述：比较大数
	 *
	 * @param a
	 * @param b
	 * @return a<b return -1;a=b return 0;a>b return 1;
	 */
	public static int compare(BigInteger a, BigInteger b){
		return a.compareTo(b);
	}
}
