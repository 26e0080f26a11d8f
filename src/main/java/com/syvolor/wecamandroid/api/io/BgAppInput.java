/*
 * Sends the device id, user id, push key and token, plus two fixed flags, then appends the
 * superclass's version text.
 */
package com.syvolor.wecamandroid.api.io;

import android.util.Log;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class BgAppInput extends VersionApiInput {

	private String deviceId;
	private long uId;
	private String gcmKey;
	private String token;

	/**
	 * token is third and gcmKey last, and both are Strings, so swapping them still compiles.
	 */
	public BgAppInput(String deviceId, long uId, String token, String gcmKey) {
		super(NordaVikBaseActivity.appVersion);
		this.deviceId = deviceId;
		this.token = token;
		this.uId = uId;
		this.gcmKey = gcmKey;

	}

	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		rp.add("deviceId", deviceId);
		rp.add("uId", uId);
		// The gcmKey field is sent under the key "deviceToken".
		rp.add("deviceToken", gcmKey);
		// plateform and recievePush are always sent as the long 1, with the keys spelled exactly
		// as shown.
		rp.add("plateform", 1L);
		rp.add("recievePush", 1L);
		rp.add("token", getToken());
		// tokens are kept out of the log
		Log.e(" BgAppInput api request :: ", "deviceId=" + deviceId + ", uId=" + uId);
		return rp.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
