/*
 * Immutable pair of an error code string and its message, fixed in the constructor and without
 * setters.
 */
package com.syvolor.wecamandroid.exceptions;

public class ErrorObject {

	private String errorCode;
	private String errorMessage;

	public ErrorObject(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
