/*
 * Builds the query for deleting a conversation thread: uId, token and roomId go out in that order
 * as key=value pairs joined by '&', with the parent's toJSON text appended directly after them.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class DelConversationThreadInput extends VersionApiInput {

	private long uId;
	private String token;
	private String roomId;

	public DelConversationThreadInput(long uId, String token, String roomId) {
		// appVersion is read once here, so the request carries the version that was current when
		// it was built.
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.token = token;
		this.roomId = roomId;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		params.add("uId", uId);
		params.add("token", token);
		params.add("roomId", roomId);
		return params.toString() + super.toJSON();
	}
}
