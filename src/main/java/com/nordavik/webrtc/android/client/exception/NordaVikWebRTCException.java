package com.nordavik.webrtc.android.client.exception;

public class NordaVikWebRTCException extends Exception {

	private static final long serialVersionUID = 1L;
	private final String code;

	public NordaVikWebRTCException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
