/*
 * Packs a request to link a social-network account: the caller's token and uId, the network type
 * snType, and the username and password for that network. toJSON writes all five through
 * RequestParams and appends the base class's toJSON output, and getRequestString returns null. The
 * setters change what the next toJSON call sends.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/**
 * The Class <code>SocialNetworkInput</code>.
 * 
 */
public class SocialNetworkInput extends VersionApiInput {

	private String token;
	private long uId;
	/**
	 * A free string passed through as given, with no check here on which network types exist.
	 */
	private String snType;
	private String username;
	private String password;

	public SocialNetworkInput(String token, long uId, String snType,
							  String username, String password) 
	{
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.snType = snType;
		this.username = username;
		this.password = password;
	}

	@Override
	public String toJSON() 
	{

		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("uId", uId);
		params.add("snType", snType);
		params.add("username", username);
		params.add("password", password);
		return params.toString() + super.toJSON();

	}

	@Override
	public String getRequestString()
	{
		return null;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getSnType() {
		return snType;
	}

	public void setSnType(String snType) {
		this.snType = snType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
