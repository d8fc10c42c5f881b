package com.syrotro.ecp.service.log;

/**
 * 
 *  internal only 
 * 
 *
 */
public interface MemoryLogService {
	
	/**
	 * Start.
	 *
	 * @param classLoaderName the class loader name
	 */
	void start(String classLoaderName);
	
	/**
	 * Gets the log snapshot and stop.
	 * 
	 * @return the log snapshot and stop
	 */
	String getLogSnapshotAndStop();
	
	/**
	 * Gets the output and stop.
	 *
	 * @param classLoaderName the class loader name
	 * @return the output and stop
	 */
	String getOutputAndStop(String classLoaderName);
	
	/**
	 * Gets the output path and stop.
	 *
	 * @param classLoaderName the class loader name
	 * @return the output path and stop
	 */
	String getOutputPathAndStop(String classLoaderName);
	
	/**
	 * Checks if is log started.
	 * 
	 * @return true, if is log started
	 */
	boolean isLogStarted();
	
	/**
	 * Gets the server name.
	 * 
	 * @return the server name
	 */
	String getServerName();
	
	/**
	 * Gets the server type.
	 * 
	 * @return the server type
	 */
	String getServerType();
	
	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	String getVersion();

}
