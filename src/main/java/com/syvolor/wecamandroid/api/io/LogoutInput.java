/*
 * Serialises the device id, user id and token for a logout request, then appends the parent's
 * toJSON output after these three values.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * Input class for logging out.
 *
 */
public class LogoutInput extends VersionApiInput 
{
	private String deviceId;
	private String token;
	private long uId;


	public LogoutInput(String deviceId, long uId, String token) 
	{
		super(NordaVikBaseActivity.appVersion);
		this.deviceId = deviceId;
		this.token = token;
		this.uId = uId;
	}


	@Override
	public String toJSON() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.add("deviceId", deviceId);
		requestParams.add("uId", uId);
		// Read through getToken, so a token changed with setToken after construction is the one
		// sent; deviceId and uId stay as the constructor set them.
		requestParams.add("token",getToken());

		return requestParams.toString()+super.toJSON();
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
