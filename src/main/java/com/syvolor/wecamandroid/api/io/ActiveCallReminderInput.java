/*
 * Packs a channel id, user id and token into a request string for the active-call reminder, with
 * the superclass's version text after the three fields.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ActiveCallReminderInput extends VersionApiInput {
	private long chId;
	private long uId;
	private String token;
	

	public ActiveCallReminderInput( long chId,long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.chId = chId;
		this.uId = uId;
		this.token = token;
	}

	@Override
	public String toJSON() {
		// chId and uId are read from the fields directly and the token through its getter; uId has
		// no getter or setter.
		RequestParams rp = new RequestParams();
		rp.add("chId", chId);
		rp.add("uId", uId);
		rp.add("token", getToken());

		return rp.toString()+super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getChId() {
		return chId;
	}

	public void setChId(long chId) {
		this.chId = chId;
	}

	
}
