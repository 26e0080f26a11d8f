/*
 * Decides success from the integer "rs" of a bulk invite response.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkInviteTwitterNordavikOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		if (json.has("rs")) {
			try {
				// Only the value 1 counts as success; any other number, a missing key or a
				// non-integer value returns false.
				int status = json.getInt("rs");
				if (status == 1)
					isSuccess = true;
				else
					isSuccess = false;
			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
			}
		} else
			isSuccess = false;
		return isSuccess;
	}

}
