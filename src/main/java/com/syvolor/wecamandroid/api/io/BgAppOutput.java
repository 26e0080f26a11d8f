/*
 * Reads two counters from the response's "rs" object: "ncnt" into nCount and "tncnt" into
 * chatCount.
 */
package com.syvolor.wecamandroid.api.io;

import org.json.JSONObject;

public class BgAppOutput extends ApiOutput {

	private int nCount;
	private int chatCount;

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean status = false;

		try {
			JSONObject rs = json.getJSONObject("rs");
			// The fields are set one at a time, so if "tncnt" fails after "ncnt" succeeded, nCount
			// is already updated while the method returns false.
			nCount = rs.getInt("ncnt");
			chatCount = rs.getInt("tncnt");
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}

	public int getnCount() {
		return nCount;
	}

	public void setnCount(int nCount) {
		this.nCount = nCount;
	}

	public int getChatCount() {
		return chatCount;
	}

	public void setChatCount(int chatCount) {
		this.chatCount = chatCount;
	}

}
