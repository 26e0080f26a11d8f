package com.syvolor.wecamandroid.constant;

/**
 * The Interface MixPanelConstant contains MixPanel events.
 */
public interface MixPanelConstant {
	
	/*Login related activity event name*/
	
	/** Email Login/SignUp Event. */
	static final String SIGNUP_FROM_EMAIL_LOGIN_SIGNUP_TAPED = "Sign Up from email login/signup taped";
	
	/** Email Login Success. */
	static final String EMAIL_LOGIN_SUCCESS = "Email Login Success";
	
	/** Email Login Failure. */
	static final String EMAIL_LOGIN_FAILURE = "Email Login Failure";
	
	/** Facebook login success Event. */
	static final String FB_LOGIN_SUCCESS = "FB Login Success";
	
	/** Facebook login failure Event. */
	static final String FB_LOGIN_FAILURE = "FB Login Failure";
	
	/** Twitter login success Event. */
	static final String TW_LOGIN_SUCCESS = "TW Login Success";
	
	/** Twitter login failure Event. */
	static final String TW_LOGIN_FAILURE = "TW Login Failure";
	
	/** Account signup successful Event. */
	static final String ACCOUNT_SIGNUP_COMPLETED = "Account Sign Up";
	
	/** Login from G+ successful Event. */
	static final String GPLUS_LOGIN_SUCCESS = "G+ Login Success";
	
	/** Login from G+ failed Event. */
	static final String GPLUS_LOGIN_FAILURE = "G+ Login Failure";
	
	/** Login from LinkdIn successful Event. */
	static final String LI_LOGIN_SUCCESS = "LI Login Success";
	
	/** Login from LinkdIn failed Event. */
	static final String LI_LOGIN_FAILURE = "LI Login Failure";
	
	/**"Not you?" tapped*/
	static final String NOT_YOU_TAPED = "Not You?";
	
	/**Change password event*/
	static final String CHANGE_PASSWORD = "Change Password";
	
	/**Tapped on location based toggle*/
	static final String LOCATION_TOGGLE_TAPPED = "Location Toggle Tapped";
	
	/**Tapped on status toggle*/
	static final String STATUS_TOGGLE_TAPPED = "Status Toggle Tapped";
	
	/**Invite friends taped*/
	static final String INVITE_FRIENDS_TAPED = "Invite Friends Taped";
	
	/**Need help taped*/
	static final String NEED_HELP_TAPED = "Need Help Taped";
	
	/**Taped user from Matches list*/
	static final String TAPED_USER_FROM_MATCHES_LIST = "Tapped User From Matches List";
	
	/**Matches event*/
	static final String MATCHES_TAPPED = "Matches Tapped";
	
	/**Friends event*/
	static final String FRIENDS_TAPPED = "Friends Tapped";
	
	/**Recent event*/
	static final String RECENT_TAPPED = "Recent Tapped";
	
	/**Search event*/
	static final String SERACH_TAPPED = "Search Tapped";
	
	/**Notifications event*/
	static final String NOTIFICATIONS_TAPPED = "Notifications Tapped";
	
	/**Near me event*/
	static final String NEAR_ME_TAPPED = "Near Me Tapped";
	
	/**Near me trending event*/
	static final String NEAR_ME_TRENDING_TAPPED = "Near Me Trending tapped";
	
	/**Hottest trending event*/
	static final String HOTTEST_TRENDING_TAPPED = "Hottest Trending tapped";
	
	/**Deleted tag*/
	static final String DELETED_TAG = "Deleted Tag";
	
	/**Added tag*/
	static final String ADDED_TAG = "Added Tag";
	
	/**Added a suggested tag*/
	static final String ADDED_A_SUGGESTED_TAG = "Added a suggested tag";
	
	/**Side menu trending tapped*/
	static final String SIDE_MENU_TRENDING_TAPED = "Side Menu Trending Taped";
	
	/**Side menu Notifications tapped*/
	static final String SIDE_MENU_NOTIFICATIONS_TAPED = "Side Menu Notifications Taped";
	
	/**App launched */
	static final String APP_LAUNCHED  = "App launched";
		
	/**G+ account Removed success*/
	static final String GPLUS_ACCOUNT_REMOVED_SUCCESS = "G+ Account Removed Success";
	
	/**G+ account Removed failed*/
	static final String GPLUS_ACCOUNT_REMOVED_FAILURE = "G+ Account Removed Failure";
	
	/**Tw account Removed success*/
	static final String TW_ACCOUNT_REMOVED_SUCCESS = "Tw Account Removed Success";
	
	/**Tw account Removed failure*/
	static final String TW_ACCOUNT_REMOVED_FAILURE = "Tw Account Removed Failure";
	
