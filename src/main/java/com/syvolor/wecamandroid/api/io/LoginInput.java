/*
 * Login request: userId is sent under the key username and password under password, joined as
 * username=...&password=..., followed by the parent's version text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class LoginInput extends VersionApiInput {

	private String userId;
	private String password;

	public LoginInput(String userId, String password) {
		super(NordaVikBaseActivity.appVersion);
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("username", userId);
		params.add("password", password);
		return params.toString() + super.toJSON();
	}
}
