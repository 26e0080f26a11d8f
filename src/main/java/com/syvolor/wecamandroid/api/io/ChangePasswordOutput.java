/*
 * Holds a status code and a response text read from a JSON reply.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class ChangePasswordOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	private int status;
	private String response;

	@Override
	public boolean createFromJson(JSONObject json) {
		// optInt and optString do not throw on a missing key; they give 0 and an empty string
		// instead.
		status = json.optInt("st");
		response = json.optString("rs");
		return true;
	}

	public int getStatus() {
		return status;
	}

	public String getResponse() {
		return response;
	}
}
