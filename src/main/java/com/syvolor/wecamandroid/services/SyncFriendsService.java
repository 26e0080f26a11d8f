/*
 * onStartCommand reads the GCMResponse, decides whether the push concerns the signed-in user and
 * requests the profiles for its uIds, passing that decision and the response on to the API client.
 * invokeGcmService then parses the reply, stores each profile and broadcasts the returned uIds.
 * Both the early exit and the response step stop the service.
 */
package com.syvolor.wecamandroid.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.client.NordaVik_URLS;
import com.syvolor.wecamandroid.api.io.ProfileInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.GCMResponse;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * Started by GcmMessageReceiver with the "gcm_response" extra: fetches the profiles the push names,
 * stores them (own profile in the preferences, friends in the friend table) and broadcasts their uIds.
 */
public class SyncFriendsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GCMResponse gcmResponse = intent == null ? null : (GCMResponse) intent.getSerializableExtra("gcm_response");
		// stopSelf(startId) stops the service only if no newer start has arrived since.
		if (gcmResponse == null || gcmResponse.getuIds() == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		// An exact string match: own id 42 and uIds "42" give true, but "42,57" gives false, so in
		// a multi-id push the own profile is handled as a friend.
		boolean isSelfProfile = String.valueOf(keeper.getUserId()).equals(gcmResponse.getuIds());
		ProfileInput input = new ProfileInput(Utils.getAppVersion(this), gcmResponse.getuIds(), keeper.getUserId(), keeper.getToken(), 0, 0);
		NordaVikApiClient.getClient().get("http://" + NordaVik_URLS.SERVER + NordaVik_URLS.PROFILE_URL + "?" + input.toJSON(), this,
				isSelfProfile, gcmResponse);
		return START_NOT_STICKY;
	}

	public void invokeGcmService(String jsonResponse, boolean isSelfProfile, GCMResponse gcmResponse) {
		try {
			ProfileOutput output = new ProfileOutput();
			JSONObject json = new JSONObject(jsonResponse);
			if ("1".equals(json.optString("st")) && output.createFromJson(json)) {
				List<Friend> profiles = output.getUserProfiles();
				long[] ids = new long[profiles.size()];
				for (int i = 0; i < ids.length; i++) {
					Friend friend = profiles.get(i);
					ids[i] = friend.getuId();
					// With isSelfProfile every returned profile goes to the preferences; otherwise
					// only rows with isFriend 1 reach the friend table, but all ids are broadcast.
					if (isSelfProfile) {
						NordaVikBaseActivity.saveProfileInPref(new PreferenceKeeper(this), friend);
					} else if (friend.getIsFriend() == 1) {
						FriendDao.getInstance().updateOrAddFriend(friend, this);
					}
				}
				// Unlike SyncDbService, a failed or non-success response broadcasts nothing.
				Intent intent = new Intent(IAppConstant.getNotificationBroadCastAction());
				intent.setPackage(getPackageName());
				intent.putExtra("friendListArray", ids);
				sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after parse exceptions too, so the service ends after any response.
		stopSelf();
	}
}
