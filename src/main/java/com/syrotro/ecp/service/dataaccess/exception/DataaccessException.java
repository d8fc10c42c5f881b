/*
 * Runtime exception for data access failures that carries an ECP error code. The constructors
 * taking only a message or only a cause use the undefined code E0203.0000. The others take the
 * code from the caller and pass everything on to EcpRuntimeException.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.exception.EcpRuntimeException;

public class DataaccessException extends EcpRuntimeException{

	private static final long serialVersionUID = -3285580748209231527L;
	
	public DataaccessException(String message) {
		super(DataaccessExResConst.EX_DATAACCESS_UNDIFINED, message);
	}
	
	public DataaccessException(Throwable cause) {
		super(DataaccessExResConst.EX_DATAACCESS_UNDIFINED, cause);		
	}
	public DataaccessException(String errorCode, String message) {
        super(errorCode, message);
    }

    public DataaccessException(String newerrorCode, Throwable cause) {
        super(newerrorCode, cause);
    }

    /**
     * messageParams goes to the superclass as given.
     */
    public DataaccessException(String newerrorCode, String message,
            Throwable cause, Object... messageParams) {
        super(newerrorCode, message, cause, messageParams);
    }

}
