package com.syvolor.wecamandroid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.bo.GCMResponse;

/**
 * Push receiver (com.google.android.c2dm.intent.RECEIVE): the push extras (type, uIds, msg)
 * become a GCMResponse for SyncFriendsService.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		JsonObject json = new JsonObject();
		for (String key : extras.keySet()) {
			json.addProperty(key, String.valueOf(extras.get(key)));
		}
		GCMResponse gcmResponse = new Gson().fromJson(json, GCMResponse.class);
		context.startService(new Intent(context, SyncFriendsService.class).putExtra("gcm_response", gcmResponse));
	}
}
