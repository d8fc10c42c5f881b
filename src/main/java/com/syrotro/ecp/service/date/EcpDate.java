/*
 * Service-layer subtype of the framework date; constructors pass straight to the parent, and both
 * methods rebuild a framework date from the argument's OLE date before delegating.
 */
package com.syrotro.ecp.service.date;

import java.util.Date;

public class EcpDate extends com.syrotro.ecp.framework.date.EcpDate  {

	private static final long serialVersionUID = 6960136683154236006L;

	public EcpDate(){
		super();
	}
	
	public EcpDate(Date finaldate) {
		super(finaldate);
	}

	public EcpDate(String value) {
		super(value);
	}

	public static int getMonthDays(EcpDate dt) {
		com.syrotro.ecp.framework.date.EcpDate olddt=new com.syrotro.ecp.framework.date.EcpDate(dt.getOleDate());
		return com.syrotro.ecp.framework.date.EcpDate.getMonthDays(olddt);
	}
	
	/**
	 * The argument is converted through getOleDate, so only what that value carries takes part in
	 * the comparison.
	 */
	public int compareTo(EcpDate dt){
		com.syrotro.ecp.framework.date.EcpDate olddt=new com.syrotro.ecp.framework.date.EcpDate(dt.getOleDate());
		return super.compareTo(olddt);
	}
	
}
