/*
 * Response type that adds no fields and hands parsing and its result to ApiOutput.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class SocialNetworkOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {

		return super.createFromJson(jsonObject);
	}
}
