/*
 * Sendable base that signs its JSON text and tracks transmission: serverTimestamp is -1 until
 * successfullyTransmitted records the current time, and dataChanged resets it to -1.
 */
package com.lornetor.sxfw.model;

public abstract class SecureSendable extends SecureObject implements Sendable {

	private static final long serialVersionUID = 1L;

	private long serverTimestamp = -1;

	@Override
	public String getStringRepresentation() {
		return getJson().toString();
	}

	@Override
	public long getServerTimestamp() {
		return serverTimestamp;
	}

	@Override
	public void successfullyTransmitted() {
		serverTimestamp = System.currentTimeMillis();
	}

	@Override
	public void dataChanged() {
		serverTimestamp = -1;
	}
	
}
