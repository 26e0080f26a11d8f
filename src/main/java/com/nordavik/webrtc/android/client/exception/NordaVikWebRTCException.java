/*
 * Checked exception that keeps the message argument as its message.
 */
package com.nordavik.webrtc.android.client.exception;

public class NordaVikWebRTCException extends Exception {

	private static final long serialVersionUID = 1L;

	public NordaVikWebRTCException(String code, String message) {
		super(message);
	}
}
