/*
 * Runs stored procedures by name, optionally with a procedure code. The varargs forms return a
 * boolean, while the map forms take input and output maps and return a map.
 */
package com.syrotro.ecp.service.dataaccess;

import java.util.Map;

public interface IProcedureExecutor {

	public boolean executeProcedure(String procedureName ,Object ... args);
	
    public boolean executeProcedure(String procedureName, String procedureCode ,Object ... args);
    
    public Map<?,?> executeProcedure(Map<String, Object> inMap,Map<String,Object> outMap,String procedureName);
    
    public Map<?,?> executeProcedure(Map<String, Object> inMap,Map<String,Object> outMap,String procedureName, String procedureCode);
}
