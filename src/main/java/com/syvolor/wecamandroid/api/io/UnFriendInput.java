/*
 * Builds the request for a friend action on another user. uId, pId, act, isFrnd and token become
 * request parameters, followed by the app version from VersionApiInput.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class UnFriendInput extends VersionApiInput {

	private Long pId;
	private Long uId;
	private Integer action;
	/**
	 * Package-private with no accessor, so only the constructor or same-package code sets it.
	 */
	Integer isFrnd;

	public UnFriendInput(long pId, long uId, String token, int action, int isFrnd) {
		super(NordaVikBaseActivity.appVersion);
		setpId(pId);
		this.token = token;
		this.uId = uId;
		this.action = action;
		this.isFrnd = isFrnd;

	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("uId", uId + "");
		requestParams.add("pId", pId.longValue());
		// action and isFrnd are unboxed, so after setAction(null) toJSON throws
		// NullPointerException.
		requestParams.put("act", action.intValue());
		requestParams.put("isFrnd", isFrnd.intValue());
		requestParams.put("token", getToken());
		return requestParams.toString() + super.toJSON();
	}

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	@Override
	public String getRequestString() {

		return null;
	}

	public long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public Integer getAction() {
		return action;
	}

	public void setAction(Integer action) {
		this.action = action;
	}

}
