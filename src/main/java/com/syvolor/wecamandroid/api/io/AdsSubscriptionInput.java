/*
 * Sends a user's ad subscription setting adsSt with the user id and token, followed by the
 * superclass's version text.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class AdsSubscriptionInput extends VersionApiInput {

	/**
	 * These are boxed types that get unboxed when read or sent. A null adsSt makes toJSON throw
	 * NullPointerException, and a null uId makes getuId, and so toJSON, throw.
	 */
	private Long uId;
	private String token;
	private Integer adsSt;

	public AdsSubscriptionInput(Integer adsSt, Long uId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.uId = uId;
		this.setAdsSt(adsSt);
	}

	@Override
	public String toJSON() {
		RequestParams rp = new RequestParams();
		rp.add("uId", "" + getuId());
		rp.add("adsSt", getAdsSt().intValue());
		rp.put("token", getToken());

		return rp.toString() + super.toJSON();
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

	@Override
	public String getRequestString() {
		return null;
	}

	public Integer getAdsSt() {
		return adsSt;
	}

	public void setAdsSt(Integer adsSt) {
		this.adsSt = adsSt;
	}
}
