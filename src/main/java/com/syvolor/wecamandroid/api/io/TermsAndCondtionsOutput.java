/*
 * Parses the terms-and-conditions response. From the "rs" object it reads the count ncnt and
 * builds an RtcTokenInfo from the rtcToken and wcDsId strings.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.bo.RtcTokenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsAndCondtionsOutput extends ApiOutput {

	private static final long serialVersionUID = 1L;
	private int ncnt;
	private RtcTokenInfo rtcTokenInfo;

	public RtcTokenInfo getRtcTokenInfo() {
		return rtcTokenInfo;
	}

	public void setRtcTokenInfo(RtcTokenInfo rtcTokenInfo) {
		this.rtcTokenInfo = rtcTokenInfo;
	}

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		boolean res = false;
		try {
			JSONObject rs = jsonObject.getJSONObject("rs");
			// ncnt is stored before the token fields are read. A response lacking rtcToken or
			// wcDsId therefore returns false with ncnt updated but rtcTokenInfo unchanged.
			ncnt = rs.getInt("ncnt");

			RtcTokenInfo rtcTokenInfo = new RtcTokenInfo();
			rtcTokenInfo.setRtcToken(rs.getString("rtcToken"));
			rtcTokenInfo.setWcDsId(rs.getString("wcDsId"));

			setRtcTokenInfo(rtcTokenInfo);

			res = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	public int getNcnt() {
		return ncnt;
	}

	public void setNcnt(int ncnt) {
		this.ncnt = ncnt;
	}

}
