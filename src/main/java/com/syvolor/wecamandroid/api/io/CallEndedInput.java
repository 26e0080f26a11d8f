/*
 * Sends the end-of-call fields uId, sId, chId, endUid and token, read through the getters, then
 * the superclass's version text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class CallEndedInput extends VersionApiInput {

	private long uId;
	private long chId;
	private String sid;
	private long endUid;
 	private String token;
	
	/**
	 * uId, chId and endUid are all long, so the compiler does not check their order: uId, then
	 * chId, then endUid after sid.
	 */
	public CallEndedInput( long uId, long chId, String sid, long endUid,String token) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.chId = chId;
		this.sid = sid;
		this.endUid = endUid;
		this.token = token;
	}
	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		rp.add("uId", getuId());
		// The sid field is sent with a capital I, as "sId".
		rp.add("sId",getSid());
		rp.add("chId", getChId());
		rp.add("endUid",getEndUid());
		rp.add("token",getToken());
		return rp.toString()+super.toJSON();
	}
	public long getuId() {
		return uId;
	}

	public void setuId(long uId) {
		this.uId = uId;
	}
	
	public long getChId() {
		return chId;
	}

	public void setChId(long chId) {
		this.chId = chId;
	}
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	@Override
	public String getRequestString() {
		return null;
	}
	public long getEndUid() {
		return endUid;
	}

	public void setEndUid(long endUid) {
		this.endUid = endUid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
