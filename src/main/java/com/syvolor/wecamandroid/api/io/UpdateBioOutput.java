package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class UpdateBioOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	private String updatedBio;
	
	

	public UpdateBioOutput(String userId){
		this.updatedBio = userId;
	}

	public String getUserId() {
		return updatedBio;
	}

	public void setUserId(String userId) {
		this.updatedBio = userId;
	}

	/**
	 * This parses nothing and always returns false. The value comes only from the constructor or
	 * the setter.
	 */
	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		return false;
	}
}
