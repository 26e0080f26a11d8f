/*
 * Builds a friend-request update from an action id, request id, user id and token, with the app
 * version appended by VersionApiInput.toJSON.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class UpdateFriendRequestInput extends VersionApiInput {

	private String token;
	private long uId;
	private long requestId;
	private int actId;

	public UpdateFriendRequestInput(String token, long uId, int actId,
			long requestId) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.actId = actId;
		this.requestId = requestId;
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("actId", actId);
		requestParams.add("requestId", requestId);
		requestParams.add("uId", uId);
		requestParams.add("token", token);
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	/**
	 * Exposes actId under another name; it is the only field that can be read back.
	 */
	public int getInvitationActionId() {
		return this.actId;
	}

}
