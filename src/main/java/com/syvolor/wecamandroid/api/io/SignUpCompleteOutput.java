/*
 * Parses the response to the last sign-up step: from the rs object it reads an optional profile
 * into a UserProfile through Gson and the required nxtScrn into nxtScreen.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.UserProfile;

import org.json.JSONObject;

/**
 * The Class <code>SignUpCompleteOutput</code>.
 * 
 */
public class SignUpCompleteOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;

	private UserProfile userProfile;
	private int nxtScreen;

	public SignUpCompleteOutput() {
		// -1 means no next screen was read, and it stays -1 when rs or nxtScrn is missing.
		nxtScreen = -1;
	}

	@Override
	public boolean createFromJson(JSONObject json) {

		boolean parsed = true;
		// This blank UserProfile is kept when rs has no profile key.
		userProfile = new UserProfile();
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = json.getJSONObject("rs");

			if (jsonObject.has("profile")) {
				userProfile = gson.fromJson(jsonObject.getJSONObject("profile")
						.toString(), UserProfile.class);
			}

			nxtScreen = jsonObject.getInt("nxtScrn");
		} catch (Exception e) {
			e.printStackTrace();
			parsed = false;
		}
		return parsed;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public int getNxtScreen() {
		return nxtScreen;
	}

	public void setNxtScreen(int nxtScreen) {
		this.nxtScreen = nxtScreen;
	}

}
