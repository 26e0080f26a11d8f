/*
 * Wraps a NordaVikWebRTC client for one device login. init splits the token, builds a
 * GlobalSFXSession and an AlgoTokConfig, and starts the client; when AppInfo is given, it also
 * starts a keep-alive loop. Every client event arrives on the single webRTCListener, which passes
 * it to whichever push, text chat, history or video listener is set. startChat, sendNewMessage,
 * getChatHistory and the typing calls all need init to have run first, because they use
 * nordaVikWebRTC and globalSFXSession built there. disconnectForcefully stops both the keep-alive
 * loop and the client.
 */
package com.nordavik.webrtc.webrtcutil;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.nordavik.webrtc.android.client.AlgoTokConfig;
import com.nordavik.webrtc.android.client.AlgoTokSession;
import com.nordavik.webrtc.android.client.AlgoTokSessionBuilder;
import com.nordavik.webrtc.android.client.CallDetails;
import com.nordavik.webrtc.android.client.ChatMessage;
import com.nordavik.webrtc.android.client.GlobalSFXSession;
import com.nordavik.webrtc.android.client.NordaVikWebRTC;
import com.nordavik.webrtc.android.client.WebRTCListener;
import com.nordavik.webrtc.android.client.exception.NordaVikWebRTCException;

import java.util.ArrayList;

public class AlgoTokAdapter {
	private GlobalSFXSession globalSFXSession;
	private NordaVikWebRTC nordaVikWebRTC;
	private Context context;
	private AlgoTokSession currentAlgoTokSession;
	private AlgoTokTextChatListener textChatListener;
	private VideoChatListener videoChatListener;
	private String algotokUserName;
	private FetchHistoryListener algoTokFetchHistoryListener;
	private AlgoTokPushNotificationListener pushNotificationListener;
	private AppInfo  appInfo;
	private final String tag = AlgoTokAdapter.class.getName();

	public AlgoTokAdapter(Context context) {
		this.context = context;
	}
   
	public  String getAlgotokUserName(){
		return algotokUserName;
	}

	/**
	 * The listeners are stored before connecting, so callbacks that fire during or right after
	 * nordaVikWebRTC.init already find them set.
	 */
	public void init(String deviceId, String token,
			AlgoTokPushNotificationListener listener,
			FetchHistoryListener algoTokFetchHistoryListener,AppInfo appInfo) {
		this.pushNotificationListener = listener;
		this.algoTokFetchHistoryListener = algoTokFetchHistoryListener;
		connectWithWebRTC(deviceId, token,appInfo);
	}

	/*
	 * Connect with web rtc and make user as active on SFX
	 */
	private void connectWithWebRTC(String deviceId, String token, AppInfo appInfo ) {
		// The token holds three parts joined by "##": cid, password and zone, so "c1##p1##z1"
		// gives cid "c1". With fewer than three parts, all three stay empty strings; any parts
		// after the third are ignored.
		String[] tokenSplitter = token.split("##");
		String cid = "";
		String password = "";
		String zone = "";
		if (tokenSplitter.length > 2) {
			cid = tokenSplitter[0];
			password = tokenSplitter[1];
			zone = tokenSplitter[2];
		}
		globalSFXSession = new GlobalSFXSession(deviceId, password, zone, cid);
		nordaVikWebRTC = new NordaVikWebRTC(context, webRTCListener);
		this.appInfo=  appInfo;
		AlgoTokConfig algoTokConfig = generateAlgoTokInfo(appInfo);
		nordaVikWebRTC.init(globalSFXSession, algoTokConfig);
		// The keep-alive loop starts only when appInfo is present, and callIAmAlive reads appInfo
		// again on every run.
		if(appInfo!=null){
			 callIAmAlive();
		}
		
	}
	
	
	private AlgoTokConfig generateAlgoTokInfo(AppInfo appInfo){
		// The keep-alive interval is halved for the client config. For example, an iAmAliveTimeout
		// of 60000 gives 30000, and long division drops an odd remainder.
		return new AlgoTokConfig(appInfo.getSFX_IP() , appInfo.getiAmAliveTimeout()/2);
	}
	/**
	 * This is the single callback sink for the client. Each method relays to one of the adapter's
	 * listener fields, and most of them skip the call when that listener is null.
	 */
	private WebRTCListener webRTCListener = new WebRTCListener() {
		private String tag = "AlgoTokAdapter.java";

		@Override
		public void onException(NordaVikWebRTCException exception) {
			Log.e(tag, "exception observed:" +exception.getMessage());
		}

		@Override
		public void onDisconnected() {
			// The push listener takes precedence. The video listener hears that the chat ended
			// only when init was given no push listener.
			if(pushNotificationListener!=null){
				pushNotificationListener.onDisconnected();
			}else if(videoChatListener!=null){
				videoChatListener.onVideoChatEnded(); // used  by video chat
			}
		
			
		}

		@Override
		public void chatIsReady() {
			Log.e(tag, "chat is ready");
			textChatListener.onChatReady();
		}

		@Override
		public void remoteHasStoppedTyping() {
			if (textChatListener != null)
				textChatListener.onRemoteHasStoppedTyping();
		}

		@Override
		public void otherUserIsOnline() {

		}

		@Override
		public void onInitComplete() {
			Log.e(tag, "init has been done user is logged in and capable of receivieng push notification from SFX");
			pushNotificationListener.onInitIsComplete();
		}

		@Override
		public void newChatMessageReceived(ChatMessage chatMessage) {
			
			if(textChatListener != null){
			   textChatListener.onNewMessageReceived(chatMessage);
			}

		}

		@Override
		public void remoteHasStartedTyping() {
			if (textChatListener != null)
				textChatListener.onRemoteHasStartedTyping();
		}

		@Override
		public void callHistoryIsAvailable(ArrayList<ChatMessage> chatHistory) {
			if (algoTokFetchHistoryListener != null) {
				algoTokFetchHistoryListener.onChatHistoryObtained(chatHistory);
			}
		}

		@Override
		public void onPushMessageReceived(String pushMessage) {
			pushNotificationListener.onPushNotificationReceived(pushMessage);
		}

		@Override
		public void onRoomMessageReceived(ChatMessage wsMessageDetail) {
			pushNotificationListener.onRoomMessageReceived(wsMessageDetail);
		}

		@Override
		public void onRoomDeleted(String roomId) {
			pushNotificationListener.onRoomDeleted(roomId);
		}
	};
	/**
	 * new Handler() binds to the looper of the thread that builds the adapter, so the keep-alive
	 * task runs on that thread. disconnectForcefully clears this same handler.
	 */
	private Handler handler = new Handler();
	
