/*
 * Holds error code strings that serve as exception codes and localization keys; the private
 * constructor blocks instantiation.
 */
package com.syrotro.ecp.service.exception.res;

public final class ExceptionResConst {

	private ExceptionResConst() {
		
	}
	
	public final static String NOTSUPPORTEXCEPTION = "service.NotSupport";
	
	/**
	 * sftp非结构化接口报错返回IO
	 */
	public final static String UNSTRUCTURE_SFTP_READ_EXCEPTION = "unstructure_sftp_read_exception";
}
