/*
 * Runtime-visible, type-level annotation naming a service class and a method to run after an
 * action, limited by only and except lists.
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
public @interface AfterFilter {
	String service();
	String action() default "action";
	String[] except() default {};
	String[] only() default {};
}
