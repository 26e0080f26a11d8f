/*
 * Parses a call-end response with Gson into a CallEnd held for the caller.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.CallEnd;

import org.json.JSONObject;

public class CallEndedOutput extends ApiOutput{
	
	private static final long serialVersionUID = 1L;
	
	private CallEnd callEnd;
	
	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		callEnd = new CallEnd();
		Gson gson = new Gson();
		try {
			// "rs" is fetched with getString and the resulting text is handed to Gson; any
			// exception leaves the empty CallEnd set above in place and returns false.
			setCallEnd(gson.fromJson(json.getString("rs"),CallEnd.class));
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	public CallEnd getCallEnd() {
		return callEnd;
	}

	public void setCallEnd(CallEnd callEnd) {
		this.callEnd = callEnd;
	}


}
