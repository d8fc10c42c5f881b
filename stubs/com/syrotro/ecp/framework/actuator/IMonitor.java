/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the monitor bean (Spring) that receives one TraceModel per traced request.
 */
package com.syrotro.ecp.framework.actuator;

public interface IMonitor {

	void process(TraceModel model);
}
