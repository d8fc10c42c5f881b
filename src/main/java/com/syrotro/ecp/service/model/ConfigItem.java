package com.syrotro.ecp.service.model;

/**
 * Pairs a name with raw bytes; the array is stored and returned as given, not copied.
 */
public class ConfigItem {

	private String name;

	private byte[] stream;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param newName
	 *            the name to set
	 */
	public void setName(String newName) {
		this.name = newName;
	}

	/**
	 * @return the stream
	 */
	public byte[] getStream() {
		return stream;
	}

	/**
	 * @param newStream
	 *            the stream to set
	 */
	public void setStream(byte[] newStream) {
		this.stream = newStream;
	}
}
