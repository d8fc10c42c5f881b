/*
 * Holds the marker key and the UTF-8 text content-type value for localized resource files; the
 * class cannot be instantiated.
 */
package com.syrotro.ecp.service.config;

/**
 * 不同国际化文件资源的常量
 *
 */
public final class BundleConst {
	/**
	 * 资源文件内容类型的标记
	 */
	public static final String CONTENT_TYPE = "contentType";
	/**
	 * 资源文件的内容类型
	 */
	public static final String CONTENT_TYPE_VALUE = "application/text;charset=utf-8";
	
	private BundleConst() {
	}
}
