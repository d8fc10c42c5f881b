/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the id of the current thread's user, stamped into new audited entities; 0 when none is set.
 */
package com.syrotro.ecp.framework.model.audit;

public final class AuditUserIdHolder {

	private static final ThreadLocal<Integer> USER_ID = new ThreadLocal<Integer>();

	private AuditUserIdHolder() {
	}

	public static int getId() {
		Integer id = USER_ID.get();
		return id == null ? 0 : id.intValue();
	}

	public static void setId(int id) {
		USER_ID.set(Integer.valueOf(id));
	}
}
