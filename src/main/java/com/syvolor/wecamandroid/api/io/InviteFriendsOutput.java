/*
 * Parses an invite-friends response: from the rs object it reads the integer rfshSt and the frnds
 * array, which Gson maps to InviteFriend objects. createFromJson returns true only when both reads
 * succeed.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.InviteFriend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsOutput extends ApiOutput
{
	private static final long serialVersionUID = 1L;
    private List<InviteFriend> invitedFriends;
	private int rfshSt;

    @Override
	public boolean createFromJson(JSONObject jsonObjectIn)
	{
		boolean output = false;
        // Reset to an empty list first, so after a failed parse the getter returns an empty list
        // rather than stale or null data.
        setInvitedFriends(new ArrayList<InviteFriend>());

		Gson gson = new Gson();
		Type invitedfriendListType = new TypeToken<ArrayList<InviteFriend>>(){}.getType();

		try
		{
			JSONObject jsonObject = jsonObjectIn.getJSONObject("rs");
			// Read before the friends array, so if frnds is missing or malformed, rfshSt is still
			// updated even though the method returns false.
			rfshSt = jsonObject.getInt("rfshSt");
            invitedFriends = gson.fromJson(jsonObject.getJSONArray("frnds").toString(), invitedfriendListType);
			output = true;
		}
		catch (JsonSyntaxException ex)
		{
			ex.printStackTrace();
			output=false;
		}catch (JSONException ex)
		{
			ex.printStackTrace();
			output=false;
		}

		return output;
	}

    public List<InviteFriend> getInvitedFriends()
    {
        return invitedFriends;
    }

    public void setInvitedFriends(List<InviteFriend> invitedFriends) {
        this.invitedFriends = invitedFriends;
    }

	public int getRfshSt() {
		return rfshSt;
	}
}
