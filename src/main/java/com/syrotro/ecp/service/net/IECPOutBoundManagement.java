/*
 * Looks up outbound handlers, one by caption or all as a string-keyed map.
 */
package com.syrotro.ecp.service.net;

import java.util.Map;

public interface IECPOutBoundManagement {

	
	IOutBound getHostTransService(String caption);
	
	Map<String,IOutBound> getAllHostTransService();
}
