/*
 * Maps the whole rs object of a login response onto a UserProfile with Gson, matching JSON keys to
 * UserProfile fields by name.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.UserProfile;

import org.json.JSONObject;

public class LoginOutput extends ApiOutput
{
	private static final long serialVersionUID = 1L;
	private UserProfile userProfile=null;

	@Override
	public boolean createFromJson(JSONObject jsonObjectIn)
	{
		boolean output = false;
		
		// Replaced before parsing, so after any failure the getter returns this empty profile, not
		// null and not the previous one.
		userProfile=new UserProfile();
		Gson gson = new Gson();

		try
		{
			JSONObject jsonObject = jsonObjectIn.getJSONObject("rs");
			userProfile = gson.fromJson(jsonObject.toString(), UserProfile.class);
			output = true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
			output=false;
		}

		return output;
	}
	
	public UserProfile getUserProfile()
	{
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile)
	{
		this.userProfile = userProfile;
	}
}
