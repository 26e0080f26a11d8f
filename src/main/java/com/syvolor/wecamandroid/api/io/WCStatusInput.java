/*
 * Builds a request that sends a wcStatus value for a user. It writes wcStatus, uId and token,
 * followed by the app version from VersionApiInput.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class WCStatusInput extends VersionApiInput {

	private int wcStatus;
	private long uId;

	public WCStatusInput(int wcStatus, long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.wcStatus = wcStatus;
		this.uId = uId;
		setToken(token);
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("wcStatus", wcStatus);
		requestParams.add("uId", uId);
		requestParams.add("token", getToken());
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	/**
	 * Declared after the methods, but the constructor sets it through setToken and toJSON reads it
	 * through getToken.
	 */
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
