/*
 * Each push with extras starts SyncFriendsService; pushes with no extras are dropped. A push
 * without uIds still starts the service, which then stops because uIds is null.
 */
package com.syvolor.wecamandroid.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvolor.wecamandroid.bo.GCMResponse;

/**
 * Push receiver (com.google.android.c2dm.intent.RECEIVE): the push's "uIds" extra becomes a
 * GCMResponse for SyncFriendsService.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() != null) {
			GCMResponse gcmResponse = new GCMResponse(intent.getStringExtra("uIds"));
			context.startService(new Intent(context, SyncFriendsService.class).putExtra("gcm_response", gcmResponse));
		}
	}
}
