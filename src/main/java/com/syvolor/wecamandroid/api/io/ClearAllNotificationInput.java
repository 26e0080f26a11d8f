/*
 * Builds the request to clear a user's notifications. The constructor stores clearAll, the user id
 * and the token and renders them into a RequestParams once, and toJSON appends the superclass's
 * version output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ClearAllNotificationInput extends VersionApiInput {

	private int clearAll;
	private long uId;
	private String token;
	/**
	 * Built only in the constructor, so setter calls afterwards do not change the request text;
	 * clearAll goes in as its decimal text, for example 1 becomes "1".
	 */
	private RequestParams params;
	

	public ClearAllNotificationInput(int clearAll, long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.clearAll = clearAll;
		this.token = token;
		this.uId = uId;

		params = new RequestParams();
		params.add("uId", ""+getuId());
		params.put("clearAll", ""+getClearAll());
		params.put("token", getToken());

	}

	public int getClearAll() {
		return clearAll;
	}

	public void setClearAll(int clearAll) {
		this.clearAll = clearAll;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toJSON() {
		return params.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}
}
