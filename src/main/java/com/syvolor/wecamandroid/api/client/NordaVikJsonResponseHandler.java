/*
 * Turns the raw text of a REST reply into either a typed output object or an ErrorObject, and
 * passes the result to a NordaVikApiResponseHandler. onSuccess parses the text as JSON and reads
 * the status field "st". A status of "1" goes to buildOutput, which switches on API_NAME to pick a
 * builder; any other status reads the "er" object into an error. Any exception during parsing or
 * building is sent to onFailure, which always reports a fixed session-timeout error. An error
 * whose code matches LOGIN_LOGOUT_ERROR_CODE goes to onLoginFailed instead of onFailure. The only
 * shared state is the downstream handler, and when it is null every result is silently dropped.
 */
package com.syvolor.wecamandroid.api.client;

import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.io.AcceptCallOutput;
import com.syvolor.wecamandroid.api.io.ActiveCallReminderOutput;
import com.syvolor.wecamandroid.api.io.ActiveRoomOutput;
import com.syvolor.wecamandroid.api.io.AddFriendOutput;
import com.syvolor.wecamandroid.api.io.AddTagsOutput;
import com.syvolor.wecamandroid.api.io.AdsSubscriptionOutput;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.BgAppOutput;
import com.syvolor.wecamandroid.api.io.BulkInviteTwitterNordavikOutput;
import com.syvolor.wecamandroid.api.io.CallDetailOutput;
import com.syvolor.wecamandroid.api.io.CallEndedOutput;
import com.syvolor.wecamandroid.api.io.ChangePasswordOutput;
import com.syvolor.wecamandroid.api.io.ChatConversationOutput;
import com.syvolor.wecamandroid.api.io.ChatRecentOutput;
import com.syvolor.wecamandroid.api.io.FetchChatHistoryOutput;
import com.syvolor.wecamandroid.api.io.ForgotPasswordOutput;
import com.syvolor.wecamandroid.api.io.FriendsOutput;
import com.syvolor.wecamandroid.api.io.GCMNotificationOutput;
import com.syvolor.wecamandroid.api.io.GetTagOutput;
import com.syvolor.wecamandroid.api.io.HelpVideoOutput;
import com.syvolor.wecamandroid.api.io.ImageChatUserOutput;
import com.syvolor.wecamandroid.api.io.InviteEmailContactOutput;
import com.syvolor.wecamandroid.api.io.InviteFriendsOutput;
import com.syvolor.wecamandroid.api.io.LoginOutput;
import com.syvolor.wecamandroid.api.io.MakeCallOutput;
import com.syvolor.wecamandroid.api.io.MatchesOutput;
import com.syvolor.wecamandroid.api.io.NotificationOutput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.ReportUserOutput;
import com.syvolor.wecamandroid.api.io.RtcTokenInfoOutput;
import com.syvolor.wecamandroid.api.io.SignUpCompleteOutput;
import com.syvolor.wecamandroid.api.io.SignUpOutput;
import com.syvolor.wecamandroid.api.io.TagSuggestionHintOutput;
import com.syvolor.wecamandroid.api.io.TermsAndCondtionsOutput;
import com.syvolor.wecamandroid.api.io.TrendingTagsOutput;
import com.syvolor.wecamandroid.api.io.UnFriendOutput;
import com.syvolor.wecamandroid.api.io.UnjoinChatOutput;
import com.syvolor.wecamandroid.api.io.UpdateBioOutput;
import com.syvolor.wecamandroid.api.io.UpdateFriendRequestOutput;
import com.syvolor.wecamandroid.api.io.UploadImageOutput;
import com.syvolor.wecamandroid.api.io.WCStatusOutput;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;

import org.json.JSONObject;

/**
 * handles response in json format passed by rest client
 */
public class NordaVikJsonResponseHandler {
	/**
	 * Receiver of every outcome, set once at construction and never changed. It may be null, so
	 * each callback checks it before use.
	 */
	private final NordaVikApiResponseHandler nordaVikApiResponseHandler;

	/**
	 * requestId and apiName are not stored, so the caller must pass them again to each onSuccess
	 * or onFailure call for them to reach the downstream handler.
	 */
	public NordaVikJsonResponseHandler(int requestId, NordaVikApiResponseHandler nordaVikApiResponseHandler, API_NAME apiName) {
		this.nordaVikApiResponseHandler = nordaVikApiResponseHandler;
	}

