package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class HelpVideoOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean createFromJson(JSONObject json) {
		return true;
	}
}
