/*
 * Builds the request to disconnect a social network account, sending the token, the user id and
 * the account type's value as snType, followed by the superclass's version output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.constant.IAppConstant;

public class DisconnectSNInput extends VersionApiInput {

	private String token;
	private long uId;
	private String snType;

	public DisconnectSNInput(String token, long uId,
			IAppConstant.AccountTypes acc_type) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		// Read once here; a null acc_type throws NullPointerException at construction.
		this.snType = acc_type.getValue();

	}

	@Override
	public String toJSON() {

		RequestParams reqParam = new RequestParams();
		reqParam.add("token", token);
		reqParam.add("uId", uId);
		reqParam.add("snType", snType);

		return reqParam.toString() + super.toJSON();

	}

	@Override
	public String getRequestString() {
		return null;
	}
}
