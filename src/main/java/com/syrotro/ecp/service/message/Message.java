package com.syrotro.ecp.service.message;

public class Message implements IMessage {

	private static final long serialVersionUID = 960911763550686958L;
	
	/**
	 * Each new message gets its own header and property objects, so instances never share them by
	 * default.
	 */
	private IMessageHeader messageHeader = new MessageHeader();
	private IMessageProperties messageProperties = new MessageProperties();
	private Object body;
	private String appId;
	
	public Message() {
		super();
		// Records the runtime class name as the type, so a subclass instance gets the subclass
		// name, not "Message".
		this.setMessageType(this.getClass().getName());
	}

	public IMessageHeader getMessageHeader() {
		return this.messageHeader;
	}

	public void setMessageHeader(IMessageHeader newmessageHeader) {
		this.messageHeader = newmessageHeader;
	}

	public IMessageProperties getMessageProperties() {
		return this.messageProperties;
	}
	public void setMessageProperties(IMessageProperties newmessageProperties) {
		// The type lives inside the properties object, so replacing it also replaces the type that
		// getMessageType reports.
		this.messageProperties = newmessageProperties;
	}

	public Object getBody() {
		return this.body;
	}
	public void setBody(Object newbody) {
		this.body = newbody;
	}

	public String getMessageType() {
		// Read from the property map rather than a field, so the type travels with the properties.
		return this.messageProperties.getStringProperty(ECP_MESSAGE_TYPE);
	}
	public void setMessageType(String messageType) {
		this.messageProperties.setStringProperty(ECP_MESSAGE_TYPE, messageType);
	}

	public String getAppId() {
		return this.appId;
	}
	public void setAppId(String newappId) {
		// Kept in its own field, separate from any "APPID" entry in the property map.
		this.appId = newappId;
	}


}
