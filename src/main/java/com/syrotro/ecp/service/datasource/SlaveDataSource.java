/*
 * Runtime-retained annotation for classes or methods that should use a slave data source;
 * reflection can read its attributes, which default to direct slave access, an empty domain and
 * delayed data allowed.
 */
package com.syrotro.ecp.service.datasource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
/***
 * 使用从库注解
 */
public @interface SlaveDataSource {
	/**
	 * 是否直接连接指定从库
	 * true:从库出现问题，有相应的异常抛出
	 * false：如果无可用从库，直接去用主库
	 */
	boolean affinityAccess() default true;
	
	/**
	 * 从库对应的jndi名称
	 */
	String domain() default "";
	
	/**
	 * 是否允许延时
	 * true:允许使用有延时的数据
	 * false:为实时数据
	 */
	boolean allowDelay() default true;
}
