/*
 * Reads the integer "st" from a response into status, returning false when the key is missing or
 * not an integer.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveCallReminderOutput extends ApiOutput {
	int status;

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		try {
			status = json.getInt("st");
	
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
}
