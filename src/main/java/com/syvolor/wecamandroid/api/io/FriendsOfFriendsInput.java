/*
 * Holds the user id, token, pUId, nxt and cnt for a friends-of-friends request and renders them
 * into request text, freshly on each toJSON call, followed by the superclass's version output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class FriendsOfFriendsInput extends VersionApiInput {
	private Long uId;
	private String token;
	private Long pUId;
	private Integer nxt;
	private Integer cnt;

	public FriendsOfFriendsInput(Long uId, String token, Long pUId,
			Integer nxt, Integer cnt) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.token = token;
		this.pUId = pUId;
		this.nxt = nxt;
		this.cnt = cnt;
	}

	@Override
	public String toJSON() {
		RequestParams params = new RequestParams();
		// cnt, pUId and uId are unboxed here and nxt in getNxt, so if any of these four is null,
		// toJSON throws NullPointerException.
		params.put("cnt", getCnt().intValue());
		params.put("nxt", getNxt());
		params.add("pUId", getpUId().longValue());
		params.add("uId", getuId().longValue());
		params.put("token", getToken());

		return params.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

	public Long getuId() {
		return uId;
	}

	public void setuId(Long uId) {
		this.uId = uId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Long getpUId() {
		return pUId;
	}

	public void setpUId(Long pUId) {
		this.pUId = pUId;
	}

	/**
	 * Returns int while the field is an Integer, so a null nxt throws on unboxing.
	 */
	public int getNxt() {
		return nxt;
	}

	public void setNxt(Integer nxt) {
		this.nxt = nxt;
	}

	public Integer getCnt() {
		return cnt;
	}

	public void setCnt(Integer cnt) {
		this.cnt = cnt;
	}
}
