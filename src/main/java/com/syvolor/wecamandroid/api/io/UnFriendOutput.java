/*
 * Accepts any unfriend response: createFromJson reports success without reading the JSON.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class UnFriendOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {

		return true;
	}

}
