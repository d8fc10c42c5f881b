/*
 * Pairs a filter name with its parameter values for addFilter; removeFilter refers to a filter by
 * name alone.
 */
package com.syrotro.ecp.service.dataaccess;

import java.util.Map;

public class HibernateFilterEntity {
	private String filterName;
	/**
	 * The setter stores the given reference, so later changes to the caller's map show through.
	 */
	private Map<String, Object> filterParams;
	/**
	 * @return filterName
	 */
	public String getFilterName() {
		return filterName;
	}
	/**
	 * @param newFilterName要设置的 filterName
	 */
	public void setFilterName(String newFilterName) {
		filterName = newFilterName;
	}
	/**
	 * @return filterParams
	 */
	public Map<String, Object> getFilterParams() {
		return filterParams;
	}
	/**
	 * @param newFilterParams要设置的 filterParams
	 */
	public void setFilterParams(Map<String, Object> newFilterParams) {
		filterParams = newFilterParams;
	}
}
