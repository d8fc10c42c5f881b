package com.syrotro.ecp.service.log;

import java.util.List;
import java.util.Map;

/**
 * Read-only queries over stored service monitor records, each available as objects or as a JSON
 * string.
 */
public interface IMonitorLog {
	
	/**
	 * Find.
	 * 
	 * @param id the id
	 * @return the service monitor
	 */
	public ServiceMonitor find(String id);
	
	/**
	 * Find by json.
	 * 
	 * @param id the id
	 * @return the string
	 */
	public String findByJson(String id);
	
	/**
	 * Find by sid.
	 * 
	 * @param sid the sid
	 * @return the list
	 */
	public List<ServiceMonitor> findBySid(String sid);
	
	/**
	 * Find by sid by json.
	 * 
	 * @param sid the sid
	 * @return the string
	 */
	public String findBySidByJson(String sid);
	
	/**
	 * Find all.
	 * 
	 * @param offset the offset
	 * @param rows the rows
	 * @return the map
	 */
	public Map<Integer, List<ServiceMonitor>> findAll(int offset,int rows);
	
	/**
	 * Find all by json.
	 * 
	 * @param offset the offset
	 * @param rows the rows
	 * @return the string
	 */
	public String findAllByJson(int offset,int rows);

}
