/*
 * Builds a bulk invite request from two friend lists: the nordavik list is joined by WcUId and the
 * twitter list by SnId, each into a comma-separated string. It implements ApiInput directly, so
 * unlike the VersionApiInput subclasses it appends no version text, and it renders with
 * getParamString rather than toString.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.bo.InviteFriend;

import java.util.List;

public class BulkInviteTwitterNordavikInput implements ApiInput {
	List<InviteFriend> twitterList;
	List<InviteFriend> nordavikList;
	long userid;
	String token;

	public BulkInviteTwitterNordavikInput(long userid, String token,
			List<InviteFriend> nordavikList, List<InviteFriend> twitterList) {
		this.twitterList = twitterList;
		this.nordavikList = nordavikList;
		this.userid = userid;
		this.token = token;

	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.put("uId", "" + userid);
		// Concatenating with "" turns a null token into the text "null".
		params.put("token", "" + token);
		// Key "3" carries the joined nordavikList ids and key "2" the joined twitterList ids.
		params.put("3", getCommaSeperatedNordaVikList());
		params.put("2", getCommaSeperatedTwitterList());

		return params.getParamString();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	private String getCommaSeperatedNordaVikList() {
		// For example, ids 5, 9 and 12 give "5,9,12": the comma is skipped after the last element,
		// and a null or empty list gives "".
		String listinString = "";

		if (nordavikList != null) {
			int sizeOfList = nordavikList.size();
			for (int i = 0; i < sizeOfList; i++) {
				InviteFriend element = nordavikList.get(i);
				listinString += element.getWcUId();
				if (i < sizeOfList - 1)
					listinString += ",";
			}
			return listinString;
		} else
			return listinString;
	}

	private String getCommaSeperatedTwitterList() {
		String listinString = "";

		if (twitterList != null) {
			int sizeOfList = twitterList.size();
			for (int i = 0; i < sizeOfList; i++) {
				InviteFriend element = twitterList.get(i);
				listinString += element.getSnId();
				if (i < sizeOfList - 1)
					listinString += ",";
			}
			return listinString;
		} else
			return listinString;
	}
}
