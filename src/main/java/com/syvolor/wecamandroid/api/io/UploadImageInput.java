/*
 * Builds the query for an image upload: uId then token as key=value pairs joined by '&', followed
 * by the parent's toJSON text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class UploadImageInput extends VersionApiInput {

	private long uId;
	private String token;

	public UploadImageInput(long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.token = token;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("uId", uId);
		params.add("token", token);
		return params.toString() + super.toJSON();
	}
}
