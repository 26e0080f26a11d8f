/*
 * Base of every screen. onCreate sets up the shared preference keeper, the image loader and the
 * analytics client, and builds the API handler, which forwards results to apiSuccessResult and
 * apiFailureResult for subclasses. The three-argument setContentView stacks header, body, footer,
 * a hidden side menu and two overlay layers in one FrameLayout. onClick routes their ids to
 * screens or toggles and leaves other ids to subclasses. Location, online status and logout each
 * combine a preference write, a service start or stop and an API call, in a set order.
 */
package com.syvolor.wecamandroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nordavik.webrtc.webrtcutil.AlgoTokAdapterService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.client.NordaVikApiResponseHandler;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.FriendsOutput;
import com.syvolor.wecamandroid.api.io.LogoutInput;
import com.syvolor.wecamandroid.api.io.ShareLocationInput;
import com.syvolor.wecamandroid.api.io.WCStatusInput;
import com.syvolor.wecamandroid.api.io.WCStatusOutput;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.GPlusFriend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.constant.MixPanelConstant;
import com.syvolor.wecamandroid.contentprovider.ContentProviderHelper;
import com.syvolor.wecamandroid.dao.ChatDao;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.location.LocationResult;
import com.syvolor.wecamandroid.location.LocationTrackerService;
import com.syvolor.wecamandroid.location.LocationUtil;
import com.syvolor.wecamandroid.services.SyncDbService;
import com.syvolor.wecamandroid.twitter.TwitterApp;
import com.syvolor.wecamandroid.util.NordaVikGcm;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.PushNotificationManager;
import com.syvolor.wecamandroid.util.Utils;
import com.garlador.nordavik.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Parent of every screen: preferences, API result plumbing, dialogs, the header/footer/side-menu
 * frame with its navigation, social sign-in helpers, session and location helpers.
 */