	/**FB account added success*/
	static final String FB_ACCOUNT_ADDED_SUCCESS = "Fb Account Added Success";
	
	/**G+ account added failure*/
	static final String GPLUS_ACCOUNT_ADDED_FAILURE = "G+ Account Added Failure";
	
	/**Tw account added success*/
	static final String TW_ACCOUNT_ADDED_SUCCESS = "Tw Account Added Success";
	
	/**Tw account added failure*/
	static final String TW_ACCOUNT_ADDED_FAILURE = "Tw Account Added Failure";
	
	/**FB account added failure*/
	static final String FB_ACCOUNT_ADDED_FAILURE = "Fb Account Added Failure";
	
	/**FB account Removed success*/
	static final String FB_ACCOUNT_REMOVED_SUCCESS = "Fb Account Removed Success";
	
	/**FB account Removed failed*/
	static final String FB_ACCOUNT_REMOVED_FAILURE = "Fb Account Removed Failure";
	
	/**G+ account added success*/
	static final String GPLUS_ACCOUNT_ADDED_SUCCESS = "G+ Account Added Success";
	
	/**Edit profile edited dob */
	static final String EDIT_PROFILE_EDITED_DOB = "Edit Profile Edited Dob";
	
	/**Edit profile edited name */
	static final String EDIT_PROFILE_EDITED_NAME = "Edit Profile Edited Name";
	
	/**Edit profile edited gender */
	static final String EDIT_PROFILE_EDITED_GENDER = "Edit Profile Edited Gender";
	
	/**Edit profile edited relationship  status */
	static final String EDIT_PROFILE_EDITED_REALTIONSHIP_STATUS = "Edit Profile Edited Relationship Status";
	
	/**Edit profile edited location */
	static final String EDIT_PROFILE_EDITED_LOCATION = "Edit Profile Edited Location";
	
	/**Edit profile edited photo */
	static final String EDIT_PROFILE_EDITED_PHOTO = "Edit Profile Edited Photo";
	
	/**Edit profile tags tapped */
	static final String EDIT_PROFILE_TAGS_TAPPED = "Edit Profile Tags tapped";
	
	/**Edit profile social accounts tapped */
	static final String EDIT_PROFILE_SOCIAL_ACCOUNTS_TAPPED = "Edit Profile Social Accounts tapped";
	
	/**Edit profile interested in */
	static final String EDIT_PROFILE_EDITED_INTERESTED_IN  = "Edit Profile Interested In";
	/**Side menu about taped*/
	static final String SIDE_MENU_ABOUT_TAPED = "Side Menu About Taped";
	
	/**Side menu help and support taped*/
	static final String SIDE_MENU_HELP_AND_SUPPORT_TAPED = "Side Menu Help & Support Taped";
	
	/**Side menu changed photo taped*/
	static final String SIDE_MENU_CHANGED_PHOTO = "Side Menu Changed Photo";
	
	/**Side menu logout taped*/
	static final String SIDE_MENU_LOGOUT_TAPED = "Side Menu Logout Taped";
	
	/**Side menu profile taped*/
	static final String SIDE_MENU_PROFILE_TAPED = "Side Menu Profile Taped";
	
	/**Side menu tags taped*/
	static final String SIDE_MENU_TAGS_TAPED = "Side Menu Tags Taped";
	
	/**Side menu social accounts taped*/
	static final String SIDE_MENU_SOCIAL_ACCOUNTS_TAPED = "Side Menu Social Accounts Taped";
	/**New discussion thread*/
	static final String NEW_DISCUSSION_THREAD = "New Discussion thread";
	
	/**Tapped discussion thread */
	static final String TAPPED_DISCUSSION_THREAD = "Tapped Discussion thread";
	
	/**Call Screen Switch to back Camera Sucess */
	static final String CALL_SCREEN_SWITCH_TO_BACK_CAMERA_SUCESS = "Call Screen - Switch to back camera Success";
	
	/**Call Screen Switch to back Camera Failure*/
	static final String CALL_SCREEN_SWITCH_TO_BACK_CAMERA_FAILURE = "Call Screen - Switch to back camera Failure";
		
	/**"Call Screen - Mute Camera Sucess */
	static final String CALL_SCREEN_MUTE_CAMERA_SUCESS = "Call Screen - Mute Camera Success";
	
	/**"Call Screen - Mute Camera Failure */
	static final String CALL_SCREEN_MUTE_CAMERA_FAILURE = "Call Screen - Mute Camera Failure";
	
	/**"Call Screen - Mute sound of caller Success*/
	static final String CALL_SCREEN_MUTE_SOUND_OF_CALLER_SUCESS = "Call Screen - Mute sound of caller Success";
	
