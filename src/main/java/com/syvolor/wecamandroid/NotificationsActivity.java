/*
 * Runs the notification list screen. Each onStart clears the list and asks the server for a page
 * of up to 50 notifications. Every server reply comes back through apiSuccessResult or
 * apiFailureResult and is dispatched on API_NAME. A page reply appends rows, stores the unread
 * count, refreshes the badge and decides whether scrolling may load more. Accept, reject,
 * clear-all and call requests use the same client. Fields such as actionNotification,
 * invitationActionInput and notification remember the row being acted on until its reply arrives.
 * Friends accepted here are collected so that pressing back can start a database sync.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.syvolor.wecamandroid.adapter.NotificationAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ClearAllNotificationInput;
import com.syvolor.wecamandroid.api.io.MakeCallInput;
import com.syvolor.wecamandroid.api.io.MakeCallOutput;
import com.syvolor.wecamandroid.api.io.NotificationData;
import com.syvolor.wecamandroid.api.io.NotificationInput;
import com.syvolor.wecamandroid.api.io.NotificationOutput;
import com.syvolor.wecamandroid.api.io.UpdateFriendRequestInput;
import com.syvolor.wecamandroid.api.io.UpdateFriendRequestOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.bo.Notification;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.services.BedgeUtil;
import com.syvolor.wecamandroid.util.FooterSelectionSource;
import com.syvolor.wecamandroid.util.FwdEndlessScrollListener;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

/** This class holds all logic related to notification list screen. */
public class NotificationsActivity extends NordaVikBaseActivity {

	/**
	 * Start offset sent with each page request; onLoadMore advances it by 50, which matches the
	 * page size passed to NotificationInput.
	 */
	private int next = 0;
	/**
	 * Rows shown by the list; pages are appended here, and onStart empties it before reloading.
	 */
	private List<Notification> notificatios;
	private NotificationAdapter notificationAdapter;

	private ListView notificatiosList;
	private Button clearAllButton;
	/**
	 * Set after each loaded page: true only when the page held at least 50 entries, so while it is
	 * false, scrolling to the end requests nothing.
	 */
	private boolean isLoadMore;
	/**
	 * Row whose friend request is being accepted or rejected; the updateFriendRequest success
	 * branch reads it to record the friend and remove the row.
	 */
	private Notification actionNotification;
	/**
	 * Comma-separated user ids of friends accepted on this screen; a non-empty value makes back
	 * press start the database sync.
	 */
	private String acceptedFriendIds = "";
	/**
	 * Last friend-request update sent; its action id (1 accept, 2 reject) picks the message shown
	 * in both the success and the failure callback.
	 */
	private UpdateFriendRequestInput invitationActionInput;
	private NordaVikApiClient caller;
	private RelativeLayout topRelativeLayout;
	/**
	 * Row the last call was placed from; the makeCall success branch reads the callee's name,
	 * location, status and image from it.
	 */
	private Notification notification;
	/**
	 * Broadcast sent just before the call screen opens, and only when the server accepted the
	 * call.
	 */
	private Intent startRingIntent;
	

	/** Initialize required components. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_header, R.layout.activity_notificatios, R.layout.layout_footer);
		manageHeaderComponentClickListener();
		manageFooterComponentClickListener();
		initializeUI();
		initializeListener();
		startRingIntent = new Intent(IAppConstant.getStartRingBroadCastAction());
	}

	/** Create request & send it to server to fetch notifications data. */
	private void getNotificatios() {
		// Requests up to 50 entries starting at offset next; the reply is handled in
		// apiSuccessResult under getNotyUpdates.
		NotificationInput input = new NotificationInput(0, keeper.getToken(), keeper.getUserId(), next, 50);
		caller.get(this, 1, "getNotyUpdates", false, input, new NotificationOutput(), API_NAME.getNotyUpdates, true);
	}

	/** Append the given notifications to the list & refresh the adapter. */
	private void setNotificatios(List<Notification> notificationBOList) {
		// Appends in place when a list already exists; the adapter is built once, on first data,
		// and after that it is only notified.
		if (notificatios != null) notificatios.addAll(notificationBOList);
		else notificatios = notificationBOList;

		if (notificationAdapter == null) {
			notificationAdapter = new NotificationAdapter(this, notificatios, imageLoader);
			notificatiosList.setAdapter(notificationAdapter);
		} else notificationAdapter.notifyDataSetChanged();

	}

