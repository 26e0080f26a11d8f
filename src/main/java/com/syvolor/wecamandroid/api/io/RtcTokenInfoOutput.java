/*
 * Maps the rs object of a response onto an RtcTokenInfo with Gson. When rs is missing or not an
 * object, createFromJson returns false and the previous rtcTokenInfo stays in place.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.RtcTokenInfo;

import org.json.JSONObject;

/**
 * The Class <code>RtcTokenInfoOutput</code>.
 * 
 */
public class RtcTokenInfoOutput extends ApiOutput {

	private static final long	serialVersionUID	= 1L;

	private RtcTokenInfo		rtcTokenInfo;

	public RtcTokenInfo getRtcTokenInfo() {
		return rtcTokenInfo;
	}

	public void setRtcTokenInfo(RtcTokenInfo rtcTokenInfo) {
		this.rtcTokenInfo = rtcTokenInfo;
	}

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean parsed = true;
		Gson gson = new Gson();
		try {
			// The rs object is turned back into text so Gson can bind its keys to RtcTokenInfo
			// fields.
			setRtcTokenInfo(gson.fromJson(json.getJSONObject("rs").toString(), RtcTokenInfo.class));

		} catch (Exception e) {
			e.printStackTrace();
			parsed = false;
		}
		return parsed;
	}

}
