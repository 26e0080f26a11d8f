/*
 * Builds a device notification request that sends deviceId, enabled, plateform, deviceToken, uId
 * and token. The parameters are built afresh on each toJSON call, so setter changes are included,
 * and the superclass's version output is appended.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class GCMNotificationInput extends VersionApiInput {

	private int enabled;
	/**
	 * Fixed at 1 for every instance and has no setter, so each request sends plateform 1.
	 */
	private final int plateform = 1;
	private String deviceId;
	private long userId;
	private String deviceToken;
	private String token;

	public GCMNotificationInput(int enabled, String deviceId,
			String deviceToken, long userId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.enabled = enabled;
		this.deviceId = deviceId;
		this.deviceToken = deviceToken;
		this.userId = userId;
		this.token = token;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public int getPlateform() {
		return plateform;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("deviceId", getDeviceId());
		requestParams.put("enabled", getEnabled());
		requestParams.put("plateform", getPlateform());
		requestParams.put("deviceToken", getDeviceToken());
		// userId goes in as its decimal text, for example 42 becomes "42", while enabled and
		// plateform are passed as ints.
		requestParams.put("uId", userId + "");
		requestParams.put("token", getToken());

		return requestParams.toString() + super.toJSON();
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