	/**"Call Screen - Mute sound of caller Failure*/
	static final String CALL_SCREEN_MUTE_SOUND_OF_CALLER_FAILURE = "Call Screen - Mute sound of caller Failure";
	
	/**"Call Screen - Mute Microphone Success*/
	static final String CALL_SCREEN_MUTE_MICROPHONE_SUCESS = "Call Screen - Mute Microphone Success";
	
	/**"Call Screen - Mute Microphone Failure*/
	static final String CALL_SCREEN_MUTE_MICROPHONE_FAILURE = "Call Screen - Mute Microphone Failure";
	
	/**Call Screen - Reported user Sucess*/
	static final String CALL_SCREEN_REPORT_USER_SUCESS = "Call Screen - Report User Success";
	
	/**Call Screen - Reported user Failure*/
	static final String CALL_SCREEN_REPORT_USER_FAILURE = "Call Screen - Report User Failure";
	
	/**Call Screen - Moved bubble Success*/
	static final String CALL_SCREEN_MOVED_BUBBLE_SUCESS = "Call Screen - Moved Bubble Success";
	
	/**Call Screen - Moved bubble Failure*/
	static final String CALL_SCREEN_MOVED_BUBBLE_FAILURE = "Call Screen - Moved Bubble Failure";
	
	/**Call Screen Call Length*/
	static final String CALL_SCREEN_CALL_LENGTH = "Call Screen - Call Length";
	
	/**Call Screen Text Chat used successfully*/
	static final String CALL_SCREEN_TEXT_CHAT_USED_SUCESS = "Call Screen - Text Chat Used Success";
	
	/**Call Screen Text Chat used failure*/
	static final String CALL_SCREEN_TEXT_CHAT_USED_FAILURE = "Call Screen - Text Chat Used Failure";
	
	/**Call Screen Ended the call from active call successfully*/
	static final String CALL_SCREEN_END_CALL_FROM_ACTIVE_CALL_SUCESS = "Call Screen - End Call From Active Call Success";
	
	/**Call Screen Ended the call from active call failure*/
	static final String CALL_SCREEN_END_CALL_FROM_ACTIVE_CALL_FAILURE = "Call Screen - End Call From Active Call Failure";
	
	/**Thread Screen Tapped call button*/
	static final String THREAD_SCREEN_TAPPED_CALL_BUTTON = "Thread Screen - Tapped Call Button";
	
	/**Search Screen Set Relationship Status */
	static final String SEARCH_SCREEN_SET_RELATIONSHIP_STATUS = "Search Screen Set Relationship Status";
	
	/**Search Screen Completed Search */
	static final String SEARCH_SCREEN_COMPLETED_SEARCH = "Search Screen Completed Search";
	
	/**Search Screen Set Location */
	static final String SEARCH_SCREEN_SET_LOCATION = "Search Screen Set Location";
	
	/**Search Screen Set Age range */
	static final String SEARCH_SCREEN_SET_AGE_RANGE = "Search Screen Set Age Range";
	
	/**Search Screen Set Gender */
	static final String SEARCH_SCREEN_SET_GENDER = "Search Screen Set Gender";
	
	/**Search Screen Set Interested In */
	static final String SEARCH_SCREEN_SET_INTERESTED_IN = "Search Screen Set Interested In";
	
	/**Search Screen Used Text Search */
	static final String SEARCH_SCREEN_USED_TEXT_SEARCH = "Search Screen Used Text Search";
		
	/**Notification Opened Video Broadcast*/
	static final String NOTIFICATION_OPENED_VIDEO_BROADCAST = "Notification Screen - Opened Video Broadcast";
	
	/**Notification accepted friends request*/
	static final String NOTIFICATION_SCREEN_ACCEPTED_FRIEND_REQUEST = "Notification Screen - Accepted Friend Requested";
	
	/**Notification Declined Friend request*/
	static final String NOTIFICATION_SCREEN_DECLINED_FRIEND_REQUEST = "Notification Screen - Declined Friend Requested";
	
	/**Notification Cleared all tapped event*/
	static final String NOTIFICATIONS_SCREEN_CLEAR_ALL_TAPPED = "Notifications Screen - Clear All Tapped ";
	
	/**Notifications Called friend Back via missed call Event*/
	static final String NOTIFICATIONS_SCREEN_CALLED_FRIEND_VIA_MISSED_CALL = "Notifications Screen - Called friend back via missed call ";

	/**FB post status complete*/
	static final String FB_POST_STATUS_COMPLETE = "FB Post Status Complete";
	
	/**Twitter post status complete*/
	static final String TW_POST_STATUS_COMPLETE = "TW Post Status Complete";
	
