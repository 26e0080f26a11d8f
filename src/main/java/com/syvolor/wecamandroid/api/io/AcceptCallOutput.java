package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class AcceptCallOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	private String rs;

	@Override
	public boolean createFromJson(JSONObject json) {
		rs = json.optString("rs");
		return true;
	}

	public String getRs() {
		return rs;
	}
}
