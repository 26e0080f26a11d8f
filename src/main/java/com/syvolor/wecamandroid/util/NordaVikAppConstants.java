package com.syvolor.wecamandroid.util;

/*
 * This class is used to store constant strings to be used globally in the
 * application. Preference keeper names, intent keys and intent extras are
 * stored here.
 */
public class NordaVikAppConstants {

	/*
	 * Preference Keeper for storing various information
	 */
	public interface PreferenceKeeperNames {

		/* For storing unique gcm id */
		String GCM_ID = "gcm_id";

		/* For storing user login status */
		String IS_LOGGED_IN = "is_user_logged_in";
		/**
		 * Saved values are looked up by these key strings, not by the constant names. Changing a
		 * string leaves values stored under the old key unread.
		 */
		String IS_HELP_TUTORIAL_LAUNCH="isHelpTutorialLaunch";

		/* For storing location coordinates */
		String LOCATION_LATITUDE = "latitude";
		String LOCATION_LONGITUDE = "longitude";

		/* For storing id of currently loggen in user */
		String USER_ID = "user_id";
		String LAST_USER_ID = "last_user_id";

		String FEMALE = "female";
		String MALE = "male";
		String DOB="dob";
		/* For storing last gcm id */
		String LAST_GCM_ID = "last_gcm_id";
		/**
		 * Keys are case sensitive, so this upper-case value must stay exactly as written.
		 */
		String WC_DS_ID = "WCDSID";

		/* For storing last notification sync time */
		String LAST_NOTIFICATION_SYNC_TIME_ID = "last_notfy_st";

		/* For storing currently logged in user's friend sync status */
		String FRIEND_SYNC_REQUIRED = "friend_sync_required";

		/**
		 * This is a separate key from LAST_NOTIFICATION_SYNC_TIME_ID, so the friend and
		 * notification sync times are stored apart.
		 */
		String LAST_FRIEND_SYNC_TIME_ID = "lfst";
		/* For tag list containing tags */
		String TAG_DATA = "tag_data";

		/* For maintaining all the new users's tag selection */
		String NEW_USER_TAGS_LIST = "new_user_tags";
		String NEW_USER_SUGGESTED_TAGS_LIST = "new_user_suggested_tags";

		/* For last logged in user name */
		String LAST_LOGGED_IN_USER_NAME = "lst_logged_in_uname";

		/* User information */
		String USER_LOCATION_SEARCH = "user_loc_search";
		/**
		 * These search filter settings each have their own key, apart from the similar profile
		 * keys below. For example, USER_GENDER_SEARCH and USER_GENDER hold different entries.
		 */
		String USER_INTEREST_SEARCH = "user_interest_search";
		String USER_RANGE_LEFT_SEARCH = "user_range_left_search";
		String USER_RANGE_RIGHT_SEARCH = "user_range_right_search";
		String USER_GENDER_SEARCH = "user_gender_search";
		String USER_RELATIONSHIP_STATUS_SEARCH = "user_relationship_status_search";
		String USER_EMAIL = "user_email";
		String USER_NAME = "user_name";
		String USER_GENDER = "user_gender";
		String USER_AGE = "user_age";
		String USER_LOCATION = "user_loc";
		String USER_INTEREST = "user_interest";
		String USER_RELATIONSHIP_STATUS = "user_relationship_status";
		String ENABLE_LOCATION = "location";
		String USER_STATUS_TEXT = "user_status";
		String USER_ONLINE_STATUS = "user_online_status";
		String USER_IMAGE_ID = "user_image_id";
		String IS_REMEMBER_ME_ON = "is_remember_me_on";
		String LOGIN_TYPE = "loginType";
		String PASSWORD = "password";

		/* For maintaining icon last enabled state */
		String LAST_ENABLED_ICON = "LastEnabled";

		/* For storing int value for last map view mode selected */
		String LAST_MAP_SELECTION = "lastMapSelection";

		/* For storing int value for last NearMe view mode selected */
		String LAST_NEAR_ME_MODE = "lastNearMeMode";

		/* For maintaining search friend string */
		String SEARCH_NAME = "search_name";

		/* For maintaining notification count */
		String NOTIFICATION_COUNT = "notfy_count";

		/* For storing trending data */
		String TRENDING_DATA = "trending_data";

		/* For storing tag count */
		String TAG_COUNT = "tagCount";

		/* For enabling the is first time request dialog indicator check */
		String IS_FRIEND_REQ_DIALOG = "isFrndDialgShown";

		/* For saving chat counts */
		String chat_count = "chat_count";

		String IS_NEW_USER_CONNECTED_TO_FB = "isNewUserConnectedToFB";
		String IS_NEW_USER_CONNECTED_TO_TWITTER = "isNewUserConnectedToTwitter";
		String IS_NEW_USER_CONNECTED_TO_LINKED_IN = "isNewUserConnectedToLinkedIn";
		/**
		 * Interface fields are implicitly public static final, so these three are declared the
		 * same way as the rest.
		 */
		public static final String IS_NEW_USER_CONNECTED_TO_GPLUS = "isNewUserConnectedToGplus";
		public static final String TOKEN = "token";
		public static final String APP_VERSION = "appVersion";