	/**
	 * The throwable is ignored. Whatever the cause, whether a network error, a JSONException or an
	 * exception from a builder, the handler receives the same SESSION_TIMED_OUT_ERROR_CODE and
	 * timeOutMssg pair.
	 */
	public void onFailure(Throwable throwable, int requestId, API_NAME apiName) {
		ErrorObject errorObject = new ErrorObject(IAppConstant.SESSION_TIMED_OUT_ERROR_CODE, IAppConstant.timeOutMssg);
		if (nordaVikApiResponseHandler != null) {
			nordaVikApiResponseHandler.onFailure(requestId, errorObject, apiName);
		}
	}

	public void onSuccess(String result, API_NAME apiName, int requestId) {
		// After the try block, a non-null err marks an error reply; otherwise output is delivered
		// as a success even when it is still null.
		ErrorObject err = null;
		ApiOutput output = null;

		// parse the response string into JSON Object
		try {
			// Malformed text makes the JSONObject constructor throw JSONException. The broad catch
			// below also takes any other exception raised in this block, including those from
			// buildOutput and the builders.
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when "st" is absent, so a reply without a status is reported
			// through onFailure as a timeout.
			String status = jsonObject.getString("st");

			// parse the response for error and create output object
			if (status.equals("1")) {
				// May yield null, either for an API with no case in the switch or when
				// createFromJson returns false. Both are still delivered through onSuccess, so
				// receivers must allow a null output.
				output = buildOutput(jsonObject, apiName);
			} else if (status.equals("3")) {
				// Status "3" and every other non-"1" status are handled the same way. For example,
				// {"st":"3","er":{"code":"X","message":"Y"}} gives ErrorObject("X","Y"). If "er"
				// or either of its keys is missing, getJSONObject or getString throws and the
				// caller sees the timeout error instead.
				JSONObject error = jsonObject.getJSONObject("er");
				err = new ErrorObject(error.getString("code"), error.getString("message"));
			} else {
				JSONObject error = jsonObject.getJSONObject("er");
				err = new ErrorObject(error.getString("code"), error.getString("message"));
			}
		} catch (Exception e) {
			// An answer that cannot be read is reported like a transport failure.
			onFailure(e, requestId, apiName);
			// The return stops the handler below from being called a second time after onFailure
			// has already reported.
			return;
		}

		// With no handler, success and error results alike are discarded without any trace.
		if (nordaVikApiResponseHandler != null) {
			if (err != null) {
				// check error code to autologout user if user authentication
				// fails
				if (err.getErrorCode().equalsIgnoreCase(IAppConstant.LOGIN_LOGOUT_ERROR_CODE)) {
					nordaVikApiResponseHandler.onLoginFailed(err);
				} else
					nordaVikApiResponseHandler.onFailure(requestId, err, apiName);
			} else
				nordaVikApiResponseHandler.onSuccess(requestId, output, apiName);
		}
	}

