/*
 * Parses a friends sync reply into added and updated Friend lists, an int array of deleted friend
 * ids and the "fsts" timestamp. createFromJson reads the "rs" object and maps its "added",
 * "updated" and "deleted" arrays with Gson. Each value is stored through its setter as soon as it
 * is parsed, and "fsts" is then stored as lastLoginTime; "fsts" is also the key FriendsSyncInput
 * sends.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.bo.Friend;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds friends/contacts information fetched from server
 */
public class FriendsOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	private List<Friend> addedfriends;
	private List<Friend> updatedfriends;
	private int[] deletedFriendIds;
	private long lastLoginTime;

	public List<Friend> getAddedfriends() {
		return addedfriends;
	}

	public void setAddedfriends(List<Friend> addedfriends) {
		this.addedfriends = addedfriends;
	}

	public List<Friend> getUpdatedfriends() {
		return updatedfriends;
	}

	public void setUpdatedfriends(List<Friend> updatedfriends) {
		this.updatedfriends = updatedfriends;
	}

	public int[] getDeletedFriendIds() {
		return deletedFriendIds;
	}

	public void setDeletedFriendIds(int[] deletedFriendIds) {
		this.deletedFriendIds = deletedFriendIds;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	@Override
	public boolean createFromJson(JSONObject json) {

		boolean isSuccess = false;
		try {

			Gson gson = new Gson();

			Type friendListType = new TypeToken<ArrayList<Friend>>() {
			}.getType();

			Type deleteIdTypes = new TypeToken<int[]>() {
			}.getType();

			JSONObject rsJsonObject = json.getJSONObject("rs");

			List<Friend> addedFriends = gson.fromJson(
					rsJsonObject.getJSONArray("added").toString(),
					friendListType);
			// Stored before the later keys are read, so a failure further on leaves this list
			// updated while later fields keep their old values. For example, a missing "deleted"
			// array gives false with added and updated already replaced.
			this.setAddedfriends(addedFriends);

			List<Friend> updatedFriends = gson.fromJson(
					rsJsonObject.getJSONArray("updated").toString(),
					friendListType);
			this.setUpdatedfriends(updatedFriends);

			int[] deletedFriends = gson.fromJson(
					rsJsonObject.getJSONArray("deleted").toString(),
					deleteIdTypes);
			this.setDeletedFriendIds(deletedFriends);
			this.setLastLoginTime(rsJsonObject.getLong("fsts"));
			isSuccess = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;

	}
}
