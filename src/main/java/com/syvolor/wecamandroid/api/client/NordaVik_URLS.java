package com.syvolor.wecamandroid.api.client;

import com.syvolor.wecamandroid.constant.IAppConstant;

public interface NordaVik_URLS 
{
	String IP = IAppConstant.IP();
	
	/**
	 * Ends with "/", so an endpoint such as "login" yields IP + ":8080/api/login" when appended as
	 * is.
	 */
	String SERVER				=	IP + ":8080/api/";
	
	String IMAGE_URL			=   "http://"+IP+ ":8080/image/";
	
	String SFX_IP 				= 	IAppConstant.SFX_IP();

	
	String RTC_TOKEN			=	"rtcToken";
	
	String HANDSHAKE_URL		= 	"handshake";
	
	String LOGIN_URL			=	"login";
	
	String LOGOUT				=	"logout";

	String SIGN_UP 				= 	"signUp";

	String FORGOT_PASSWORD 		= 	"rqnwpdw";

	String CHANGED_PASSWORD 	=	"chngpwd";

	String NOTIFICATION_URL 	= 	"notification";
	
	String UPDATE_BIO_URL    	=   "updateBio";

	String TERMS_AND_CONDITION_URL = "wcTAndC";

	String USERS_URL 			= 	"users";

	String PROFILE_URL 			= 	"profile";
	
	/**
	 * Holds the same path as REPORT_USER_URL, so both constants reach one endpoint.
	 */
	String REPORT_USER     		=   "reportUser";

	String INVITE_FRIENDS 		= 	"inviteFriends";
	   
	String INVITE_EMAIL_CONTACT = 	"inviteContacts";
	
	String CONVERSATION			=	"conversation";
	
	String FRIENDS_OF_FRIENDS_URL = "friendsOfFriends";

	String PROFILE_MATCHES = "profileMatches";

	String ADD_FRIEND_URL    	=   "addFriend";

	/**
	 * Carries its own version prefix, so after SERVER it gives ":8080/api/v2/conversationHistory".
	 */
	String CONVERSATION_HISTORY = "v2/conversationHistory";

	String UN_FRIEND_URL     	=    "unFriend";

	String SYNC_FRIEND_URL   	=    "syncfriend";

	String PROFILE_IMAGE_URL 	= 	"userProfileImage";

	String TAG_SUGGESTION		=	"tagSuggestion";
	
	String GET_TAGS         	=   "getTags";
	
	String CONNECT_SN       	=   "connectSN";
	
	String POST_STATUS      	=   "postStatus";
	
	String DISCONNECT_SN     	=    "disconnectSN";
	
	String REPORT_USER_URL     	=   "reportUser";
	
	String IMAGE_CHAT_USER		=	"getUsrImg";
	
	String WC_MAKE_CALL_URL     =   "wccCall";
	
	String WC_CALL_ACCEPT_URL   =   "wccAccept";
	
	String WC_CALL_REJECT_URL   =   "wccReject";
	
	String WC_CALLING_DETAIL_URL =   "wccDtl";
	
	String WC_CALL_END_URL       =   "wccEnd";
	
	String WC_CALL_REMINDER_URL  =   "callActReminder";
	
	String UPDATE_FRND_RQST      =   "updateFrndRqst";
	
	String HELP_VIDEO_STATUS_URL =   "updateHelpVideoSt";
	
	String ADD_TAGS             =   "addTags";
	
	String REMOVE_TAGS          =   "removeTags";
	
	String BG_APP_URL           =   "bgApp";
	
	String ADS_SUBSCRIPTION_URL =   "adsSub";
	
	String TRENDING_TAGS        =   "getTrendingTags";
	
	String WC_STATUS_URL        =   "updateWCStatus";
	
	String UPDATE_NOTY_ST       =   "updateNotySt";
	
	String GET_ACTIVE_ROOM		=	"activeroom";
	
	String SEND_MSG				= 	"sendMsg";
	
	String DEL_CONVERSATION_THREAD_BY_RID = "delCTbyRid";
	
	String FETCH_CHAT_HISTORY_URL = "/room/getAllMessages";
	
	String SHARE_LOC			=	"shareLocation";
	
	String INVITE_FRIENDS_URL	=	"inviteUsers";
	
	String GET_NOTY_UPDATES  =   "getNotyUpdates";
}
