package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.bo.InviteFriend;
import com.syvolor.wecamandroid.constant.IAppConstant;

import java.util.List;

/**
 * Implements ApiInput directly, so the request carries no base class version suffix.
 */
public class Fb_GpBulkInviteInput implements ApiInput {
	List<InviteFriend> friendList;
	IAppConstant.AccountTypes accountType;
	long userId;
	String token;

	public Fb_GpBulkInviteInput(long userId, String token,
			List<InviteFriend> friendList, IAppConstant.AccountTypes currentAcType) {
		this.friendList = friendList;
		this.accountType = currentAcType;
		this.userId = userId;
		this.token = token;

	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("uId", userId + "");
		requestParams.put("token", token + "");
		// The id list goes under "0" for facebook and "1" for gplus. Any other account type sends
		// only uId and token.
		if (accountType.equals(IAppConstant.AccountTypes.facebook)) {
			requestParams.put("0", getCommaSeperatedUserList());
		}
		if (accountType.equals(IAppConstant.AccountTypes.gplus)) {
			requestParams.put("1", getCommaSeperatedUserList());
		}

		return requestParams.getParamString();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	/**
	 * Gives "" for a null or empty list. Example: wcUIds 12, 0 with snId "345", and 0 with a null
	 * snId give "12,345". The snId goes in as the text it is, so a Google+ id past a long's range is kept whole.
	 */
	private String getCommaSeperatedUserList() {
		String listinString = "";
		if(friendList!=null){
		int sizeOfList = friendList.size();
		for (int i = 0; i < sizeOfList; i++) {
			InviteFriend inviteFriend = friendList.get(i);
			String userId = inviteFriend.getWcUId() + "";
			// Without a NordaVik id, fall back to the social network id
			if (inviteFriend.getWcUId() == 0 ) {
				if( inviteFriend.getSnId()!=null)
					userId = inviteFriend.getSnId();
				else
					continue;
			}
			if (listinString.length() > 0) {
				listinString += ",";
			}
			listinString += userId;
		}
		return listinString;
		}
		return listinString;
	}

}
