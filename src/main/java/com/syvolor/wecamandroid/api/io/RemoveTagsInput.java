/*
 * Holds the caller's token and uId plus one tag, and toJSON writes them through RequestParams
 * followed by the base class's toJSON output as the body of a tag-removal request;
 * getRequestString returns null.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class RemoveTagsInput extends VersionApiInput {
	private long uId;
	private String token;
	private String tag;

	public RemoveTagsInput(String token, long uId, String tag) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.tag = tag;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("token", token);
		params.add("uId", uId);
		params.add("tag", tag);

		return params.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

}