	public void startChat(String session, String token,
			AlgoTokTextChatListener listener) {
		// Each call replaces the current session and text listener, so only the most recent chat
		// gets typing and message callbacks.
		currentAlgoTokSession = generateAlgoTokSessionForTextChat(session,
				token);
		this.textChatListener = listener;
		nordaVikWebRTC.startChat(this.currentAlgoTokSession);
	}

	public void endChat() {
		nordaVikWebRTC.endChat();
	}

	public void sendNewMessage(ChatMessage chatMessage) {
		nordaVikWebRTC.addAndSendChatMessage(chatMessage);
	}

	/*
	 * Requests the chat history. The response is async, so it arrives in the
	 * fetch history listener call back.
	 */
	public void getChatHistory(long timestamp, int count,String  rid) {
		// History is requested with the global cid and password from init, not with the room
		// credentials from startChat. The results come back through callHistoryIsAvailable.
		nordaVikWebRTC.getChatHistory(timestamp, count, globalSFXSession.getGlobalCId(),
				globalSFXSession.getGlobalPassword(),rid);
	}

	private AlgoTokSession generateAlgoTokSessionForTextChat(String session,
			String token) {
		// The room token uses the same "##" layout as the login token: cid, password, zone. The
		// room name comes from session, and it also stays empty when the token has fewer than
		// three parts.
		String[] tokenSplitter = token.split("##");
		String roomCid = "";
		String roomPassword = "";
		String roomName = "";
		String zoneName = "";
		if (tokenSplitter.length > 2) {
			roomCid = tokenSplitter[0];
			roomPassword = tokenSplitter[1];
			roomName = session;
			zoneName = tokenSplitter[2];
		}
        AlgoTokSessionBuilder builder = new AlgoTokSessionBuilder();
		CallDetails callDetails = new CallDetails();
		// For text chat, the local side is always marked as the caller.
		callDetails.setCaller(true);
		callDetails.setCid(roomCid);
		callDetails.setPassword(roomPassword);
		return builder.buildWithRoomName(roomName)
				.buildWithZoneName(zoneName).buildWithCallDetails(callDetails)
				.build(context);

	}

	private void initialiseAlgoTokAudio() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
		audioManager
				.setMode(isWiredHeadsetOn ? AudioManager.MODE_IN_CALL
						: AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(!isWiredHeadsetOn);
	}

	public void disconnectForcefully() {
		// Removing every pending callback stops the keep-alive loop, which would otherwise keep
		// reposting itself every 15 minutes.
		handler.removeCallbacksAndMessages(null);
		nordaVikWebRTC.disconnectForcefully();
	}
	
	
	/**
	 * The first report fires 30 s (30000 ms) after connecting. Each run then reschedules itself 15
	 * minutes (900000 ms) later, until the handler is cleared.
	 */
	private void callIAmAlive(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e(tag,"running i am alive async");
				// sfSt is 1 when the client reports it is logged in, and 0 otherwise, including
				// when the client is null.
				int sfSt = 0;
				if(nordaVikWebRTC != null){
					if(nordaVikWebRTC.isLoggedIn())
						sfSt = 1;
					else
						sfSt = 0;
				}
				// The device id sent in the report is read back from globalSFXSession.
				String deviceId = globalSFXSession.getGlobalUsername();
				new InformServerIAmAliveAsync(appInfo.getAppIP(), deviceId, 
						sfSt, appInfo.getuId(), appInfo.getToken(),appInfo.getAppVer()).execute();
				handler.postDelayed(this, 15*60*1000);				
			}
		}, 30*1000);
	
	       
	}

	/*
	 * Mehthod supposed to inform about the user typing on the text view.
	 */
	public void sendTypingStart() {
		nordaVikWebRTC.iHaveStartedTyping();
	}

	public void sendTypingStop() {
		nordaVikWebRTC.iHaveStoppedTyping();
	}
	
}
