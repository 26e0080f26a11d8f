/*
 * Holds a bio supplied by its constructor or setter; createFromJson ignores the response and
 * always returns false.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class UpdateBioOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	private String updatedBio;
	
	

	public UpdateBioOutput(String updatedBio){
		this.updatedBio = updatedBio;
	}

	public String getUpdatedBio() {
		return updatedBio;
	}

	public void setUpdatedBio(String updatedBio) {
		this.updatedBio = updatedBio;
	}

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		return false;
	}
}
