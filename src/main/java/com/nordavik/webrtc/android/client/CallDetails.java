/*
 * Mutable holder for a cid and password; the caller flag can only be set here.
 */
package com.nordavik.webrtc.android.client;

public class CallDetails {

	private boolean caller;
	private String cid;
	private String password;

	public void setCaller(boolean caller) {
		this.caller = caller;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
