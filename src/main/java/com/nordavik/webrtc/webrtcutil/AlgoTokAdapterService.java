/*
 * Runs the chat connection as a background Android service and links it to the rest of the app
 * through broadcasts. onStartCommand builds a new AlgoTokAdapter from the intent's token and
 * device id plus stored preferences. The receivers registered in onCreate turn incoming broadcasts
 * into adapter calls, and the three listener fields turn adapter callbacks back into outgoing
 * broadcasts. Both directions use the chat broadcast permission, so senders to these receivers and
 * receivers of these broadcasts must hold it.
 */
package com.nordavik.webrtc.webrtcutil;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.garlador.nordavik.R;
import com.syvolor.wecamandroid.api.client.NordaVik_URLS;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.services.BedgeUtil;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.nordavik.webrtc.android.client.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class AlgoTokAdapterService extends Service {
	private final String tag = "AlgoTokAdapterService.java";
	int NOTIFICATION_ID = 0;
	/**
	 * The history is copied into an ArrayList because putParcelableArrayListExtra takes an
	 * ArrayList. It is sent under "rtc_chat_history".
	 */
	private FetchHistoryListener algoTokFetchHistoryListener = new FetchHistoryListener() {

		@Override
		public void onChatHistoryObtained(List<ChatMessage> chatHistory) {
			Log.e(tag, "chat history is available");
			Intent intent = new Intent(
					IAppConstant.getChatHistoryAvailableBroadCastAction());
			intent.putParcelableArrayListExtra("rtc_chat_history",
					new ArrayList<ChatMessage>(chatHistory));
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		}
	};

	/**
	 * Only room messages and room deletions are passed on to the app. Push text, init completion
	 * and disconnects are only logged.
	 */
	private AlgoTokPushNotificationListener algoTokPushNotificationListener = new AlgoTokPushNotificationListener() {

		@Override
		public void onPushNotificationReceived(String message) {
			Log.e(tag, "push notification" + message);

		}

		@Override
		public void onInitIsComplete() {
			Log.e(tag, "init has been completed successfully");

		}

		@Override
		public void onDisconnected() {
			Log.e(tag, "algotok adapter has been disconnected");

		}

		@Override
		public void onRoomMessageReceived(ChatMessage message) {
			Log.e(tag, "room msg received");
			
			
        // A room message raises the stored chat notification count by one. It then broadcasts the
        // message under "new_unread_msg", posts a notification for its room id and updates the
        // badge.
        PreferenceKeeper keeper =	new PreferenceKeeper(getApplicationContext());
		keeper.setNotificationCount_chat(keeper.getNotificationCount_chat()+1);
			Intent intent = new Intent(
					IAppConstant.getRoomMessageBroadCastAction());
			intent.putExtra("new_unread_msg", message);
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());

			Utils.createNotification(getApplicationContext(), message.getRid());
			BedgeUtil.bedgeUpdate(getApplicationContext());
		}

		@Override
		public void onRoomDeleted(String roomId) {
			Intent intent = new Intent(
					IAppConstant.getRoomDeletedBroadCastAction());
			// The deleted room is sent under "rtcRoomId", the same key that getChatHistoryReceiver
			// reads for history requests.
			intent.putExtra("rtcRoomId", roomId);
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		}

	};
	/**
	 * Each text chat event becomes one broadcast. Typing and ready events carry no extras.
	 */
	private AlgoTokTextChatListener algoTokTextChatListener = new AlgoTokTextChatListener() {

		@Override
		public void onRemoteIsOnline() {
			Log.e(tag, "remote is online");

		}

		@Override
		public void onRemoteHasStoppedTyping() {
			Log.e(tag, "remote has stopped typing");
			System.out
					.println("********************  remote has stopped typing ************************");

			Intent intent = new Intent(
					IAppConstant.getChatTypingStopBroadCastAction());
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		}

		@Override
		public void onRemoteHasStartedTyping() {
			Log.e(tag, "remote has started typing");
			System.out
					.println("******************** remote has started typing  ************************");
			Intent intent = new Intent(
					IAppConstant.getChatTypingStartBroadCastAction());
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());

		}

		@Override
		public void onNewMessageReceived(ChatMessage message) {
			Log.e(tag, "new message is available");
			Intent intent = new Intent(
					IAppConstant.getReceiveNewMessageBroadCastAction());
			// sendNewMsgReceiver reads the same "rtc_new_msg" key for outgoing messages; only the
			// action tells the two apart.
			intent.putExtra("rtc_new_msg", message);
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());

		}

		@Override
		public void onChatReady() {
			Log.e(tag, "chat is ready");
			Intent intent = new Intent(
					IAppConstant.getChatReadyBroadCastAction());
			AlgoTokAdapterService.this.sendBroadcast(intent, IAppConstant.getChatBroadCastPermission());
		}

	};

	private AlgoTokAdapter algoTokAdapter;
	private AppInfo appInfo;

	private BroadcastReceiver startChatBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(tag, "received intent on startchat");
			// The chat token uses the same "##" layout that AlgoTokAdapter splits for room chats.
			String token = intent.getStringExtra("rtc_token");
			String session = intent.getStringExtra("rtc_session");
			algoTokAdapter.startChat(session, token, algoTokTextChatListener);
		}
	};
	private BroadcastReceiver sendNewMsgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(tag, "need to send new chat message");
			ChatMessage wsMessageDetail = intent
					.getParcelableExtra("rtc_new_msg");
			// The type is forced to CHAT, whatever the sender set, before the message reaches the
			// adapter.
			wsMessageDetail.setType(ChatMessage.TYPE.CHAT);
			algoTokAdapter.sendNewMessage(wsMessageDetail);

		}
	};
	private BroadcastReceiver endChatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			algoTokAdapter.endChat();

		}
	};

	private BroadcastReceiver getChatHistoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras fall back to the current time and a count of 15.
			long timeStamp = intent.getLongExtra("chatHistoryTimestamp",
					System.currentTimeMillis());
			int count = intent.getIntExtra("chatHistoryCount", 15);
			String roomId = intent
					.getStringExtra("rtcRoomId");
			algoTokAdapter.getChatHistory(timeStamp, count,roomId);

		}
	};
	private BroadcastReceiver sendtypingStartReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			algoTokAdapter.sendTypingStart();

		}
	};
	private BroadcastReceiver sendtypingStopReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			algoTokAdapter.sendTypingStop();

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Every receiver requires senders to hold the chat broadcast permission. onDestroy
		// unregisters each of these six, so the two lists must stay in step.
		registerReceiver(
				startChatBroadCastReceiver,
				new IntentFilter(IAppConstant.getStartChatBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(sendNewMsgReceiver, new IntentFilter(
				IAppConstant.getSendNewMessageBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(endChatReceiver,
				new IntentFilter(IAppConstant.getEndChatBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(getChatHistoryReceiver, new IntentFilter(
				IAppConstant.getChatHistoryBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(sendtypingStartReceiver, new IntentFilter(
				IAppConstant.getSendTypingStartBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
		registerReceiver(sendtypingStopReceiver, new IntentFilter(
				IAppConstant.getSendTypingStopBroadCastAction()), IAppConstant.getChatBroadCastPermission(), null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(tag, "service started");
		// A repeated or redelivered start replaces the adapter. The old one is disconnected first,
		// so its keep-alive loop and connection do not keep running beside the new one.
		if (algoTokAdapter != null) {
			algoTokAdapter.disconnectForcefully();
		}
		algoTokAdapter = new AlgoTokAdapter(AlgoTokAdapterService.this);
		// With a null intent, the adapter is created but init is not called.
		if (intent != null) {
			String token = intent.getStringExtra("rtc_token");
			String deviceId = intent.getStringExtra("device_id");
			PreferenceKeeper keeper = new PreferenceKeeper(getApplicationContext());
			// The stored live interval is in seconds: "60" becomes 60000 ms, which AlgoTokAdapter
			// then halves to 30000. A non-numeric value makes parseLong throw
			// NumberFormatException.
			long timeInterval = Long.parseLong(keeper.getLiveIntvl()) * 1000 ;		
			// Concatenating with an empty string turns the user id into text for AppInfo.
			appInfo = new AppInfo(NordaVik_URLS.IP, NordaVik_URLS.SFX_IP,keeper.getUserId()+"", keeper.getToken(), Utils.getAppVersion(getApplicationContext()), timeInterval);
			algoTokAdapter.init(deviceId, token, algoTokPushNotificationListener,	algoTokFetchHistoryListener,appInfo);
		}
		// START_REDELIVER_INTENT has the system restart the service with the last intent if it is
		// killed. The token and device id are then present again for a new init.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means nothing can bind to the service; other components reach it only
		// through broadcasts.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e(tag, "service destroyed");
		algoTokAdapter.disconnectForcefully();
		// unregisterReceiver throws for a receiver that was never registered, so this list must
		// match onCreate exactly.
		unregisterReceiver(startChatBroadCastReceiver);
		unregisterReceiver(sendNewMsgReceiver);
		unregisterReceiver(endChatReceiver);
		unregisterReceiver(getChatHistoryReceiver);
		unregisterReceiver(sendtypingStartReceiver);
		unregisterReceiver(sendtypingStopReceiver);
		super.onDestroy();
	}

	/**
	 * Plays the raw notification tone through a Ringtone built from an android.resource URI. Any
	 * exception is printed and swallowed.
	 */
	public void playNotificationSound() {
		try {
			Uri	notification = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_tone);
			 
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