		/* For maintaining user existences on different social media links */
		String HAS_FB = "hasFb";
		/**
		 * The key strings are abbreviated differently from their constant names. Use the constants
		 * rather than retyping the strings.
		 */
		String HAS_TWITTER = "hasTwttr";
		String HAS_LINKEDIN = "hasLnked";
		String HAS_GPLUS = "hasGplus";

		/* For storing live interval time */
		String LIVE_ITNVL = "live_intvl";

		/**
		 * INTENT_EXTRAS.RTC_TOKEN uses the same string, but one is a preference key and the other
		 * an extra key. The two never share a store, so they do not clash.
		 */
		String RTC_TOKEN = "rtc_token";
		/**
		 * The constant name and its key string are spelled differently. A text search for one will
		 * not find the other.
		 */
		String ADS_SUBSCIPTION = "adsSubscription";
		
		String IS_USER_FIRST_TIME = "isUserFirstTime";
		String IS_USER_FIRST_TIME_FOR_EMAILINVITE = "isUserFirstTimeForEmailInvite";
		
		String IS_LOGIN_VIA_EMAIL = "isLoginViaEmail";
		String RECENT_CHAT_DATA_CACHED = "recent_chat_data_cached";
	}

	/**
	 * These are keys for Intent extras. Sender and receiver must use the same constant. A key only
	 * has to be unique among the extras of one Intent.
	 */
	public interface INTENT_EXTRAS {

		/* For carrying call details */
		String CALL_DETAIL = "callDetail";
		
		/**
		 * This key is distinct from SUGGESTED_TAGS_LIST, so both lists can travel in the same
		 * Intent.
		 */
		String TAGS_LIST = "tagsList";

		/* For carrying result */
		String RESULT = "result";

		/* For carrying video path / url used to play video */
		String VIDEO_URL = "video_url";

		/* For carrying seen status of notification */
		String SEEN_STATUS = "seenStatus";

		/* For carrying response */
		String RESPOSE = "response";

		/* For carrying notification Id */
		String NOTIFICATION_ID = "notificationId";

		/* For carrying isfriend status */
		String IS_FRIEND = "isFriend";

		/* For carrying friend */
		String FRIEND = "friend";

		/* For carrying RTC session */
		String RTC_SESSION = "rtc_session";

		/* For carrying room Id */
		String RTC_ROOM_ID = "rtcRoomId";

		/* For carrying chat history count */
		String RTC_HISTORY_COUNT = "chatHistoryCount";

		/* For carrying chat history timestamp */
		String RTC_HISTORY_LAST_TIMESTAMP = "chatHistoryTimestamp";

		/* Flag for determining if this is a new message */
		String RTC_NEW_MESSGE = "rtc_new_msg";

		/* For carrying chat history */
		String RTC_CHAT_HISTORY = "rtc_chat_history";

		/* For carrying user profile */
		String USER_PROFILE = "user_profile";

		/* For carrying invite a friend key */
		String INVITE_FRIEND = "invite_friend";

		/* For carrying tag string */
		String TAG_STRING = "tag";

		/* For carrying suggested tag list */
		String SUGGESTED_TAGS_LIST = "suggestedTagsList";

		/* For carrying user's friend list */
		String FRIEND_LIST_ARRAY = "friendListArray";

		/* For carrying friend's name */
		String FRIEND_NAME = "friendName";

		/* For carrying friend's id */
		String FRIEND_ID = "friend_id";

		/* For carrying friend's image id */
		String FRIEND_IMAGE_ID = "friend_img";

		/* For carrying friend's address */
		String FRIEND_ADDRESS = "friendAddress";

		/* For carrying friend's online status */
		String FRIEND_ONLINE_STATUS = "friend_status";

		/* For allowing call */
		String MAKE_CALL = "makeCall";

		/* For carrying footer selection */
		String FOOTER_SELECTION_ENUM = "footer_selection_enum";

		/* For carrying user search type */
		String USER_SEARCH_TYPE_ENUM = "user_search_enum_type";

		/* For carrying search Text */
		String SEARCH_FILTER_TEXT = "search_filter_text";

		/* For carrying search Location */
		String SEARCH_FILTER_LOCATION = "search_filter_location";

		/* For carrying Interested In filter */
		String SEARCH_FILTER_INTERESTED_IN = "search_filter_interested_in";

		/* For carrying Age from filter */
		String SEARCH_FILTER_AGE_FROM = "search_filter_age_from";

		/* For carrying Age to filter */
		String SEARCH_FILTER_AGE_TO = "search_filter_age_to";

		/* For carrying Gender filter */
		String SEARCH_FILTER_GENDER = "search_filter_gender";

		/* For carrying Relationship filter */
		String SEARCH_FILTER_RELATIONSHIP = "search_filter_relationship";

		/* For carrying search filter type */
		String SEARCH_FILTER_STYPE = "search_filter_stype";

		/* For carrying gcm response */
		String GCM_RESPONSE = "gcm_response";

		/* For carrying the device id to other screens */
		String DEVICE_ID = "device_id";

		/* For carrying the file path */
		String FILE_PATH = "filepath";

		/* Boolean value to indicate that the user info is stored */
		String IS_USER_INFO_STORED = "is_user_info_stored";

		/**
		 * This key is distinct from IS_USER_INFO_STORED and the other extras, so flags in one
		 * Intent do not overwrite each other.
		 */
		String NEW_UNREAD_MSG = "new_unread_msg";

		/* For carrying RTC token */
		String RTC_TOKEN = "rtc_token";
	}
}
