/*
 * Builds an ordered list of Filter objects from the filter annotations on a class: all before
 * filters first, then around filters, then after filters. Within each kind, the single annotation
 * comes before the entries of its plural container annotation. Each annotation gives one Filter,
 * built with the target class.
 */
package com.syrotro.ecp.service.executor.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * 由类上的拦截过滤器注解生成Filter链
 */
public final class FilterUtils {

	private FilterUtils() {

	}

	/**
	 * 依次取@BeforeFilter(s)、@AroundFilter(s)、@AfterFilter(s)，每个注解一个Filter；无注解时返回空列表
	 * 
	 * @param target
	 * @return Filter链
	 */
	public static List<Filter> getFilterChain(Class<?> target) {
		// The order in which filters are added is the order of the chain, so changing the order of
		// these blocks changes the order in which filters are applied.
		List<Filter> chain = new ArrayList<Filter>();
		BeforeFilter before = target.getAnnotation(BeforeFilter.class);
		if (before != null) {
			chain.add(new Filter(target, before));
		}
		// getAnnotation returns only the annotation of the type it is asked for, so the entries
		// held in the plural annotation are read separately here.
		BeforeFilters befores = target.getAnnotation(BeforeFilters.class);
		if (befores != null) {
			for (BeforeFilter f : befores.value()) {
				chain.add(new Filter(target, f));
			}
		}
		AroundFilter around = target.getAnnotation(AroundFilter.class);
		if (around != null) {
			chain.add(new Filter(target, around));
		}
		AroundFilters arounds = target.getAnnotation(AroundFilters.class);
		if (arounds != null) {
			for (AroundFilter f : arounds.value()) {
				chain.add(new Filter(target, f));
			}
		}
		AfterFilter after = target.getAnnotation(AfterFilter.class);
		if (after != null) {
			chain.add(new Filter(target, after));
		}
		AfterFilters afters = target.getAnnotation(AfterFilters.class);
		if (afters != null) {
			for (AfterFilter f : afters.value()) {
				chain.add(new Filter(target, f));
			}
		}
		return chain;
	}
}
