/*
 * A do-nothing message handler: it reports that no response exists, returns a null response
 * object, and ignores both setters and every incoming message.
 */
package com.syrotro.ecp.service.jms;

import com.syrotro.ecp.service.message.IMessage;
import com.syrotro.ecp.service.message.IMessageHandler;

/**
 * The Class DefMessageHandler.
 */
public class DefMessageHandler implements IMessageHandler{

	@Override
	public boolean isHasResponse() {
		return false;
	}

	@Override
	public void setHasResponse(boolean hasResponse) {

	}

	@Override
	public Object getResponseObject() {
		// This is always null, because setResponseObject discards its argument.
		return null;
	}

	@Override
	public void setResponseObject(Object responseObject) {

	}

	@Override
	public void handle(IMessage message) {
		
	}

}
