/*
 * Builds the add-friend request in one of two shapes: by social-network id and type, or by a
 * target user id. Either constructor fills a RequestParams once, and toJSON only renders it and
 * appends the superclass's version text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class AddFriendInput extends VersionApiInput {

	private long toUid;
	private long uId;
	private String token;
	private String snId;
	private int snType;
	/**
	 * Filled at construction; the setters change the fields but not these params, so a value set
	 * afterwards is not sent.
	 */
	private RequestParams params;

	public AddFriendInput(String snId, int snType, long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.snId = snId;
		this.token = token;
		this.snType = snType;
		this.uId = uId;
		params = new RequestParams();
		// uId is concatenated into a string here, while toUid in the other constructor is added as
		// a long.
		params.add("uId", "" + getuId());
		params.put("snId", getSnId());
		params.put("snType", getSnType());
		params.put("token", getToken());
	}

	/**
	 * This form leaves snId null and snType 0 and does not send either of them.
	 */
	public AddFriendInput(long toUid, long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.toUid = toUid;
		this.token = token;
		this.uId = uId;
		params = new RequestParams();
		params.add("uId", "" + getuId());
		params.add("toUid", getToUid());
		params.put("token", getToken());
	}

	@Override
	public String toJSON() {

		return params.toString() + super.toJSON();
	}

	public long getToUid() {
		return toUid;
	}

	public void setToUid(long toUid) {
		this.toUid = toUid;
	}

	public String getSnId() {
		return snId;
	}

	public void setSnId(String snId) {
		this.snId = snId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getSnType() {
		return snType;
	}

	public void setSnType(int snType) {
		this.snType = snType;
	}

	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}

	@Override
	public String getRequestString() {
		return null;
	}

}
