/*
 * Builds the request that sends a terms-and-conditions status for a user. uId, tcSt and token
 * become request parameters, followed by the app version from VersionApiInput.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class TermsAndConditionInput extends VersionApiInput {
	private Long uId;
	private String token;
	private Integer tcSt;

	public TermsAndConditionInput(Long uId, String token, Integer tcSt) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = uId;
		this.token = token;
		this.tcSt = tcSt;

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

	public Integer getTcSt() {
		return tcSt;
	}

	public void setTcSt(Integer tcSt) {
		this.tcSt = tcSt;
	}

	@Override
	public String toJSON() {
		RequestParams requestParams = new RequestParams();
		// Concatenating with "" means a null uId is sent as the text "null" instead of failing.
		requestParams.add("uId", uId + "");
		// tcSt is unboxed here, so it must be non-null whenever toJSON runs.
		requestParams.add("tcSt", tcSt.intValue());
		requestParams.put("token", getToken());
		return requestParams.toString() + super.toJSON();
	}

	@Override
	public String getRequestString() {
		return null;
	}

}
