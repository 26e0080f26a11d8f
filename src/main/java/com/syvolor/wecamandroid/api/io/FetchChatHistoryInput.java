/*
 * Holds the parameters for fetching a chat room's message history and renders them into request
 * text, anew on each call, followed by the superclass's version output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class FetchChatHistoryInput extends VersionApiInput {
	private String cid;
	private String pwd;
	private long uId;
	private String token;
	private String roomId;
	private long time;
	private int count;
	private Long afterTime;

	public FetchChatHistoryInput(long uId, String token, String cid,
			String pwd, String roomId, long time, int count, Long afterTime) {

		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.token = token;
		this.cid = cid;
		this.pwd = pwd;
		this.roomId = roomId;
		this.time = time;
		this.count = count;
		this.afterTime = afterTime;

	}

	@Override
	public String toJSON() {

		RequestParams params = new RequestParams();
		params.add("cid", cid);
		params.add("count", count);
		params.add("pwd", pwd);
		params.add("time", time);
		params.add("uId", uId);
		params.add("roomId", roomId);
		// afterTime is a boxed Long and is unboxed here, so a null passed to the constructor makes
		// toJSON throw NullPointerException.
		params.add("afterTime", afterTime.longValue());
		params.add("token", token);
		return params.toString() + super.toJSON();
	}
}
