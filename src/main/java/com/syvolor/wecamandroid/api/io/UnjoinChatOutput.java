/*
 * Reads the top-level integer "st" from the response, not a value inside "rs".
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONException;
import org.json.JSONObject;

public class UnjoinChatOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	private int st;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		boolean res = false;
		try {

			st = jsonObject.getInt("st");
			res = true;
		} catch (JSONException e) {
		}
		return res;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

}
