package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkInviteTwitterNordavikOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean BCO = false;
		// Success only when "rs" is present and equals 1. A missing, non-int or different value
		// returns false.
		if (json.has("rs")) {
			try {
				int status = json.getInt("rs");
				if (status == 1)
					BCO = true;
				else
					BCO = false;
			} catch (JSONException e) {
				e.printStackTrace();
				BCO = false;
			}
		} else
			BCO = false;
		return BCO;
	}

}
