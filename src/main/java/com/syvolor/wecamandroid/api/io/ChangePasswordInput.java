/*
 * Sends a password change with the token, user id, old password and new password, followed by the
 * superclass's version text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ChangePasswordInput extends VersionApiInput {
	private Long uId;
	private String oldPassword;
	private String newPassword;

	private String token;

	/**
	 * Takes the token first and the old password before the new one; both passwords are Strings,
	 * so swapping them still compiles.
	 */
	public ChangePasswordInput(String token, long uId, String oldPassword,
			String newPassword) {
		super(NordaVikBaseActivity.appVersion);

		this.token = token;
		this.uId = uId;
		this.newPassword = newPassword;
		this.oldPassword = oldPassword;
	}

	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		rp.add("token", token);
		// uId is boxed from the constructor's primitive long and has no setter, so longValue
		// cannot meet null here.
		rp.add("uId", uId.longValue());
		rp.add("oldPwd", oldPassword);
		rp.add("nwPwd", newPassword);
		return rp.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldpwd) {
		this.oldPassword = oldpwd;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String nwpwd) {
		this.newPassword = nwpwd;
	}

}
