/*
 * Serializable holder for the transaction ID string returned by IECPBusinessActivity.getXid.
 */
package com.syrotro.ecp.service.transaction.distribution;

import java.io.Serializable;

public interface Xid extends Serializable {
	String getTransactionID();
	
	void setTransactionID(String transactionID);
}
