/*
 * Accepts any add-friend response: createFromJson reads nothing and always returns true.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class AddFriendOutput extends ApiOutput  {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject json) {
		return true;
	}

}
