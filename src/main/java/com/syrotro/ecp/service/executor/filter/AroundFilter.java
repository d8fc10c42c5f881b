/*
 * Runtime-visible, type-level annotation naming a service class whose before and after methods
 * wrap an action, limited by only and except lists.
 */
package com.syrotro.ecp.service.executor.filter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AroundFilter {
	String service();
	String before() default Filter.DEFAULT_BEFORE;
	String after() default Filter.DEFAULT_AFTER;
	String[] except() default {};
	String[] only() default {};
}
