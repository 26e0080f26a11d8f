/*
 * Builds a chat-room request from the token, user id, room id and an st value, with the app
 * version appended by VersionApiInput.toJSON.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class UnjoinChatInput extends VersionApiInput {

	/**
	 * These fields are package-private, so same-package code can change them without going through
	 * the setters.
	 */
	String token;
	long uId;
	String roomId;
	int st;

	public UnjoinChatInput(String token, long uId, String roomId, int st) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.roomId = roomId;
		this.st = st;

	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", token);
		requestParams.add("uId", getuId());
		// Appending "" turns a null roomId into the text "null". st is sent as its decimal text,
		// so 2 becomes "2".
		requestParams.put("roomId", getRoomId() + "");
		requestParams.put("st", getSt() + "");
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public int getSt() {
		return st;
	}

	public void setSt(int st) {
		this.st = st;
	}

}
