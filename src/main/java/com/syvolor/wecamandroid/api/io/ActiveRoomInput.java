/*
 * Carries a token plus two user ids and renders them as uId, toId and token, ahead of the
 * superclass's version text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ActiveRoomInput extends VersionApiInput{
	
	
	
	private long uId;
	private long toId;

	private String token;
	
	
	
	public long getToId() {
		return toId;
	}


	public void setToId(long toId) {
		this.toId = toId;
	}


	/**
	 * The token is the first argument, before uId and toId; uId and toId are both long, so
	 * swapping them still compiles and would send the ids the wrong way round.
	 */
	public ActiveRoomInput( String token,long uId, long toId) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.toId = toId;
		this.token = token;
	}


	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		rp.add("uId", getuId());
		rp.add("toId", getToId());
		rp.add("token", getToken());
		return rp.toString()+super.toJSON();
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


	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}


}
