/*
 * Parses the "rs" object of a call detail response into a CallDetail with Gson.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.CallDetail;

import org.json.JSONObject;

public class CallDetailOutput extends ApiOutput  {

	private static final long serialVersionUID = 1L;
	private CallDetail callDetail;

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		// Preset so that after a failed parse the getter returns an empty CallDetail rather than
		// an earlier result. Failures of any kind, including Gson errors, return false.
		callDetail = new CallDetail();
		Gson gson = new Gson();
		try {
			callDetail = gson.fromJson(json.getJSONObject("rs").toString(),CallDetail.class);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	public CallDetail getCallDetail() {
		return callDetail;
	}

	public void setCallDetail(CallDetail callDetail) {
		this.callDetail = callDetail;
	}


}
