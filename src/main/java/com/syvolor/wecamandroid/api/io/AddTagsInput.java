/*
 * Sends a token, user id and tags string for adding tags, followed by the superclass's version
 * text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class AddTagsInput extends VersionApiInput {

	private String tags;
	private long uId;
	private String token;

	public AddTagsInput(String token, long uId, String tags) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.tags = tags;
	}
	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		
		rp.add("token", token);
		rp.add("uId",uId);
		// The tags field goes out under the singular key "tag".
		rp.add("tag",tags);

		return rp.toString()+super.toJSON();
	}
	@Override
	public String getRequestString() {
		return null;
	}


}
