/*
 * Reads the invite reply: optInt and optString turn a missing st into 0 and a missing rs into an
 * empty string, and createFromJson always returns true.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class InviteEmailContactOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	private int st;
	private String rs;

	@Override
	public boolean createFromJson(JSONObject json) {
		st = json.optInt("st");
		rs = json.optString("rs");
		return true;
	}

	public int getSt() {
		return st;
	}

	public String getRs() {
		return rs;
	}
}
