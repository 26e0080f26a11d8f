/*
 * Maps the "rs" object of a notification reply to a GcmNotification with Gson and stores it,
 * returning whether parsing succeeded.
 */
package com.syvolor.wecamandroid.api.io;

import com.google.gson.Gson;
import com.syvolor.wecamandroid.bo.GcmNotification;

import org.json.JSONObject;

public class GCMNotificationOutput extends ApiOutput {
	private static final long serialVersionUID = 1L;
	private GcmNotification notification;

	public GcmNotification getNotification() {
		return notification;
	}

	public void setNotification(GcmNotification notification) {
		this.notification = notification;
	}

	@Override
	public boolean createFromJson(JSONObject json) {
		boolean isSuccess = false;
		Gson gson = new Gson();
		try {
			// The local variable shadows the field; on any exception the field keeps its earlier
			// value and false is returned.
			GcmNotification notification = gson.fromJson(json
					.getJSONObject("rs").toString(), GcmNotification.class);
			this.setNotification(notification);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

}
