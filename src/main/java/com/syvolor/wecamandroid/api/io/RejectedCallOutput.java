/*
 * Reads the string under rs into the rs field; when the key is missing or not readable as a
 * string, the field keeps its old value and createFromJson returns false.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

/**
 * The Class <code>RejectedCallOutput</code>.
 * 
 */

public class RejectedCallOutput extends ApiOutput {


	private static final long	serialVersionUID	= 1L;

	
	private String rs;

	@Override
	public boolean createFromJson(JSONObject json) {

		boolean parsed = true;

		try {
			
			this.setRs(json.getString("rs"));

		}
		catch (Exception e) {
			e.printStackTrace();
			parsed = false;
		}
		return parsed;
	}


	public String getRs() {
		return rs;
	}


	public void setRs(String rs) {
		this.rs = rs;
	}
}
