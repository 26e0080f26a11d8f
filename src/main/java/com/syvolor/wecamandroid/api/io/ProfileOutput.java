/*
 * Parses a profile response by reading the rs array and mapping it with Gson into a list of Friend
 * objects, which getUserProfiles then returns.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.Friend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	private List<Friend> profile;

	@Override
	public boolean createFromJson(JSONObject res) {

		boolean finished = true;
		// Reset first, so if rs is missing or not an array this empty list remains and false is
		// returned.
		profile = new ArrayList<Friend>();

		try {

			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// Friend objects for each array entry.
			Type profileType = new TypeToken<ArrayList<Friend>>() {

			}.getType();

			// profile is a list also the rs is an array
			profile = gson.fromJson(res.getJSONArray("rs").toString(), profileType);

		} catch (Exception e) {
			e.printStackTrace();
			finished = false;
		}
		return finished;

	}

	public List<Friend> getUserProfiles() {
		return profile;
	}

	public void setUserProfiles(List<Friend> userProfiles) {
		this.profile = userProfiles;
	}

}