	/**
	 * Builds the output object for the given api; null if the api has no
	 * output or the json could not be parsed.
	 */
	private ApiOutput buildOutput(JSONObject json, API_NAME apiName) {
		// Stays null for any API name not listed below.
		ApiOutput apiOutput = null;
		// Switching on a null enum throws NullPointerException. Because this runs inside the try
		// in onSuccess, a null apiName ends up reported as the timeout error.
		switch (apiName) {
			case login: {
				apiOutput = buildLoginOutput(json);
				break;
			}
			case profile: {
				apiOutput = buildUserProfileOutput(json);
				break;
			}
			case updateBio: {
				// updateBio and updateBioBase never read the JSON and always give an
				// UpdateBioOutput built from an empty string.
				apiOutput = new UpdateBioOutput("");
				break;
			}
			case uploadImage: {
				apiOutput = buildUploadImageOutput(json);
				break;
			}
			case friend: {
				apiOutput = buildFriendsOutput(json);
				break;
			}

			// syncFriendUpdate falls through to syncFriend, so both are parsed by the same
			// FriendsOutput builder.
			case syncFriendUpdate:
			case syncFriend: {
				apiOutput = buildSyncFriendsOutput(json);
				break;
			}
			case notification: {
				apiOutput = buildNotificationOutput(json);
				break;
			}
			case updateWCStatus: {
				apiOutput = buildWCStatusUpdateOutput(json);
				break;
			}
			// profile, notificationProfile, searchFilter, nearMe, frindsOfFriends and
			// friendLocation all produce a ProfileOutput. Any change to that parser affects all
			// six.
			case notificationProfile: {
				apiOutput = buildUserProfileOutput(json);
				break;
			}
			case updateBioBase:
				apiOutput = new UpdateBioOutput("");
				break;
			case chatMakeCall:
			case makeCall: {
				apiOutput = buildMakeCallOutput(json);
				break;
			}
			case chatCallDetail:
			case callDetail:
				apiOutput = buildCallDetailOutput(json);
				break;
			// callAccept produces an AcceptCallOutput, while makeCall and chatMakeCall share
			// MakeCallOutput, and callDetail and chatCallDetail share CallDetailOutput.
			case callAccept:
				apiOutput = buildCallAcceptOutput(json);
				break;

			case callEnd:
				apiOutput = buildCallEndOutput(json);
				break;
			case searchFilter:
				apiOutput = buildUserProfileOutput(json);
				break;
			case nearMe:
				apiOutput = buildUserProfileOutput(json);
				break;
			// getNotyUpdates and updateNotySt both build a NotificationOutput. The notification
			// case above uses the separate GCMNotificationOutput.
			case getNotyUpdates:
				apiOutput = buildGetNotyUpdatesOutput(json);
				break;
			case inviteFriends:
				apiOutput = buildInviteFriendsOutput(json);
				break;
			case addFriend:
				// addFriend, reportUser, adsSubscription and unFriend create an empty output
				// without looking at the JSON, so they never return null.
				apiOutput = new AddFriendOutput();
				break;

			case updateFriendRequest: {
				apiOutput = buildUpdateFriendRequest(json);
				break;
			}

			case getImageChatUser:
				apiOutput = buildImageChatUserOutput(json);
				break;

			case frindsOfFriends:
				apiOutput = buildUserProfileOutput(json);
				break;
			case addtags:
				apiOutput = buildAddTagRequest(json);
				break;
			case getTags:
				apiOutput = buidGetTagRequest(json);
				break;
			case removeTags:
				apiOutput = buildRemoveTagRequest(json);
				break;

			case profileMatches:
				apiOutput = buildMatchesOutput(json);
				break;
			case trendingTags:
				apiOutput = buidTrendingTagsRequest(json);
				break;
			case reportUser:
				apiOutput = new ReportUserOutput();
				break;
			case friendLocation:
				apiOutput = buildUserProfileOutput(json);
				break;
			case adsSubscription:
				apiOutput = new AdsSubscriptionOutput();
				break;
			case termsAndCondition:
				apiOutput = buildTermsAndCondtionsOutput(json);
				break;
			case unFriend:
				apiOutput = new UnFriendOutput();
				break;
			case updateNotySt:
				apiOutput = buildGetNotyUpdatesOutput(json);
				break;
			// uploadImageBase reuses the uploadImage builder, so both yield an UploadImageOutput.
			case uploadImageBase:
				apiOutput = buildUploadImageOutput(json);
				break;
			case inviteBulkFriends:
				apiOutput = buildBulkInviteFriendsOutput(json);
				break;
			case helpVideoStatusUpdate:
				apiOutput = buildHelpVideoOutput(json);
				break;
			case conversationHistory:
				apiOutput = buildChatRecentOutput(json);
				break;
			case conversation:
				apiOutput = buildChatConversationOutput(json);
				break;
			case suggestionTags:
				apiOutput = buildSuggestionHintOutput(json);
				break;
			case changePwd:
				apiOutput = buildChangePasswordOutput(json);
				break;
			case forgotPwd:
				apiOutput = buildForgotPwdOutput(json);
				break;
			case signUp:
				apiOutput = buildSignUpOutput(json);
				break;
			case signUpComplete:
				apiOutput = buildSignUpCompleteOutput(json);
				break;
			case unjoinChat:
				apiOutput = buildUnjoinChatOutput(json);
				break;
			case getActiveRoom:
				apiOutput = buildGetActiveRoomOutput(json);
				break;
			case callReminder:
				apiOutput = this.buildCallReminderOutput(json);
				break;
			case rtcToken:
				apiOutput = buildRtcTokenInfoOutput(json);
				break;
			case fetchChatHistory:
				apiOutput = buildfetchChatHistoryOutput(json);
				break;
			case inviteContacts:
				apiOutput = buildInviteContactOutput(json);
				break;
			case bgApp:
				apiOutput = buildBgAppOutput(json);
				break;
			// Unlisted API names leave apiOutput null. They still count as successes when the
			// status is "1".
			default:
				break;

		}
		return apiOutput;
	}

