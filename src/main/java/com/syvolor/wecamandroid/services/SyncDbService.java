/*
 * onStartCommand chooses the sync start time, builds the syncfriend query and hands it to the API
 * client along with this service. invokeSyncDbService then takes the response text, saves it
 * through saveFriendSync, clears the running flag and broadcasts. The keeper field is set only in
 * onStartCommand, so the response step depends on an earlier start.
 */
package com.syvolor.wecamandroid.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.client.NordaVik_URLS;
import com.syvolor.wecamandroid.api.io.FriendsOutput;
import com.syvolor.wecamandroid.api.io.FriendsSyncInput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Syncs the friend table with the server (syncfriend since the last sync time, or since the int
 * extra "fsts" when given; 0 = full list), then broadcasts the changed uIds and stops.
 */
public class SyncDbService extends Service {

	private PreferenceKeeper keeper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		keeper = new PreferenceKeeper(this);
		// The int extra is widened to long; when the extra is absent, the stored last sync time is
		// used.
		long fsts = (intent != null && intent.hasExtra("fsts")) ? intent.getIntExtra("fsts", 0) : keeper.getLastFriendSyncTime();
		FriendsSyncInput input = new FriendsSyncInput(Utils.getAppVersion(this), fsts, keeper.getUserId(), keeper.getToken());
		NordaVikApiClient.getClient().get("http://" + NordaVik_URLS.SERVER + NordaVik_URLS.SYNC_FRIEND_URL + "?" + input.toJSON(), this);
		// If the process is killed before the response arrives, the service is not restarted.
		return START_NOT_STICKY;
	}

	/**
	 * Applies the sync response. Any outcome (also a null or failed response) ends the sync.
	 */
	public void invokeSyncDbService(String jsonResponse) {
		// Starts empty, so a failed or non-success response still broadcasts an empty id list.
		long[] changedIds = new long[0];
		try {
			FriendsOutput output = new FriendsOutput();
			JSONObject json = new JSONObject(jsonResponse);
			// optString turns a numeric st of 1 into "1", so the number and the string both count
			// as success.
			if ("1".equals(json.optString("st")) && output.createFromJson(json)) {
				NordaVikBaseActivity.saveFriendSync(this, keeper, output);

				// Added ids come first, then updated ones: added [7, 9] and updated [12] give [7,
				// 9, 12]; a friend in both lists appears twice.
				List<Friend> changed = new ArrayList<Friend>(output.getAddedfriends());
				changed.addAll(output.getUpdatedfriends());
				changedIds = new long[changed.size()];
				for (int i = 0; i < changedIds.length; i++) {
					changedIds[i] = changed.get(i).getuId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared outside the try, so a failed sync does not leave the flag set.
		NordaVikBaseActivity.isSyncDBProcessRunning = false;
		Intent intent = new Intent(IAppConstant.getNotificationBroadCastAction());
		intent.setPackage(getPackageName());
		intent.putExtra("friendListArray", changedIds);
		sendBroadcast(intent);
		stopSelf();
	}
}
