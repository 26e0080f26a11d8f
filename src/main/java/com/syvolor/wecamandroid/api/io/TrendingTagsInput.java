/*
 * Builds the trending-tags request from the user id and token, with the app version appended by
 * VersionApiInput.toJSON.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class TrendingTagsInput extends VersionApiInput {

	private long userId;
	private String token;

	public TrendingTagsInput(String token, long userId) {
		super(NordaVikBaseActivity.appVersion);
		this.userId = userId;
		this.token = token;
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		// userId is sent under the key "uId".
		requestParams.add("uId", userId);
		requestParams.add("token", token);
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

}