public class NordaVikBaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static and rewritten by every screen's onCreate.
	 */
	public static String appVersion;
	/**
	 * Shared by every screen, static helpers and services. Each onCreate replaces it with one
	 * bound to that activity.
	 */
	public static PreferenceKeeper keeper;
	/** Screen shot shown behind CallActivity. */
	public static Bitmap friendProfileBitmap;
	/** Set by startSyncDbService, cleared by SyncDbService when it is done. */
	public static volatile boolean isSyncDBProcessRunning;

	/** Dialog id of the "location services off" question (positive opens the settings). */
	private static final int LOCATION_SETTINGS_DIALOG_ID = 110;

	/**
	 * Flushed in onDestroy so queued events are sent before the screen goes.
	 */
	protected MixpanelAPI mixpanel;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions userImageUploadOptions;
	protected GoogleApiClient mGoogleApiClient;
	protected TwitterApp mTwitter;
	protected CallbackManager callbackManager;
	/**
	 * Any message sent to this handler runs onBackPressed on the main thread, whichever thread
	 * sent it.
	 */
	protected Handler backPressHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onBackPressed();
		}
	};

	/**
	 * Forwards API outcomes to this screen. logout leaves it null for the length of its own
	 * request.
	 */
	private NordaVikApiResponseHandler baseApiResponseHandler;
	/**
	 * At most one progress dialog per screen; showProgressBar does not stack a second one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The last alert from the one- or two-button helpers, dismissed in onDestroy if still showing.
	 */
	private Dialog dialog;
	/** Frame views; null on screens that use the one-argument setContentView. */
	private ViewGroup rootLayout, sideMenu;
	private FrameLayout outerView, topOuterView;
	/**
	 * Set by performFacebookLogin and cleared on the next activity result, so only that result
	 * reaches the callback manager.
	 */
	private boolean fbLoginPending;
	/**
	 * The status sent by the header toggle, written to preferences only when the server accepts
	 * it.
	 */
	private int requestedWcStatus;
	/**
	 * The last fix from manageStartSharingLocation; startSharingLocation stores and sends it.
	 */
	private Location location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each screen makes a new keeper bound to itself and puts it in the static field.
		keeper = new PreferenceKeeper(this);
		appVersion = Utils.getAppVersion(this);
		// The image loader is set up once per process; later screens reuse it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		imageLoader = ImageLoader.getInstance();
		// Placeholders cover loading, empty URI and failure, and images are kept on disk.
		userImageUploadOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_image)
				.showImageForEmptyUri(R.drawable.user_image)
				.showImageOnFail(R.drawable.user_image).cacheOnDisc(true)
				.considerExifParams(true).build();
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
		initializeBaseApiResponseHandler();
	}

	@Override
	protected void onDestroy() {
		mixpanel.flush();
		// Dismissing any dialog still showing means no dialog window outlives the activity.
		for (Dialog shown : new Dialog[] { progressDialog, dialog }) {
			if (shown != null && shown.isShowing()) {
				shown.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// An open side menu takes the back press first; only a closed menu lets the screen go
		// back.
		if (sideMenu != null && sideMenu.getVisibility() == View.VISIBLE) {
			hideSideMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a login started by performFacebookLogin is forwarded here.
		if (fbLoginPending && callbackManager != null) {
			fbLoginPending = false;
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*========================================================================================================
	 * 								API RESULTS
	 *=======================================================================================================*/

	protected void initializeBaseApiResponseHandler() {
		// updateWCStatus is applied before the subclass hook, so the hook already sees the new
		// status in preferences and in the header.
		baseApiResponseHandler = new NordaVikApiResponseHandler() {
			@Override
			public void onSuccess(int requestId, ApiOutput response, API_NAME type) {
				if (type == API_NAME.updateWCStatus) {
					keeper.setUserOnlineStatus(requestedWcStatus);
					updateStatusInHeader();
				}
				apiSuccessResult(requestId, response, type);
			}

			@Override
			public void onLoginFailed(ErrorObject errorObject) {
				// The session is no longer valid on the server.
				hideProgressBar();
				// The server's message is shown before logout leaves the screen.
				showToastMessage(errorObject.getErrorMessage(), false);
				logout();
			}

			@Override
			public void onFailure(int requestId, ErrorObject errorObject, API_NAME type) {
				// Failures add nothing here; the hook decides.
				apiFailureResult(requestId, errorObject, type);
			}
		};
	}

	public NordaVikApiResponseHandler getBaseApiResponseHandler() {
		return baseApiResponseHandler;
	}

	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		// The base only hides the progress dialog; subclasses call super and then act on the type.
		hideProgressBar();
	}

	public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
		hideProgressBar();
	}

	/*========================================================================================================
	 * 								DIALOGS, TOASTS, PROGRESS, KEYBOARD
	 *=======================================================================================================*/

	public void showProgressBar() {
		// Never shown on a finishing screen, and not shown again while one is already up.
		if (!isFinishing() && (progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.please_wait_txt));
		}
	}

	public void hideProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showSingleButtonDialog(String title, String message, String buttonText, final int id) {
		// No dialog on a finishing screen, since it could not be shown.
		if (isFinishing()) {
			return;
		}
		// It cannot be cancelled, so the only way out is the button, which reports its id.
		dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						singleButtonDialogClicked(id);
					}
				}).show();
	}

	protected void showDoubleButtonDialog(String title, String message, String positiveText, String negativeText, final int id) {
		if (isFinishing()) {
			return;
		}
		// The positive button reuses singleButtonDialogClicked, so one hook handles the positive
		// side of both dialog kinds.
		dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						singleButtonDialogClicked(id);
					}
				}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						negativeButtonDialogClicked(id);
					}
				}).show();
	}

	/** Positive button of both dialogs; the base owns only id 110. */
	protected void singleButtonDialogClicked(int id) {
		// This is the location dialog from checkAndManageLocationHandler, so its positive button
		// opens the system location settings.
		if (id == LOCATION_SETTINGS_DIALOG_ID) {
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	protected void negativeButtonDialogClicked(int id) {
	}

	public void showToastMessage(String msg, boolean flag) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToastMessage(String msg, boolean flag) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void hideKeyBoard() {
		// Does nothing when no view has focus.
		if (getCurrentFocus() != null) {
			hideSoftKeyboard(getCurrentFocus());
		}
	}

	protected void hideSoftKeyboard(View view) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void manageKeyBoardHide(int viewResId) {
		View view = findViewById(viewResId);
		if (view != null) {
			// Returns false so the touched view still handles the event after the keyboard closes.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyBoard();
					return false;
				}
			});
		}
	}

	protected void disableLayout(boolean enable, ViewGroup layout) {
		// Sets the enabled state of every descendant, depth first, to the enable argument; the
		// group itself is left unchanged.
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			child.setEnabled(enable);
			if (child instanceof ViewGroup) {
				disableLayout(enable, (ViewGroup) child);
			}
		}
	}

	protected void showSignUpAlert() {
		new AlertDialog.Builder(this).setMessage(R.string.sign_up_alert_msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The email is filled in only when the user signed in by email; otherwise
						// the extra is null.
						String email = keeper.getLoggedInMode() == IAppConstant.LoginType.email ? keeper.getEmail() : null;
						startActivity(new Intent(NordaVikBaseActivity.this, SignUpActivity.class).putExtra("enteredEmailId", email));
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	protected void showFriendRequestDialog() {
		final CheckBox dontShowAgain = new CheckBox(this);
		dontShowAgain.setText(R.string.dont_show_again_txt);
		new AlertDialog.Builder(this).setMessage(R.string.friend_request_dialog_msg).setView(dontShowAgain)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// A checked box stores false for friend-request-dialog-shown before the
						// hook runs; an unchecked box leaves the preference as it is.
						if (dontShowAgain.isChecked()) {
							keeper.setFriendRequestDialogShown(false);
						}
						sendFriendRequest();
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	/** Hook: the user confirmed the friend request dialog. */
	protected void sendFriendRequest() {
	}

	/*========================================================================================================
	 * 								FRAME: HEADER, BODY, FOOTER, SIDE MENU, OVERLAYS
	 *=======================================================================================================*/

	public void setContentView(int headerLayout, int bodyLayout, int footerLayout) {
		LayoutInflater inflater = getLayoutInflater();
		// Layer order follows add order: main content, then side menu, then outerView, then
		// topOuterView on top, so an overlay covers the menu and the screen.
		FrameLayout root = new FrameLayout(this);
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		// The header root must be a ViewGroup that already has at least one child, because the
		// side-menu header is inserted at index 1.
		ViewGroup header = (ViewGroup) inflater.inflate(headerLayout, main, false);
		// Availability, notifications and side-menu button follow the header's first view (the map icon).
		header.addView(inflater.inflate(R.layout.layout_side_menu_header, header, false), 1);
		main.addView(header);
		// Zero height with weight 1 lets the body take all the height that the header and footer
		// leave.
		main.addView(inflater.inflate(bodyLayout, main, false), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		main.addView(inflater.inflate(footerLayout, main, false));
		root.addView(main);
		// rootLayout is the header, body and footer column, which manageRootLayoutClick enables
		// and disables.
		rootLayout = main;
		sideMenu = (ViewGroup) inflater.inflate(R.layout.layout_side_menu, root, false);
		sideMenu.setVisibility(View.GONE);
		root.addView(sideMenu);
		outerView = new FrameLayout(this);
		topOuterView = new FrameLayout(this);
		root.addView(outerView);
		root.addView(topOuterView);
		outerView.setVisibility(View.GONE);
		topOuterView.setVisibility(View.GONE);
		// The side menu layout must contain all eight rows, or wiring them here throws.
		int[] rows = { R.id.side_menu_profile_row, R.id.side_menu_status_row, R.id.side_menu_tags_row, R.id.side_menu_social_accounts_row,
				R.id.side_menu_notifications_row, R.id.side_menu_trending_row, R.id.side_menu_about_us_row, R.id.side_menu_logout_row };
		for (int row : rows) {
			sideMenu.findViewById(row).setOnClickListener(this);
		}
		// The frame replaces the whole content view, so frame views exist only on screens that
		// call this three-argument form.
		super.setContentView(root);
	}

	protected void manageHeaderComponentClickListener() {
		// Call after setContentView, since the ids are looked up in the current layout; missing
		// ids are skipped.
		int[] ids = { R.id.layout_header_menu_imageview, R.id.layout_header_status_imageview, R.id.layout_header_map_imageview,
				R.id.layout_header_notification_imageview };
		setClickListener(ids);
		// The badge, map icon and status icon are refreshed from preferences each time the
		// listeners are wired.
		setNotificationCount(keeper.getNotificationCount());
		updateLocationInHeader();
		updateStatusInHeader();
	}

	protected void manageFooterComponentClickListener() {
		int[] ids = { R.id.layout_footer_friends_button, R.id.layout_footer_near_me_button, R.id.layout_footer_search_button,
				R.id.layout_footer_matches_button, R.id.layout_footer_recent_button };
		setClickListener(ids);
		manageFooterChatRecentCount(keeper.getNotificationCount_chat());
	}

	/**
	 * Ids missing from the layout are skipped, so a header or footer may leave out any of these
	 * buttons.
	 */
	private void setClickListener(int[] ids) {
		for (int id : ids) {
			View view = findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	/** Routes header, footer and side-menu clicks; every other id is left to the subclass. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_footer_friends_button:
			openTab(FriendsActivity.class, MixPanelConstant.FRIENDS_TAPPED);
			break;
		case R.id.layout_footer_near_me_button:
			// The stored mode picks the near-me view: 0 the list, 1 the map, any other value the
			// grid.
			int mode = keeper.getLastNearMeMode();
			openTab(mode == 0 ? NearMeListActivity.class : mode == 1 ? NearMeMapActivity.class : NearMeGridActivity.class,
					MixPanelConstant.NEAR_ME_TAPPED);
			break;
		case R.id.layout_footer_search_button:
			openTab(SearchFilterActivity.class, MixPanelConstant.SERACH_TAPPED);
			break;
		case R.id.layout_footer_matches_button:
			openTab(MatchesActivity.class, MixPanelConstant.MATCHES_TAPPED);
			break;
		case R.id.layout_footer_recent_button:
			openTab(ChatRecentsActivity.class, MixPanelConstant.RECENT_TAPPED);
			break;
		case R.id.layout_header_menu_imageview:
			if (sideMenu != null && sideMenu.getVisibility() == View.VISIBLE) {
				hideSideMenu();
			} else {
				showSideMenu();
			}
			break;
		case R.id.layout_header_status_imageview:
			mixpanel.track(MixPanelConstant.STATUS_TOGGLE_TAPPED, null);
			// Online (2) and offline (0) alternate; the header changes once the server accepts it.
			requestedWcStatus = keeper.getUserOnlineStatus() == 0 ? 2 : 0;
			NordaVikApiClient.getClient().get(this, 0, "updateWCStatus", false,
					new WCStatusInput(requestedWcStatus, keeper.getUserId(), keeper.getToken()), new WCStatusOutput(), API_NAME.updateWCStatus, true);
			break;
		case R.id.layout_header_map_imageview:
			mixpanel.track(MixPanelConstant.LOCATION_TOGGLE_TAPPED, null);
			// Location sharing toggles from the preference flag; turning it on may first ask to
			// open the location settings.
			if (keeper.isLocationEnabled()) {
				stopSharingLocation();
			} else {
				manageStartSharingLocation();
			}
			break;
		case R.id.layout_header_notification_imageview:
			openTab(NotificationsActivity.class, MixPanelConstant.NOTIFICATIONS_TAPPED);
			break;
		case R.id.side_menu_profile_row:
			openFromSideMenu(v, UserProfileActivity.class, MixPanelConstant.SIDE_MENU_PROFILE_TAPED);
			break;
		case R.id.side_menu_status_row:
			openFromSideMenu(v, ShareStatusActivity.class, null);
			break;
		case R.id.side_menu_tags_row:
			mixpanel.track(MixPanelConstant.SIDE_MENU_TAGS_TAPED, null);
			hideSideMenu();
			// The selected row is the current screen, so the tags screen opens only from other
			// screens.
			if (!v.isSelected()) {
				showTagsView();
			}
			break;
		case R.id.side_menu_social_accounts_row:
			openFromSideMenu(v, AddAccountActivity.class, MixPanelConstant.SIDE_MENU_SOCIAL_ACCOUNTS_TAPED);
			break;
		case R.id.side_menu_notifications_row:
			openFromSideMenu(v, NotificationsActivity.class, MixPanelConstant.SIDE_MENU_NOTIFICATIONS_TAPED);
			break;
		case R.id.side_menu_trending_row:
			openFromSideMenu(v, TrendingActivity.class, MixPanelConstant.SIDE_MENU_TRENDING_TAPED);
			break;
		case R.id.side_menu_about_us_row:
			openFromSideMenu(v, AboutUsActivity.class, MixPanelConstant.SIDE_MENU_ABOUT_TAPED);
			break;
		case R.id.side_menu_logout_row:
			mixpanel.track(MixPanelConstant.SIDE_MENU_LOGOUT_TAPED, null);
			// Logs out even offline; logout then skips only the server call.
			logout();
			break;
		default:
			break;
		}
	}

	private void openTab(Class<?> cls, String event) {
		mixpanel.track(event, null);
		// Clear-top with single-top brings an existing instance of the screen forward instead of
		// stacking a new one.
		startActivityWithClearTop(cls);
	}

	/** The row of the current screen (see setSideMenuNavOption) only closes the menu. */
	private void openFromSideMenu(View row, Class<?> cls, String event) {
		// A null event sends nothing; the status row passes null.
		if (event != null) {
			mixpanel.track(event, null);
		}
		hideSideMenu();
		// The menu closes in both cases; only another screen's row starts an activity.
		if (!row.isSelected()) {
			startActivityWithClearTop(cls);
		}
	}

	protected void setSideMenuNavOption(IAppConstant.SideMenuNavOptions option) {
		int row;
		// The mapping covers profile, tags, social accounts, notifications and trending; any other
		// option marks the about-us row.
		switch (option) {
		case userprofile:
			row = R.id.side_menu_profile_row;
			break;
		case tags:
			row = R.id.side_menu_tags_row;
			break;
		case socialaccounts:
			row = R.id.side_menu_social_accounts_row;
			break;
		case notifications:
			row = R.id.side_menu_notifications_row;
			break;
		case trending:
			row = R.id.side_menu_trending_row;
			break;
		default:
			row = R.id.side_menu_about_us_row;
			break;
		}
		View view = findViewById(row);
		// Screens without the side menu frame have no row, so nothing is marked.
		if (view != null) {
			view.setSelected(true);
		}
	}

	protected void showSideMenu() {
		if (sideMenu == null) {
			return;
		}
		((TextView) sideMenu.findViewById(R.id.side_menu_user_name_textview)).setText(keeper.getUserName());
		((TextView) sideMenu.findViewById(R.id.side_menu_status_row)).setText(keeper.getUserStatusText());
		// Name, status, picture and badge are read from preferences on each opening, so they show
		// changes made elsewhere.
		imageLoader.displayImage(keeper.getUserImageId(), (ImageView) sideMenu.findViewById(R.id.side_menu_user_imageview), userImageUploadOptions);
		setNotificationCount(keeper.getNotificationCount());
		sideMenu.setVisibility(View.VISIBLE);
		// Slides in from one menu width to the left.
		slideSideMenu(-1, 0);
	}

	protected void hideSideMenu() {
		if (sideMenu != null && sideMenu.getVisibility() == View.VISIBLE) {
			// Slides toward one menu width to the left while the menu is set to GONE.
			slideSideMenu(0, -1);
			sideMenu.setVisibility(View.GONE);
		}
	}

	private void slideSideMenu(float from, float to) {
		// Offsets are fractions of the menu's own width on the x axis only; each slide lasts 250
		// ms.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, 0, 0, 0, 0);
		slide.setDuration(250);
		sideMenu.startAnimation(slide);
	}

	protected void manageSideMenuLayoutClick(boolean enabled) {
		// No-op on screens built without the frame.
		if (sideMenu != null) {
			disableLayout(enabled, sideMenu);
		}
	}

	protected void manageRootLayoutClick(boolean enabled) {
		// No-op on screens built without the frame.
		if (rootLayout != null) {
			disableLayout(enabled, rootLayout);
		}
	}

	protected void inflatedTopOuterView(int layoutResId) {
		// Needs the frame from the three-argument setContentView; the layer holds one layout at a
		// time.
		topOuterView.removeAllViews();
		getLayoutInflater().inflate(layoutResId, topOuterView, true);
		topOuterView.setVisibility(View.VISIBLE);
	}

	protected void hideTopOuterView() {
		if (topOuterView != null) {
			topOuterView.removeAllViews();
			topOuterView.setVisibility(View.GONE);
			// Closing a tutorial step at any point gives the screen and the side menu back.
			manageRootLayoutClick(true);
			manageSideMenuLayoutClick(true);
		}
	}

	protected void hideOuterView() {
		if (outerView != null) {
			outerView.removeAllViews();
			outerView.setVisibility(View.GONE);
		}
	}

	protected void showCallPopUpScreen() {
		// Needs the frame; the pop-up replaces whatever outerView held, and the hook fills it once
		// it is inflated.
		outerView.removeAllViews();
		getLayoutInflater().inflate(R.layout.activity_call_pop_up, outerView, true);
		outerView.setVisibility(View.VISIBLE);
		manageCallPopUpScreenControls();
	}

	/** Hook: fill the call pop-up's views. */
	protected void manageCallPopUpScreenControls() {
	}

	protected void showLargeImageView(String imageUrl) {
		if (outerView == null) {
			return;
		}
		// A black full-layer image that closes the layer when tapped.
		ImageView image = new ImageView(this);
		image.setBackgroundColor(0xFF000000);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOuterView();
			}
		});
		outerView.removeAllViews();
		outerView.addView(image);
		outerView.setVisibility(View.VISIBLE);
		imageLoader.displayImage(imageUrl, image, userImageUploadOptions);
	}

	protected void showTagsView() {
		startActivityWithClearTop(TagsActivity.class);
	}

	protected void setNotificationCount(int count) {
		// The header badge and the side-menu badge always show the same count.
		setBadge(R.id.layout_header_notification_count_textview, count);
		setBadge(R.id.side_menu_notification_count_textview, count);
	}

	public void manageFooterChatRecentCount(int count) {
		TextView recent = (TextView) findViewById(R.id.layout_footer_recent_button);
		if (recent == null) {
			return;
		}
		// The tab keeps its own label in the tag and shows the unread count after it.
		if (recent.getTag() == null) {
			recent.setTag(recent.getText());
		}
		// For example, a tab labelled "Recent" shows "Recent (3)" for a count of 3 and plain
		// "Recent" for 0 or less.
		recent.setText(count > 0 ? recent.getTag() + " (" + count + ")" : (CharSequence) recent.getTag());
	}

	private void setBadge(int id, int count) {
		TextView badge = (TextView) findViewById(id);
		if (badge != null) {
			badge.setText(String.valueOf(count));
			// A count of zero or less hides the badge.
			badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	protected void updateLocationInHeader() {
		ImageView map = (ImageView) findViewById(R.id.layout_header_map_imageview);
		if (map == null) {
			return;
		}
		// The layout's own image is the "off" icon.
		if (map.getTag() == null) {
			// The original drawable is saved on the first call, so it can be restored after the
			// active icon has replaced it.
			map.setTag(map.getDrawable());
		}
		if (keeper.isLocationEnabled()) {
			map.setImageResource(R.drawable.location_active_selector);
		} else {
			map.setImageDrawable((Drawable) map.getTag());
		}
	}

	private void updateStatusInHeader() {
		ImageView status = (ImageView) findViewById(R.id.layout_header_status_imageview);
		if (status != null) {
			int ws = keeper.getUserOnlineStatus();
			// 0 shows offline, 1 online for friends, and any other value online.
			status.setImageResource(ws == 0 ? R.drawable.user_offline_btn : ws == 1 ? R.drawable.user_online_for_friends_btn : R.drawable.user_online_btn);
		}
	}

	/** Hook: the base changed profile data. */
	protected void refreshView() {
	}

	/** Hook: the base changed the friend table. */
	protected void refereshFriendsView() {
	}

	/** Hook of SearchFilterFriendTagsAdapter. */
	public void removeItem(int tagId, int position) {
	}

	/*========================================================================================================
	 * 								NAVIGATION
	 *=======================================================================================================*/

	public void startActivity(Class<?> cls) {
		// The one-argument and two-argument forms start the screen with a plain intent and no
		// flags.
		startActivity(new Intent(this, cls));
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(new Intent(this, cls).putExtras(extras));
	}

	protected void startActivityWithClearTop(Class<?> cls) {
		// Single-top with clear-top reuses an instance already on the stack and drops the screens
		// above it.
		startActivity(new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}

	protected void startActivityWithCleartopAndNewTask(Class<?> cls) {
		// Clearing the task makes the new screen the only one, so back cannot return to a screen
		// from before.
		startActivity(new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	public void startActivityWithIntent(Intent intent) {
		// Same as startActivity(intent).
		startActivity(intent);
	}

	public void startNewActivityWithIntent(Intent intent) {
		// Same as startActivity(intent); no flags are added.
		startActivity(intent);
	}

	/*========================================================================================================
	 * 								SOCIAL NETWORKS
	 *=======================================================================================================*/

	protected void initializeFacebook() {
		// The SDK is initialised on every call, but the callback manager is made once per
		// activity.
		FacebookSdk.sdkInitialize(getApplicationContext());
		if (callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
	}

	/** The callback fires once per login even when the result is forwarded twice. */
	protected void performFacebookLogin(final NordaVikFacebookCallBack callBack) {
		initializeFacebook();
		// Set before the login starts, so the result that onActivityResult receives is forwarded
		// to the callback manager.
		fbLoginPending = true;
		// Registered again on every call, on the shared LoginManager.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			private boolean done;

			@Override
			public void onSuccess(LoginResult loginResult) {
				if (!done) {
					done = true;
					callBack.onSuccess(loginResult);
				}
			}

			@Override
			public void onCancel() {
				if (!done) {
					done = true;
					callBack.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				if (!done) {
					done = true;
					callBack.onError(error);
				}
			}
		});
		// Asks only for the public profile and the email.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
	}

	protected boolean checkPlayServices() {
		return new NordaVikGcm(this).checkPlayServices();
	}

	protected void logoutFromFacebook() {
		initializeFacebook();
		LoginManager.getInstance().logOut();
	}

	protected void logoutFromGPlus() {
		// Only a connected client clears the default account and disconnects; otherwise nothing
		// happens.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	protected void logoutFromTwitter() {
		if (mTwitter == null) {
			// Without a live instance, one is built from the stored keys just to reset the stored
			// token.
			HashMap<String, String> twitterMap = IAppConstant.twitter_Constants();
			mTwitter = new TwitterApp(this, twitterMap.get("CONSUMER_KEY"), twitterMap.get("CONSUMER_SECRET"));
		}
		mTwitter.resetAccessToken();
		// The reference is dropped, so the next Twitter use builds a new instance.
		mTwitter = null;
	}

	protected void logoutFromAllTheSNAccounts() {
		// Facebook, then Google+, then Twitter; each step stands on its own.
		logoutFromFacebook();
		logoutFromGPlus();
		logoutFromTwitter();
	}

	protected void postOnGPlusToFriend(int requestCode, String message, ArrayList<GPlusFriend> friends) {
		List<Person> recipients = new ArrayList<Person>();
		for (GPlusFriend friend : friends) {
			recipients.add(PlusShare.createPerson(friend.getId(), friend.getName()));
		}
		// The share result comes back through onActivityResult with this requestCode.
		startActivityForResult(new PlusShare.Builder(this).setType("text/plain").setText(message).setRecipients(recipients).getIntent(), requestCode);
	}

	/*========================================================================================================
	 * 								SESSION AND DATA
	 *=======================================================================================================*/

	protected void logout() {
		// The server is told only when the user is logged in and online; the local steps below
		// always run.
		if (keeper.isLoggedIn() && isNetworkAvailable()) {
			// The reply is not awaited: without a handler it is dropped, so an auth error cannot log out again.
			NordaVikApiResponseHandler handler = baseApiResponseHandler;
			// The request goes out while the handler is null.
			baseApiResponseHandler = null;
			NordaVikApiClient.getClient().get(this, 0, "logout", false,
					new LogoutInput(getDeviceId_2(), keeper.getUserId(), keeper.getToken()), new ApiOutput(), API_NAME.logout, true);
			baseApiResponseHandler = handler;
		}
		// Local sign-out order: flag, call and location services, social accounts, then the
		// notifications and their map.
		keeper.setLoggedIn(false);
		stopService(new Intent(this, AlgoTokAdapterService.class));
		stopService(new Intent(this, LocationTrackerService.class));
		logoutFromAllTheSNAccounts();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
		PushNotificationManager.hashMapNoti.clear();
		// A stored login mode leads to the login-again screen, no mode to the first login screen;
		// the new task replaces every open screen.
		startActivityWithCleartopAndNewTask(keeper.getLoggedInMode() != null ? LoginBackAgainActivity.class : LoginAnimationActivity.class);
		finish();
	}

	protected void clearAllSavedDb() {
		// Clears friends, chats, both chat content-provider tables, and the flag that marks recent
		// chats as cached.
		FriendDao.getInstance().deleteExistingDbData(this);
		ChatDao.getInstance().deleteExistingDbData(this);
		ContentProviderHelper.getInstance(this).deleteData(ContentProviderHelper.Uris.URI_CHAT_RECENT, null, null);
		ContentProviderHelper.getInstance(this).deleteData(ContentProviderHelper.Uris.URI_CHAT_MESSAGE, null, null);
		keeper.setChatRecentDataCached(false);
	}

	protected void manageFriendDb(FriendsOutput output) {
		// A null sync result changes nothing and does not call the refresh hook.
		if (output == null) {
			return;
		}
		saveFriendSync(this, keeper, output);
		refereshFriendsView();
	}

	/** Applies a friend sync to the friend table and keeps its sync time; SyncDbService uses it too. */
	public static void saveFriendSync(Context context, PreferenceKeeper prefs, FriendsOutput output) {
		// Adds go first, then updates, then deletes. The sync time is saved last, so it moves
		// forward only after all three ran.
		FriendDao.getInstance().addFriend(output.getAddedfriends(), context);
		FriendDao.getInstance().updatedFriend(output.getUpdatedfriends(), context);
		FriendDao.getInstance().deletFriend(output.getDeletedFriendIds(), context);
		prefs.setLastFriendSyncTime(output.getLastLoginTime());
	}

	protected void updateFriend(Friend friend) {
		// Only an existing row is updated; an unknown friend is never inserted.
		if (FriendDao.getInstance().isContactExistInDB(friend, this)) {
			FriendDao.getInstance().updateFriend(friend, this);
		}
	}

	/** The own profile as a Friend (profile API); token and email stay as stored. */
	protected void saveUserProfileInPref(Friend profile) {
		saveProfileInPref(keeper, profile);
		// A missing date of birth keeps the stored one.
		if (profile.getDob() != null) {
			keeper.setDoB(profile.getDob());
		}
		// Only 0 turns location sharing off; any other value turns it on.
		if (profile.getShareLoc() == 0) {
			keeper.setLocationDisabled();
		} else {
			keeper.setLocationEnabled();
		}
		keeper.setAdsSubscription(profile.getAds());
		keeper.setNewUserTagsList(profile.getTags());
		// A null tag list gives a count of 0.
		keeper.setTagCount(profile.getTags() == null ? 0 : profile.getTags().size());
	}

	/** The profile fields a push of the own profile refreshes too (SyncFriendsService). */
	public static void saveProfileInPref(PreferenceKeeper prefs, Friend profile) {
		prefs.setUserAge(profile.getAge());
		prefs.setUserGender(profile.getSx());
		prefs.setUserId(profile.getuId());
		prefs.setUserImageId(profile.getImg());
		prefs.setUserInterest(profile.getInst());
		prefs.setUserLocation(profile.getLoc());
		prefs.setUserName(profile.getNm());
		prefs.setUserOnlineStatus(profile.getWs());
		prefs.setUserRelationshipStatus(profile.getRels());
		prefs.setUserStatusText(profile.getBio());
	}

	protected void startSyncDbService() {
		// The flag is set before the service starts, so a check right after this call already sees
		// the sync as running.
		isSyncDBProcessRunning = true;
		startService(new Intent(this, SyncDbService.class));
	}

	/** fsts: the friend sync time to sync from (0 = full sync). */
	protected void startSyncDbService(int fsts) {
		// Same as the form above, with the sync time as the "fsts" extra.
		isSyncDBProcessRunning = true;
		startService(new Intent(this, SyncDbService.class).putExtra("fsts", fsts));
	}

	protected void startAlgotokAdapterService() {
		// Passes the stored rtc token and device id as "rtc_token" and "device_id".
		startService(new Intent(this, AlgoTokAdapterService.class).putExtra("rtc_token", keeper.getRtcToken())
				.putExtra("device_id", keeper.getWcDsId()));
	}

	/** No live room id is kept across app restarts, so there is nothing to resume. */
	protected void isRoomPresent() {
	}

	/*========================================================================================================
	 * 								UTILITIES
	 *=======================================================================================================*/

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one that is not connected, gives false.
		return info != null && info.isConnected();
	}

	/** ANDROID_ID, else an id made once and kept. */
	protected String getDeviceId_2() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// An empty ANDROID_ID falls back to a random UUID. It is saved in the "device"
		// preferences, so later calls return the same value.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = getSharedPreferences("device", MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	protected String getMd5Encrptd(String plain) {
		try {
			// The digest of the UTF-8 bytes read as a positive number. %032x pads it to 32 hex
			// digits, so a digest that starts with 0x0a gives "0a…" rather than "a…".
			byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure becomes an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	/** Non-ASCII characters (emoji and the like) become \\uXXXX escapes. */
	protected String repalceStringWithUniCode(String text) {
		StringBuilder builder = new StringBuilder();
		if (text != null) {
			for (char c : text.toCharArray()) {
				builder.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
			}
		}
		return builder.toString();
	}

	public int getScreenWidth() {
		// Width in pixels of the current display metrics.
		return getResources().getDisplayMetrics().widthPixels;
	}

	protected Bitmap getCurrentViewInDrawable() {
		View view = getWindow().getDecorView();
		// Each side is at least 1 pixel, because an unlaid-out view reports 0 and a zero-size
		// bitmap cannot be created.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/*========================================================================================================
	 * 								LOCATION
	 *=======================================================================================================*/

	protected boolean checkAndManageLocationHandler() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Either GPS or the network provider is enough; with both off, the user is asked to open
		// the settings and false is returned.
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		showDoubleButtonDialog("", getString(R.string.location_services_off_msg), getString(R.string.settings_txt), getString(R.string.no),
				LOCATION_SETTINGS_DIALOG_ID);
		return false;
	}

	protected void manageStartSharingLocation() {
		if (checkAndManageLocationHandler()) {
			// Nothing happens until a fix arrives; a null fix leaves sharing off.
			new LocationUtil().getLocation(this, new LocationResult() {
				@Override
				public void gotLocation(Location fix) {
					if (fix != null) {
						location = fix;
						startSharingLocation();
					}
				}
			});
		}
	}

	protected void startSharingLocation() {
		// The preference, the tracker service, the header icon and the stored location change
		// before the server hears of it.
		keeper.setLocationEnabled();
		startService(new Intent(this, LocationTrackerService.class));
		updateLocationInHeader();
		keeper.setUserLocation(location);
		shareLocation(1, location);
	}

	private void stopSharingLocation() {
		keeper.setLocationDisabled();
		stopService(new Intent(this, LocationTrackerService.class));
		updateLocationInHeader();
		// Sends 0 with the last stored location, since no new fix is taken.
		shareLocation(0, keeper.getUserLocationInLatLng());
	}

	private void shareLocation(int shareLoc, Location at) {
		// Always request id 0 under API_NAME.shareLoc; 1 turns sharing on, 0 turns it off.
		NordaVikApiClient.getClient().get(this, 0, "shareLocation", false,
				new ShareLocationInput(keeper.getToken(), keeper.getUserId(), shareLoc, at.getLatitude(), at.getLongitude()), new ApiOutput(),
				API_NAME.shareLoc, true);
	}

	/** Asks for a place name, looks it up and writes the picked place into the EditText with that id. */
	protected void showLocationSearchDialog(final int editTextResId) {
		final EditText query = new EditText(this);
		query.setHint(R.string.location_search_hint);
		new AlertDialog.Builder(this).setView(query).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.search_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The query is trimmed before the search.
						searchLocation(query.getText().toString().trim(), editTextResId);
					}
				}).show();
	}

	private void searchLocation(final String text, final int editTextResId) {
		new AsyncTask<Void, Void, String[]>() {
			@Override
			protected String[] doInBackground(Void... params) {
				List<String> places = new ArrayList<String>();
				try {
					// Asks the geocoder for up to five matches, off the main thread.
					for (Address address : new Geocoder(NordaVikBaseActivity.this).getFromLocationName(text, 5)) {
						List<String> parts = new ArrayList<String>();
						// Empty parts are skipped and duplicates dropped. For example, an address
						// with no locality gives "admin area, country".
						for (String part : new String[] { address.getLocality(), address.getAdminArea(), address.getCountryName() }) {
							if (!TextUtils.isEmpty(part)) {
								parts.add(part);
							}
						}
						if (!parts.isEmpty() && !places.contains(TextUtils.join(", ", parts))) {
							places.add(TextUtils.join(", ", parts));
						}
					}
				} catch (Exception e) {
					// A geocoder failure leaves the list as it stands, which usually means empty
					// and so the toast below.
					e.printStackTrace();
				}
				return places.toArray(new String[places.size()]);
			}

			@Override
			protected void onPostExecute(final String[] places) {
				// The result is dropped if the screen is finishing.
				if (isFinishing()) {
					return;
				}
				if (places.length == 0) {
					showToastMessage(getString(R.string.no_location_found_msg), false);
					return;
				}
				// The picked place is written into the EditText, which must exist in the current
				// layout, and then passed to the hook.
				new AlertDialog.Builder(NordaVikBaseActivity.this).setItems(places, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						((EditText) findViewById(editTextResId)).setText(places[which]);
						checkIfLocationIsSelected(places[which]);
					}
				}).show();
			}
		}.execute();
	}

	/** Hook: a place was picked in the location search dialog. */
	protected void checkIfLocationIsSelected(String location) {
	}
}
