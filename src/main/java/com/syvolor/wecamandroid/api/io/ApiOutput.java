/*
 * Base API response: fromJSON keeps the whole JSON object as a string, and createFromJson is a
 * hook that subclasses override to read their own fields.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

import com.example.samplerestrung.lib.rest.marshalling.response.JSONResponse;

public class ApiOutput implements JSONResponse {

	private static final long serialVersionUID = 1L;

	private String jsonResponse;

	@Override
	public void fromJSON(JSONObject jsonObject) {
		jsonResponse = jsonObject == null ? null : jsonObject.toString();
	}

	public boolean createFromJson(JSONObject json) {
		// The base version reads nothing and always reports success.
		return true;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}
}
