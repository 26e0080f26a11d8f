/*
 * Maps the "rs" value of a clear-notifications reply to a CallEnd with Gson and reports whether
 * that worked.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.CallEnd;

import org.json.JSONObject;

public class ClearAllNotificationOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	private CallEnd callEnd;

	@Override
	public boolean createFromJson(JSONObject jsonObject) {
		// Assigned before parsing, so after a failure getCallEnd returns this fresh CallEnd
		// instead of an older result or null.
		callEnd = new CallEnd();
		boolean isSuccess = true;
		Gson gson = new Gson();
		try {
			setCallEnd(gson.fromJson(jsonObject.getString("rs"),
					CallEnd.class));
		} catch (Exception ex) {
			ex.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * @return the callEnd
	 */
	public CallEnd getCallEnd() {
		return callEnd;
	}

	/**
	 * @param callEnd
	 *            the callEnd to set
	 */
	public void setCallEnd(CallEnd callEnd) {
		this.callEnd = callEnd;
	}

}
