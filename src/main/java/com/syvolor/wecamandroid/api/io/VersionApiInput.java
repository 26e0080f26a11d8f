package com.syvolor.wecamandroid.api.io;

public class VersionApiInput implements ApiInput {

	private String AppVerion;

	public String getAppVerion() {
		return AppVerion;
	}

	public void setAppVerion(String appVerion) {
		AppVerion = appVerion;
	}

	public VersionApiInput(String appVersion) {
		this.AppVerion = appVersion;
	}

	/**
	 * Gets the app version as an HTTP request parameter string, prefixed with
	 * "&" so it can be appended to other request parameters
	 * 
	 * @return the app version request parameter
	 */
	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		// Every subclass appends this to its own parameters, so a null or blank version makes each
		// request's toJSON throw.
		if (getAppVerion() == null || getAppVerion().trim().length() == 0) {
			throw new NullPointerException("App verion is null.");
		}
		requestParams.add("appVer", getAppVerion());
		// The leading "&" lets the result be joined directly after a subclass's parameters.
		return "&" + requestParams.toString();
	}

	/**
	 * Gets the request string for the NordaVik API
	 * 
	 * @return request string for the NordaVik API
	 */
	@Override
	public String getRequestString() {
		return null;
	}
}
