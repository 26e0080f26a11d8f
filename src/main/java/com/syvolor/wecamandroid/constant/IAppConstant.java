/*
 * Central constants: message texts, error codes, broadcast action names, server-side type codes
 * and font paths. Fields are fixed when the interface is initialized, but the static methods read
 * System properties on each call, so a property set after start-up changes IP() and the other
 * methods but not FLURRY_API_KEY. The enums carry codes that go to the server or into storage, so
 * their values must not change.
 */
package com.syvolor.wecamandroid.constant;

import java.util.HashMap;

/**
 * App-wide constants. Hosts and outside keys are settings (System properties) with placeholder
 * defaults.
 */
public interface IAppConstant {

	/**
	 * Read once when IAppConstant is initialized; a later System.setProperty is not seen here.
	 */
	String FLURRY_API_KEY = System.getProperty("nordavik.flurry.key", "YOUR_FLURRY_API_KEY");

	/* Client-side code for any transport failure */
	String SESSION_TIMED_OUT_ERROR_CODE = "408";
	String timeOutMssg = "The server could not be reached. Please try again.";

	/* Server er.code for a missing or expired token */
	String LOGIN_LOGOUT_ERROR_CODE = "401";

	String internetNotAvailable = "Internet connection is not available.";

	/* Screen width divided by this is the tap-versus-swipe threshold of chat rows */
	int MESSAGE_LIST_DISTANCE_OFFSET = 10;

	/* Bare host: callers add "http://" and the port */
	static String IP() {
		// Falls back to localhost when the property is unset; it is read on every call, so
		// changing the property redirects requests built afterwards.
		return System.getProperty("nordavik.server.host", "localhost");
	}

	static String SFX_IP() {
		// Defaults to IP(), so when neither property is set both hosts are the same.
		return System.getProperty("nordavik.sfx.host", IP());
	}

	static String GCM_SENDER_Id_Constant() {
		return System.getProperty("nordavik.gcm.senderId", "YOUR_GCM_SENDER_ID");
	}

	/* Must equal android:authorities of the provider in the manifest */
	static String CONTENT_PROVIDER_AUTHORITY_NAME() {
		return "com.garlador.nordavik.provider";
	}

	static HashMap<String, String> twitter_Constants() {
		// Each call builds a new map, so a caller that edits it affects no other caller; the keys
		// are CONSUMER_KEY and CONSUMER_SECRET.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CONSUMER_KEY", System.getProperty("nordavik.twitter.consumerKey", "YOUR_TWITTER_CONSUMER_KEY"));
		map.put("CONSUMER_SECRET", System.getProperty("nordavik.twitter.consumerSecret", "YOUR_TWITTER_CONSUMER_SECRET"));
		return map;
	}

	/**
	 * Each action name must match the filter of the receivers that listen for it; renaming one
	 * silently disconnects sender and receiver.
	 */
	static String getStartChatBroadCastAction() { return "com.garlador.nordavik.action.START_CHAT"; }
	static String getSendNewMessageBroadCastAction() { return "com.garlador.nordavik.action.SEND_NEW_MESSAGE"; }
	static String getEndChatBroadCastAction() { return "com.garlador.nordavik.action.END_CHAT"; }
	static String getChatHistoryBroadCastAction() { return "com.garlador.nordavik.action.CHAT_HISTORY"; }
	static String getSendTypingStartBroadCastAction() { return "com.garlador.nordavik.action.SEND_TYPING_START"; }
	static String getSendTypingStopBroadCastAction() { return "com.garlador.nordavik.action.SEND_TYPING_STOP"; }
	static String getChatHistoryAvailableBroadCastAction() { return "com.garlador.nordavik.action.CHAT_HISTORY_AVAILABLE"; }
	static String getRoomMessageBroadCastAction() { return "com.garlador.nordavik.action.ROOM_MESSAGE"; }
	static String getRoomDeletedBroadCastAction() { return "com.garlador.nordavik.action.ROOM_DELETED"; }
	static String getChatTypingStartBroadCastAction() { return "com.garlador.nordavik.action.CHAT_TYPING_START"; }
	static String getChatTypingStopBroadCastAction() { return "com.garlador.nordavik.action.CHAT_TYPING_STOP"; }
	static String getReceiveNewMessageBroadCastAction() { return "com.garlador.nordavik.action.RECEIVE_NEW_MESSAGE"; }
	static String getChatReadyBroadCastAction() { return "com.garlador.nordavik.action.CHAT_READY"; }
	static String getStartRingBroadCastAction() { return "com.garlador.nordavik.action.START_RING"; }
	/**
	 * SyncDbService and SyncFriendsService send their changed-uIds broadcast under this action,
	 * with the long[] extra friendListArray.
	 */
	static String getNotificationBroadCastAction() { return "com.garlador.nordavik.action.NOTIFICATION"; }
	/* Signature permission that chat broadcasts carry both ways, so no other app sends or reads them */
	static String getChatBroadCastPermission() { return "com.garlador.nordavik.permission.CHAT"; }

	/* snType codes sent to the server, as numeric strings */
	enum AccountTypes {
		/**
		 * getValue gives the code as a string, e.g. twtr.getValue() is "2"; the codes skip 4, so
		 * ordinal() cannot stand in for them.
		 */
		facebook("0"), gplus("1"), twtr("2"), nordavik("3"), socialac("5"), emailcontact("6");

		private final String value;

		AccountTypes(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/* Persisted by name() in PreferenceKeeper: do not rename */
	enum LoginType {
		/**
		 * Here getValue equals the declaration position, 0 to 4; inserting a constant in the
		 * middle would shift ordinal() but not these values.
		 */
		facebook(0), googlePlus(1), twitter(2), linkdn(3), email(4);

		private final int value;

		LoginType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/* Friend.sfType values */
	enum SocialFriendType {
		/**
		 * The values jump from 2 to 4, so compare with getValue and not with ordinal():
		 * linkedIn.ordinal() is 3.
		 */
		fb(0), gPlus(1), twitter(2), linkedIn(4);

		private final int value;

		SocialFriendType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	enum SideMenuNavOptions {
		userprofile, tags, socialaccounts, notifications, trending, aboutUs
	}

	enum UserListSources {
		friends, tags
	}

	/* "st" of updateHelpVideoSt */
	enum HelpVideoStatusUpdateType {
		seen(1), deleted(2);

		private final int value;

		HelpVideoStatusUpdateType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	enum FontFace {
		/**
		 * Paths are relative to the app's asset root; renaming a font file means changing its path
		 * here.
		 */
		AlteHaas("fonts/AlteHaas.ttf"), HelveticaBold("fonts/HelveticaBold.ttf"), HelveticaItalic("fonts/HelveticaItalic.ttf");

		private final String assetPath;

		FontFace(String assetPath) {
			this.assetPath = assetPath;
		}

		public String getAssetPath() {
			return assetPath;
		}
	}
}