	/**Nordavik post status complete*/
	static final String WC_POST_STATUS_COMPLETE = "WC Post Status Complete";
	
	/**G Plus post status complete*/
	static final String GPLUS_POST_STATUS_COMPLETE = "G+ Post Status Complete";
	
	/**Sent text chat*/
	static final String SENT_TEXT_CHAT = "Sent Text Chat";
	
	/**Text Chat Failure*/
	static final String TEXT_CHAT_FAILURE = "Text Chat Failure";
	
	/**Tutorial completed*/
	static final String COMPLETED_TUTORIAL = "Completed tutorial";
	
	/**Tutorial dismissed*/
	static final String DISMISS_TUTORIAL = "Dismissed tutorial";
	
	/**Making Call Sucessfully*/
	static final String MAKING_CALL_SUCESS = "Make Call - Success";
	
	/**Making Call failure*/
	static final String MAKING_CALL_FAILURE = "Make Call - Failure";
	
	/**Making Call - Accept Sucessfully*/
	static final String MAKING_CALL_ACCEPT_SUCESS = "Making Call - Accept Success";
	
	/**Making Call - Accept Failure*/
	static final String MAKING_CALL_ACCEPT_FAILURE = "Making Call - Accept Failure";
	
	/**Making Call - decline Sucessfully*/
	static final String MAKING_CALL_DECLINE_SUCESS = "Making Call - Decline Success";
	
	/**Making Call - decline Failure*/
	static final String MAKING_CALL_DECLINE_FAILURE = "Making Call - Decline Failure";
	
	/**Making Call - End Call Sucessfully*/
	static final String MAKING_CALL_END_CALL_SUCESS = "Making Call - End Call Success";
	
	/**Making Call - End Call Failure*/
	static final String MAKING_CALL_END_CALL_FAILURE = "Making Call - End Call Failure";
	
	/**"Accept/decline of camera/microphone Success*/
	static final String ACCEPT_DECLINE_OF_CAMERA_AND_MICROPHONE_SUCESS = "Accept/decline of camera/microphone Success";
	
	/**"Accept/decline of camera/microphone Failure*/
	static final String ACCEPT_DECLINE_OF_CAMERA_AND_MICROPHONE_FAILURE = "Accept/decline of camera/microphone Failure";
	
	/**"Performed Friend Search*/
	static final String PERFORMED_FRIEND_SEARCH = "Performed Friend Search";
	
	/**Near Me LIST mode used */
	static final String NEAR_ME_LIST_MODE = "Near Me List Mode";
	
	/**Near Me GRID mode used */
	static final String NEAR_ME_GRID_MODE = "Near Me Grid Mode";
	
	/**Near Me MAP mode used */
	static final String NEAR_ME_MAP_MODE = "Near Me MAP Mode";
	
	/**Contacts Invite Sent */
	static final String CONTACTS_INVITE_SENT = "Contacts Invite Sent";
	
	/**Social Network Invite Sent */
	static final String SOCIAL_NETWORK_INVITE_SENT = "Social Network Invite Sent";
	
	/**"Near Me Friends EveryOne Toggle*/
	static final String NEAR_ME_FRIENDS_EVERYONE_TOGGLE = "Near Me Friends EveryOne Toggle";
	
	/**
	 * These six friend-profile event names end with a space, and that space is part of the string.
	 * Trimming it produces a different event name from the one used so far, so events before and
	 * after the change would not match. Like every field in this interface, they are implicitly
	 * public, static and final.
	 */
	static final String FRIEND_PROFILE_TEXT_CHAT_BUTTON= "Friend Profile Text Chat Button ";
	/**
	 * Also ends with a space. Keep the exact text when reusing or comparing this name.
	 */
	static final String FRIEND_PROFILE_CALL_BUTTON = "Friend Profile Call Button ";
	/**
	 * Also ends with a space, and the hyphen in "Geo-locate" is part of the name.
	 */
	static final String FRIEND_PROFILE_GEO_LOCATE_BUTTON  = "Friend Profile Geo-locate Button ";
	/**
	 * Also ends with a space, so equality checks against a trimmed string fail.
	 */
	static final String FRIEND_PROFILE_VIEW_FRIEND_TAG = "Friend Profile View Friend Tag ";
	/**
	 * Also ends with a space. Keep the exact text, including case.
	 */
	static final String FRIEND_PROFILE_FRIENDS_OF_FRIENDS = "Friend Profile Friends of friends ";
	/**
	 * One event name covers both block and unfriend, so this name alone cannot tell the two
	 * actions apart. It also ends with a space.
	 */
	static final String FRIEND_PROFILE_BLOCK_UNFRIEND_BUTTON = "Friend Profile Block/Unfriend Button ";
	
}
