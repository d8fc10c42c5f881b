/*
 * Outbound handler whose send, receive and error steps each take an outbound context.
 */
package com.syrotro.ecp.service.net;

public interface IOutBound {

	Object send(IOutboundContext context);
	
	Object receive(IOutboundContext context);
	
	void error(IOutboundContext context);
	
	void timeoutHandle();
}
