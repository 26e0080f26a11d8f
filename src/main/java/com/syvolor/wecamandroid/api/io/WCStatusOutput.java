/*
 * Reads the top-level integer "st" into status. A missing or non-integer value prints the stack
 * trace and returns false.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class WCStatusOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	int status;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		boolean res = false;
		try {
			status = jsonObject.getInt("st");
			res = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}
}
