/*
 * Builds the forgot-password request, which carries only the email address under "email", followed
 * by the superclass's version output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

// Helps in communicating with the api
public class ForgotPasswordInput extends VersionApiInput {
	private String emailAddress;

	public ForgotPasswordInput(String email) {
		super(NordaVikBaseActivity.appVersion);
		this.emailAddress = email;

	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("email", emailAddress);
		return params.toString() + super.toJSON();
	}
}