	/** Find required UI components & apply required configuration. */
	private void initializeUI() {

		notificatios = new ArrayList<Notification>();
		notificatiosList = (ListView) findViewById(R.id.activity_notificatios_list);
		clearAllButton = (Button) findViewById(R.id.activity_notificatios_clearall);
		clearAllButton.setTypeface(Utils.getTypeface(IAppConstant.FontFace.AlteHaas, this));
		topRelativeLayout = (RelativeLayout) findViewById(R.id.activity_notificatios_topLayout);
		// The clear-all bar starts hidden and is shown only after loaded rows include one that
		// shouldClearAllBeVisible accepts.
		manageTopView(false);

		clearAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation uses dialog id 116, which singleButtonDialogClicked maps to
				// clearAllNotification.
				showDoubleButtonDialog("", NotificationsActivity.this.getString(R.string.clear_all_notification_text),
						NotificationsActivity.this.getString(R.string.yes), NotificationsActivity.this.getString(R.string.no), 116);
				mixpanel.track("Notifications Screen - Clear All Tapped ", null);
			}
		});

		notificatiosList.setFastScrollEnabled(true);
	}

	/** Add listeners on UI components. */
	private void initializeListener() {
		// Only fetches when isLoadMore is true, meaning the previous page came back full.
		notificatiosList.setOnScrollListener(new FwdEndlessScrollListener(25) {
			@Override
			public void onLoadMore(final int page, final int totalItemsCount) {
				if (isLoadMore) {
					next = next + 50;
					getNotificatios();
				}
			}
		});
		notificatiosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Notification notification = notificatios.get(position);
				// Type 4 rows open the help video with their id and seen status; every other type
				// opens the sender's friend profile.
				if (notification.getNtype() == 4) {
					callHelpVideoPlayerActivity(notification.getDtl(), notification.getVideoUrl(), notification.getNid(), notification.getSst());
				} else callUserProfileActivity(notification);
			}
		});
	}

	/** Call HelpVideoPlayer Activity with details of help. */
	public void callHelpVideoPlayerActivity(Friend currentFriend, String videoUrl, long nId, int seenStatus) {
		Intent i = new Intent(this, HelpVideoPlayerActivity.class);
		i.putExtra("friend", currentFriend);
		i.putExtra("video_url", videoUrl);
		i.putExtra("notificationId", nId);
		i.putExtra("seenStatus", seenStatus);
		startActivityWithIntent(i);
	}

	/** Call UserProfile Activity with details of user. */
	public void callUserProfileActivity(final Notification notification) {
		Friend currentFriend = notification.getDtl();
		Intent i = new Intent(this, FriendProfileActivity.class);
		i.putExtra("friend", currentFriend);
		i.putExtra("footer_selection_enum", FooterSelectionSource.friends);
		startNewActivityWithIntent(i);
	}

	@Override
	public void apiSuccessResult(int requestId, ApiOutput output, API_NAME type) {
		super.apiSuccessResult(requestId, output, type);
		hideProgressBar();
		switch (type) {
			// Hides the overlay and captures the current view first. A reply whose cs equals "OK",
			// ignoring case, rings and opens the call screen. Any other cs shows csMsg as a toast.
			// A null call result does nothing further.
			case makeCall:
				hideOuterView();
				friendProfileBitmap = getCurrentViewInDrawable();
				MakeCall makeCall = ((MakeCallOutput)output).getMakeCall();
				if (makeCall != null) {
					if (makeCall.getCs().equalsIgnoreCase("OK")) {
						sendBroadcast(startRingIntent);
						Bundle extras = new Bundle();
						// The callee's details come from the row saved by makeCall, because this
						// reply is handled later and carries only the call data.
						makeCall.setuId(notification.getDtl().getuId());
						extras.putParcelable("makeCall", makeCall);
						extras.putString("friendName", notification.getDtl().getNm());
						extras.putString("friendAddress", notification.getDtl().getLoc());
						extras.putInt("friend_status", notification.getDtl().getWs());
						extras.putBoolean("isFriend", notification.getDtl().getIsFriend() == 1);
						extras.putString("friend_img", notification.getDtl().getImg());
						Intent intent = new Intent(NotificationsActivity.this, CallActivity.class);
						intent.putExtras(extras);
						startActivityWithIntent(intent);
						mixpanel.track("Make Call - Success", null);
					} else {
						String errorMessage = makeCall.getCsMsg();
						Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
						mixpanel.track("Make Call - Failure", null);
					}
				}
				break;
			case getNotyUpdates:
				NotificationData notificationData = ((NotificationOutput) output).getNotificationData();
				// An empty page shows the no-notifications message and sets the stored and
				// displayed counts to zero instead of appending.
				if (!notificationData.getNots().isEmpty()) {
					manageTopView(shouldClearAllBeVisible(notificationData.getNots()));
					setNotificatios(notificationData.getNots());

					// Save notification count to preferences.
					PreferenceKeeper pKeeper = new PreferenceKeeper(this);
					// ncnt is the server's count, narrowed to int, then stored in preferences and
					// shown on the badge.
					pKeeper.setNotificationCount((int) notificationData.getNcnt());
					// setCount to bedge bar
					setNotificationCount((int) notificationData.getNcnt());

					// update app bedge
					BedgeUtil.bedgeUpdate(this);

					// A full page of 50 allows another load; a page of 37, for example, means the
					// end was reached.
					if (notificationData.getNots().size() < 50) isLoadMore = false;
					else isLoadMore = true;
					// The server-supplied sync time is kept for later syncs.
					keeper.setLastNotificationSyncTime(notificationData.getSt());
				} else {
					showToastMessage(getString(R.string.no_notifications_msg), false);
					manageTopView(shouldClearAllBeVisible(notificationData.getNots()));

					keeper.setNotificationCount(0);
					setNotificationCount(0);
				}
				break;
			case updateNotySt:
				// The local list is emptied first and then refilled with whatever the clear-all
				// reply returns, so rows the server still sends reappear.
				clearAllNotificationBOFromList();
				NotificationData updatedNotificationData = ((NotificationOutput)output).getNotificationData();

				// Save notification count to preferences.
				PreferenceKeeper pKeeper = new PreferenceKeeper(this);
				pKeeper.setNotificationCount((int) updatedNotificationData.getNcnt());

				// setCount to bedge bar
				setNotificationCount((int) updatedNotificationData.getNcnt());

				// update app bedge
				BedgeUtil.bedgeUpdate(this);

				// Count and badge are updated before this check, so they change even when the
				// reply holds no rows.
				if (!updatedNotificationData.getNots().isEmpty()) {
					manageTopView(shouldClearAllBeVisible(updatedNotificationData.getNots()));
					setNotificatios(updatedNotificationData.getNots());
					if (updatedNotificationData.getNots().size() < 50) isLoadMore = false;
					else isLoadMore = true;
					keeper.setLastNotificationSyncTime(updatedNotificationData.getSt());
				} else {
					manageTopView(false);
					showToastMessage(getString(R.string.no_notifications_msg), false);
				}
				break;
			case updateFriendRequest:
				UpdateFriendRequestOutput updateFriendRequestOutput = (UpdateFriendRequestOutput) output;
				// rs 1 marks success. Only an accept adds the friend's id: starting from "",
				// accepting 12 and then 34 gives "12,34".
				if (updateFriendRequestOutput.getRs() == 1) {
					if (invitationActionInput.getInvitationActionId() == 1) {
						if (acceptedFriendIds.trim().length() > 0) acceptedFriendIds = acceptedFriendIds + ",";
						acceptedFriendIds = acceptedFriendIds + actionNotification.getDtl().getuId();
						showToastMessage(getString(R.string.friend_request_accepted_msg), true);
					}
				}
				// The row is removed whether or not rs is 1.
				clearNotificationBOFromList(actionNotification);
				break;

		}
	}

	/** Remove the given notification from the list. */
	private void clearNotificationBOFromList(Notification notificationBO) {
		// Without an adapter nothing has been shown, so there is nothing to remove. Any exception
		// from the list update is printed and swallowed. The clear-all bar is then recomputed from
		// the remaining rows.
		if (notificationAdapter != null) {
			try {
				List<Notification> notificationBOList = notificationAdapter.getNotificatios();
				notificationBOList.remove(notificationBO);
				notificationAdapter.notifyDataSetChanged();
				if (notificationBOList.size() > 0) manageTopView(shouldClearAllBeVisible(notificationBOList));
				else manageTopView(shouldClearAllBeVisible(notificationBOList));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Clear all notifications from the list. */
	private void clearAllNotificationBOFromList() {
		// The server refill that follows relies on this emptied list; failures are printed and
		// swallowed.
		if (notificationAdapter != null) {
			try {
				List<Notification> notificationBOList = notificationAdapter.getNotificatios();
				notificationBOList.clear();
				notificationAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void apiFailureResult(int requestId, ErrorObject error, API_NAME type) {
		super.apiFailureResult(requestId, error, type);
		hideProgressBar();
		// Failed page loads and failed clear-all requests share one dialog that shows the server's
		// error message.
		switch (type) {
			case makeCall:
				hideOuterView();
				showToastMessage(getString(R.string.call_api_failed_msg), false);
				mixpanel.track("Make Call - Failure", null);
				break;
			case getNotyUpdates:
			case updateNotySt:
				showSingleButtonDialog("", error.getErrorMessage(), getString(R.string.ok), -1);
				break;
			case updateFriendRequest:
				// Only action ids 1 and 2 have a message; any other id fails silently.
				if (invitationActionInput.getInvitationActionId() == 1) {
					showToastMessage(getString(R.string.cant_accept_friend_request_msg), true);
				} else if (invitationActionInput.getInvitationActionId() == 2) {
					showToastMessage(getString(R.string.cant_reject_friend_request_msg), true);
				}
				break;
		}
	}

	/** This method is used to accepte friend request of user. */
	public void callAcceptRequest(final Notification notification) {
		// The row is stored before the request so that either callback can find it.
		actionNotification = notification;
		showProgressBar();
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		// Action id 1 means accept; the notification id identifies the request to the server.
		invitationActionInput = new UpdateFriendRequestInput(keeper.getToken(), keeper.getUserId(), 1, notification.getNid());
		caller.post(this, 1, "updateFrndRqst", false, invitationActionInput, new UpdateFriendRequestOutput(), API_NAME.updateFriendRequest);
	}

	/** This method is used to reject friend request of user. */
	public void callRejectRequest(final Notification notification) {
		actionNotification = notification;
		showProgressBar();
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		// Same request as accept, with action id 2 meaning reject.
		invitationActionInput = new UpdateFriendRequestInput(keeper.getToken(), keeper.getUserId(), 2, notification.getNid());
		caller.post(this, 1, "updateFrndRqst", false, invitationActionInput, new UpdateFriendRequestOutput(), API_NAME.updateFriendRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The sync starts only when at least one request was accepted on this screen.
		if (acceptedFriendIds.trim().length() > 0) startSyncDbService(0);
	}

	/** Start the analytics session & fetch notifications from the start. */
	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session, which onStop ends.
		FlurryAgent.onStartSession(this, IAppConstant.FLURRY_API_KEY);
		setSideMenuNavOption(IAppConstant.SideMenuNavOptions.notifications);
		// The client and response handler are set up on every start, before the first request uses
		// them.
		caller = NordaVikApiClient.getClient();
		initializeBaseApiResponseHandler();

		showProgressBar();
		// Every return to the screen reloads from the start; the list is emptied first so that
		// pages appended by setNotificatios are not added twice, and the list view is told.
		if (notificatios != null) notificatios.clear();
		if (notificationAdapter != null) notificationAdapter.notifyDataSetChanged();
		next =  0;
		getNotificatios();
		next++;
	}

	/** onStop life cycle method for getting session duration. */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void singleButtonDialogClicked(int id) {
		// Id 116 is the clear-all confirmation; every other id goes to the base handler.
		if (id == 116) clearAllNotification();
		else super.singleButtonDialogClicked(id);
	}

	/** Create request to clear all notifications from list. */
	private void clearAllNotification() {
		ClearAllNotificationInput input = new ClearAllNotificationInput(1, keeper.getUserId(), keeper.getToken());
		// The reply comes back as updateNotySt, which empties and refills the list.
		caller.get(this, 1, "updateNotySt", false, input, new NotificationOutput(), API_NAME.updateNotySt, true);
	}

	private void manageTopView(boolean shouldBeVisible) {
		// GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
		if (shouldBeVisible) topRelativeLayout.setVisibility(View.VISIBLE);
		else topRelativeLayout.setVisibility(View.GONE);
	}

	/** This method returns true if the list contains a notification whose type is not 1. */
	private boolean shouldClearAllBeVisible(List<Notification> notificationList) {
		// Stops at the first row whose type is not 1. Types 1, 1, 4 give true; all type 1 or an
		// empty list give false.
		boolean shouldClearAllBeVisible = false;
		for (Notification notificationBOO : notificationList) {
			if (notificationBOO.getNtype() != 1) {
				shouldClearAllBeVisible = true;
				break;
			}
		}
		return shouldClearAllBeVisible;
	}

	/** User click on call image then make call. */
	public void makeCall(Notification n) {
		// Saved before the request so that the makeCall success branch can read the callee's
		// details.
		notification = n;
		showProgressBar();
		PreferenceKeeper keeper = new PreferenceKeeper(this);
		MakeCallInput input = new MakeCallInput(keeper.getUserId(), " ", getDeviceId_2(), keeper.getToken(), "true", n.getDtl().getuId(), keeper.getUserName(), n.getDtl().getNm());
		// The reply is handled under makeCall in apiSuccessResult or apiFailureResult.
		caller.get(this, 1, "wccCall", false, input, new MakeCallOutput(), API_NAME.makeCall, true);

	}

	/**
	 * Sends the given event name to mixpanel with no properties.
	 */
	public void sendEventToMixPanel(String trackingEvent) {
		mixpanel.track(trackingEvent, null);
	}
}
