/*
 * Builds a friends sync request from the fsts timestamp, the user id and the token. toJSON builds
 * the parameters on each call, so setter changes show up, and appends the superclass's version
 * output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class FriendsSyncInput extends VersionApiInput {
	/**
	 * Timestamp sent under "fsts"; FriendsOutput reads the reply's "fsts" into lastLoginTime.
	 */
	private long fsts;
	private long uId;
	private String token;

	public FriendsSyncInput(long fsts, long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.fsts = fsts;
		this.uId = uId;
		this.token = token;
	}

	/**
	 * Uses the given appVersion instead of NordaVikBaseActivity.appVersion.
	 */
	public FriendsSyncInput(String appVersion, long fsts, long uId, String token) {
		super(appVersion);
		this.fsts = fsts;
		this.uId = uId;
		this.token = token;
	}

	public long getFsts() {
		return fsts;
	}

	public void setFsts(long fsts) {
		this.fsts = fsts;
	}

	@Override
	public String getRequestString() {
		// Returns an empty string rather than null.
		return "";
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("fsts", getFsts());
		params.add("uId", getuId());
		params.add("token", getToken());

		return params.toString() + super.toJSON();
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

}