	/**
	 * Like most builders below, this creates the output, lets createFromJson fill it from the
	 * whole reply object, and returns null when that call reports false.
	 */
	private ApiOutput buildBgAppOutput(JSONObject json) {
		BgAppOutput apiOutput = new BgAppOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildfetchChatHistoryOutput(JSONObject json) {
		FetchChatHistoryOutput apiOutput = new FetchChatHistoryOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildInviteContactOutput(JSONObject json) {
		InviteEmailContactOutput apiOutput = new InviteEmailContactOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	/**
	 * Behaves the same as the other builders. The final modifier has no effect on a private
	 * method.
	 */
	final private ApiOutput buildImageChatUserOutput(JSONObject json) {
		ImageChatUserOutput apiOutput = new ImageChatUserOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	final private ApiOutput buildTermsAndCondtionsOutput(JSONObject json) {
		TermsAndCondtionsOutput apiOutput = new TermsAndCondtionsOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	private ApiOutput buildRtcTokenInfoOutput(JSONObject json) {
		RtcTokenInfoOutput apiOutput = new RtcTokenInfoOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	/**
	 * Parses the callReminder reply into an ActiveCallReminderOutput, or returns null if
	 * createFromJson rejects the JSON.
	 */
	private ApiOutput buildCallReminderOutput(JSONObject json) {
		ActiveCallReminderOutput apiOutput = new ActiveCallReminderOutput();

		if (apiOutput.createFromJson(json)) {
			return apiOutput;

		} else
			return null;

	}

	private ApiOutput buildGetActiveRoomOutput(JSONObject json) {
		ActiveRoomOutput apiOutput = new ActiveRoomOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	private ApiOutput buildUnjoinChatOutput(JSONObject json) {
		UnjoinChatOutput apiOutput = new UnjoinChatOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;

	}

	private ApiOutput buildChangePasswordOutput(JSONObject json) {
		ChangePasswordOutput apiOutput = new ChangePasswordOutput();

		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;

	}

	/**
	 * Uses an early return instead of else; the result is the same, the filled output or null.
	 */
	private ApiOutput buildSignUpCompleteOutput(JSONObject json) {
		SignUpCompleteOutput apiOutput = new SignUpCompleteOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		}
		return null;
	}

	private ApiOutput buildSignUpOutput(JSONObject json) {
		SignUpOutput apiOutput = new SignUpOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		}

		return null;
	}

	private ApiOutput buildForgotPwdOutput(JSONObject json) {
		ForgotPasswordOutput apiOutput = new ForgotPasswordOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		}
		return null;

	}

	private ApiOutput buildChatConversationOutput(JSONObject json) {
		ChatConversationOutput apiOutput = new ChatConversationOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		}
		return null;
	}

	private ApiOutput buildChatRecentOutput(JSONObject json) {
		ChatRecentOutput apiOutput = new ChatRecentOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		}
		return null;
	}

	private ApiOutput buildSuggestionHintOutput(JSONObject json) {
		TagSuggestionHintOutput apiOutput = new TagSuggestionHintOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		}
		return null;
	}

	private ApiOutput buildHelpVideoOutput(JSONObject json) {
		HelpVideoOutput apiOutput = new HelpVideoOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	private ApiOutput buildMatchesOutput(JSONObject json) {
		MatchesOutput apiOutput = new MatchesOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	private ApiOutput buildUpdateFriendRequest(JSONObject json) {

		UpdateFriendRequestOutput apiOutput = new UpdateFriendRequestOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	private ApiOutput buildInviteFriendsOutput(JSONObject json) {

		InviteFriendsOutput apiOutput = new InviteFriendsOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildCallEndOutput(JSONObject json) {
		CallEndedOutput apiOutput = new CallEndedOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	/**
	 * Declared to return NotificationOutput rather than ApiOutput. It is shared by getNotyUpdates
	 * and updateNotySt.
	 */
	private NotificationOutput buildGetNotyUpdatesOutput(JSONObject json) {
		NotificationOutput notificationOutput = new NotificationOutput();
		if (notificationOutput.createFromJson(json))
			return notificationOutput;
		else
			return null;
	}

	private ApiOutput buildCallAcceptOutput(JSONObject json) {
		AcceptCallOutput apiOutput = new AcceptCallOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildCallDetailOutput(JSONObject json) {
		CallDetailOutput apiOutput = new CallDetailOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildMakeCallOutput(JSONObject json) {
		MakeCallOutput apiOutput = new MakeCallOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildWCStatusUpdateOutput(JSONObject json) {
		WCStatusOutput apiOutput = new WCStatusOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	/**
	 * Has the same body as buildFriendsOutput. The two are kept as separate methods, one for the
	 * friend case and one for the sync cases.
	 */
	private ApiOutput buildSyncFriendsOutput(JSONObject json) {
		FriendsOutput apiOutput = new FriendsOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildFriendsOutput(JSONObject json) {
		FriendsOutput apiOutput = new FriendsOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildUploadImageOutput(JSONObject json) {
		UploadImageOutput apiOutput = new UploadImageOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	/**
	 * The single ProfileOutput builder that six API names share. A false from createFromJson makes
	 * any of them succeed with a null output.
	 */
	private ApiOutput buildUserProfileOutput(JSONObject json) {
		ProfileOutput apiOutput = new ProfileOutput();
		if (apiOutput.createFromJson(json))
			return apiOutput;
		else
			return null;
	}

	private ApiOutput buildLoginOutput(JSONObject json) {
		LoginOutput apiOutput = new LoginOutput();
		if (apiOutput.createFromJson(json)) {
			return apiOutput;
		} else
			return null;
	}

	/**
	 * Builds a GCMNotificationOutput for the notification API, a different type from the
	 * NotificationOutput used for notification updates.
	 */
	private ApiOutput buildNotificationOutput(JSONObject json) {
		GCMNotificationOutput notificationOutput = new GCMNotificationOutput();
		if (notificationOutput.createFromJson(json))
			return notificationOutput;
		else
			return null;
	}

	/**
	 * Returns the concrete GetTagOutput, which buildOutput widens to ApiOutput. It returns null
	 * when parsing is rejected.
	 */
	private GetTagOutput buidGetTagRequest(JSONObject json) {
		GetTagOutput getTagOutput = new GetTagOutput();
		if (getTagOutput.createFromJson(json)) {
			return getTagOutput;
		}
		return null;
	}

	private AddTagsOutput buildAddTagRequest(JSONObject json) {
		AddTagsOutput output = new AddTagsOutput();
		if (output.createFromJson(json))
			return output;
		else
			return null;
	}

	/**
	 * Ignores the JSON and always returns a plain ApiOutput, so removeTags never yields null and
	 * carries no parsed data.
	 */
	private ApiOutput buildRemoveTagRequest(JSONObject json) {
		return new ApiOutput();
	}

	/**
	 * Fills a TrendingTagsOutput for the trendingTags API, returning null if createFromJson
	 * reports failure.
	 */
	private TrendingTagsOutput buidTrendingTagsRequest(JSONObject json) {
		TrendingTagsOutput trendingTagsOutput = new TrendingTagsOutput();
		if (trendingTagsOutput.createFromJson(json)) {
			return trendingTagsOutput;
		}
		return null;
	}

	private ApiOutput buildBulkInviteFriendsOutput(JSONObject json) {

		// Used by inviteBulkFriends; a false from createFromJson turns the success into a null
		// output.
		BulkInviteTwitterNordavikOutput bulkInviteFriendsOutput = new BulkInviteTwitterNordavikOutput();
		if (bulkInviteFriendsOutput.createFromJson(json))
			return bulkInviteFriendsOutput;
		else
			return null;
	}
}
