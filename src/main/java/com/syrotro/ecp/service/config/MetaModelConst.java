/*
 * Holds the class marker and the type marker that identify the metadata model cache service.
 */
package com.syrotro.ecp.service.config;

/**
 * 元数据模型相关的常量定义
 *
 */
public final class MetaModelConst {
	/**
	 * 缓存的服务类标记
	 */
	public static final String CACHE_CLASSID = "metamodel";

	/**
	 * 缓存的服务类型标记
	 */
	public static final String CACHE_TYPEID = "cache";

	
	private MetaModelConst() {
	}
}
