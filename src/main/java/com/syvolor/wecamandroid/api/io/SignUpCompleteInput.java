/*
 * Builds the request for the last sign-up step: it carries the token, an optional uId, an enabled
 * flag, a platform code and the device id and token, and toJSON writes them with language and step
 * through RequestParams before appending the base class's toJSON output. Only setLanguage assigns
 * language, so it is null unless set before serializing.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * The Class <code>SignUpCompleteInput</code>.
 * 
 */
public class SignUpCompleteInput extends VersionApiInput {

	private String token;
	
	/**
	 * Starts at 3 for every instance; only setStep changes it.
	 */
	private int step = 3;
	
	private Long uId;
	private int enabled;
	private int plateform;
	private String deviceId;
	private String deviceToken;
	private String language;
	
	public SignUpCompleteInput(String token, Long uId, int enabled, int platform, String deviceId, String deviceToken)
	{
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.enabled = enabled;
		this.plateform = platform;
		this.deviceId = deviceId;
		this.deviceToken = deviceToken;
	}

	@Override
	public String toJSON()
	{

		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("enabled", enabled);
		// The key is spelled plateform like the field, and the language is sent under lng.
		params.add("plateform", plateform);
		params.add("deviceId", deviceId);
		params.add("deviceToken", deviceToken);
		params.add("lng", language);
		params.add("step", step);
		// A uId of -1 means no user id, so the key is left out; comparing the Long with an int
		// unboxes it, so uId must not be null here.
		if (uId != -1)
			params.add("uId", uId.longValue());
		return params.toString() + super.toJSON();

	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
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

	public void setPlateform(int plateform) {
		this.plateform = plateform;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Long getuId() {
		return uId;
	}

	public void setuId(Long uId) {
		this.uId = uId;
	}

	
}
