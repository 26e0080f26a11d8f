/*
 * Accepts any report response: createFromJson ignores the JSON and returns true.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class ReportUserOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject json) {
		return true;
	}

}
