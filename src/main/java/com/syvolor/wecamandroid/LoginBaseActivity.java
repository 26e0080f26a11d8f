/*
 * Base sign-in activity that starts Facebook, Google+, Twitter or email login and hands each
 * success to a hook method that is empty here and filled in by subclasses. Failures hide the
 * progress bar and show a message. The Google+ path is integrateGPlus, which builds the client if
 * needed and connects. onConnected then starts a background token fetch. Resolution and consent
 * screens come back through onActivityResult, which reconnects and so retries the fetch. After a
 * server login, saveUserProfileInPref and saveSnAccountInfo copy the response into keeper
 * preferences, and a change of user wipes the local database and image caches.
 */
package com.syvolor.wecamandroid;

import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.LoginInput;
import com.syvolor.wecamandroid.api.io.LoginOutput;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.bo.UserProfile;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.twitter.TwitterApp;
import com.syvolor.wecamandroid.twitter.TwitterSession;
import com.syvolor.wecamandroid.util.PushNotificationManager;
import com.garlador.nordavik.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import twitter4j.User;

public class LoginBaseActivity extends NordaVikBaseActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code for the resolution screens started by onConnectionFailed.
	 * AUTH_CODE_REQUEST_CODE below marks the consent screen started by a recoverable token error.
	 * Both are matched in onActivityResult.
	 */
	private static final int RC_SIGN_IN = 0;
	public static final int AUTH_CODE_REQUEST_CODE = 1;

	/**
	 * True while a resolution screen is open, so onConnectionFailed does not start a second one;
	 * cleared when the RC_SIGN_IN result arrives or the intent cannot be sent.
	 */
	private boolean mIntentInProgress;

	HideProgressBar handler = new HideProgressBar();
	/**
	 * Set by doEmailLogin from its LoginInput; empty until an email login is made.
	 */
	protected String currentLoggedInUserId = "";

	/**
	 * Success goes to the doFbLogin hook; cancel and error both hide the progress bar, and error
	 * also shows the exception message.
	 */
	NordaVikFacebookCallBack nordaVikFacebookCallBack = new NordaVikFacebookCallBack() {

		@Override
		public void onSuccess(LoginResult loginResult) {
			doFbLogin(loginResult);

		}

		@Override
		public void onCancel() {
			hideProgressBar();
		}

		@Override
		public void onError(FacebookException exception) {
			hideProgressBar();
			showToastMessage(getString(R.string.login_failed) + exception.getMessage(), false);
		}
	};

	protected void integrateFb() {
		// When offline, a one-button dialog is shown instead of starting the login.
		if (isNetworkAvailable()) {
			performFacebookLogin(nordaVikFacebookCallBack);
		} else {
			showSingleButtonDialog("", getString(R.string.network_unavailable),
					getString(R.string.ok), 1);
		}
	}

	protected void integrateGPlus() {
		// If checkPlayServices returns false, nothing further happens.
		if (checkPlayServices())
		{
			showProgressBar();

			if (isNetworkAvailable()) {
				
				if (mGoogleApiClient == null) {
					initializGPlus();
				}
				// Disconnecting first forces a fresh connection, so onConnected runs again even if
				// the client was already connected.
				if (mGoogleApiClient.isConnected())
					mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			} else {
				showSingleButtonDialog("", getString(R.string.network_unavailable),
						getString(R.string.ok), 1);
			}
		}
	}

	protected void doFbLogin(LoginResult loginResult) {

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {

		// Consent was granted, so reconnect; onConnected then retries the token fetch. A non-OK
		// consent result does nothing.
		if (requestCode == AUTH_CODE_REQUEST_CODE && responseCode == RESULT_OK) {
			if (mGoogleApiClient.isConnected())
				mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		} else if (requestCode == RC_SIGN_IN) {
			mIntentInProgress = false;

			// Reconnect only when the user resolved the problem and no connection attempt is
			// already running.
			if (responseCode == RESULT_OK && !mGoogleApiClient.isConnecting()) {

				mGoogleApiClient.connect();
			}
		}
		// Called last so that the base class also receives every result, including those not
		// handled here.
		super.onActivityResult(requestCode, responseCode, intent);
	}

	protected void doGPlusLogin(String token, String userid) {

	}

	protected void doTwitterLogin() {

	}

	/**
	 * Registers this activity as both connection listener and failure listener, with the Plus API
	 * and its login and profile scopes; it does not connect.
	 */
	private void initializGPlus() {
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE).build();
	}

	protected void integrateTwitter() {
		if (isNetworkAvailable()) {

			// The Twitter app is built once, with the consumer key and secret from the constants
			// map, and then reused.
			if (mTwitter == null) {
				HashMap<String, String> twitterMap = IAppConstant.twitter_Constants();
				mTwitter = new TwitterApp(this, twitterMap.get("CONSUMER_KEY"),
						twitterMap.get("CONSUMER_SECRET"));
			}
			mTwitter.login(twLoginListener);
		} else {
			showSingleButtonDialog("", getString(R.string.network_unavailable),
					getString(R.string.ok), 1);
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		
		integrateGooglePlusApi();
	}

	public void integrateGooglePlusApi() {
		new IntegrateGooglePlusApiAsyc().execute();
	}

	/**
	 * Runs getToken off the main thread because the call blocks; onPostExecute then runs on the UI
	 * thread.
	 */
	private class IntegrateGooglePlusApiAsyc extends AsyncTask<Void, Void, String> {
		// A network or non-recoverable auth failure of the token fetch, shown by onPostExecute.
		private Exception error;

		@Override
		protected String doInBackground(Void... params) {
			String token = null;
			// The "oauth2:" prefix followed by space-separated scopes asks getToken for an OAuth2
			// access token covering all of them.
			String scopes = "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email";
			try {

				token = GoogleAuthUtil.getToken(LoginBaseActivity.this,
						Plus.AccountApi.getAccountName(mGoogleApiClient), scopes);
			}
			catch (IOException e) {
				error = e;
			}

			catch (UserRecoverableAuthException e) {
				// Opens the consent screen. error stays null, so onPostExecute does nothing, and
				// the retry comes through onActivityResult with AUTH_CODE_REQUEST_CODE.
				token = null;
				startActivityForResult(e.getIntent(), AUTH_CODE_REQUEST_CODE);
			} catch (GoogleAuthException e) {
				error = e;
			}

			catch (Exception e) {
				// Other exceptions are only printed; error stays null, so no message is shown.
				e.printStackTrace();
			}
			return token;
		}

		@Override
		protected void onPostExecute(String token) {
			// A null or empty token ends the Google+ flow here without calling doGPlusLogin; a
			// failed fetch also hides the progress bar and tells the user.
			if (token != null && !token.isEmpty()) {
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				// With no current person, the flow stops silently and the progress bar stays
				// shown.
				if (currentPerson != null) {
					String userid = currentPerson.getId();

					doGPlusLogin(token, userid);
				}
			} else if (error != null) {
				hideProgressBar();
				showToastMessage(getString(R.string.login_failed) + error.getMessage(), false);
			}

		}

	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// Reconnects at once after a suspension, which leads to onConnected and a new token fetch.
		mGoogleApiClient.connect();

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		// Only one resolution runs at a time; a failure with no resolution ends the sign-in.
		hideProgressBar();
		if (!mIntentInProgress && connectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				// The result returns to onActivityResult with RC_SIGN_IN.
				connectionResult.startResolutionForResult(LoginBaseActivity.this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. Return to the
				// default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}

	}

	/**
	 * Each network flag is stored as 1 only when the server value is exactly 1; any other value,
	 * for example 2, is stored as 0.
	 */
	protected void saveSnAccountInfo(LoginOutput output) {
		if (output.getUserProfile().getSn().getGplus() == 1) {
			keeper.setHasGPlus(1);
		} else {
			keeper.setHasGPlus(0);
		}
		if (output.getUserProfile().getSn().getTwittr() == 1) {
			keeper.setHasTwitter(1);
		} else {
			keeper.setHasTwitter(0);
		}

		if (output.getUserProfile().getSn().getFb() == 1) {
			keeper.setHasFb(1);
		} else {
			keeper.setHasFb(0);
		}
	}
	
	

	protected void saveUserProfileInPref(UserProfile userProfile) {
		keeper.setUserAge(userProfile.getAge());
		keeper.setUserGender(userProfile.getSx());
		keeper.setUserId(userProfile.getuId());
		keeper.setUserImageId(userProfile.getImg());
		keeper.setUserInterest(userProfile.getInst());
		keeper.setUserLocation(userProfile.getLoc());
		keeper.setUserName(userProfile.getNm());
		keeper.setUserOnlineStatus(userProfile.getWs());
		keeper.setUserRelationshipStatus(userProfile.getRels());
		keeper.setUserStatusText(userProfile.getBio());
		keeper.setToken(userProfile.getToken());
		keeper.setDoB(userProfile.getDob());
		keeper.setAllAddedAccounts(userProfile.getSn());
		keeper.setNotificationCount(userProfile.getNcnt());
		keeper.setNotificationCount_chat(userProfile.getTncnt());
		// An empty token from the response leaves the previously stored RTC token in place.
		if (!TextUtils.isEmpty(userProfile.getRtcToken())) {
			keeper.setRtcToken(userProfile.getRtcToken());
		}

		keeper.setLiveIntvl(userProfile.getLiveIntvl());
		keeper.setWcDSID(userProfile.getWcDsId());
		
		int sharedLoc = userProfile.getShareLoc();
		// shareLoc 0 disables location sharing; any other value enables it.
		if(sharedLoc == 0) {
			keeper.setLocationDisabled();
		}else {
			keeper.setLocationEnabled();
		}
		

		// A different user id than the last login wipes per-user data. setUserId above must run
		// before this block, because the new last id is read back from keeper.
		long lastUserId = keeper.getLastUserId();
		if (lastUserId != (userProfile.getuId())) {

			// delete database
			clearAllSavedDb();
			// reset state for the newly logged-in user
			keeper.setLastUserId(keeper.getUserId());
			// A sync time of 0 and an empty GCM id make the new user start friend sync and push
			// registration from scratch.
			keeper.setLastFriendSyncTime(0L);
			keeper.setLastGcmId("");
			keeper.setFirstTime(true);
			keeper.setFriendRequestDialogShown(true);
			PushNotificationManager.hashMapNoti.clear();
			//clear Cache
			clearAllImageCacheData();
			
		}
		keeper.setAdsSubscription(userProfile.getAds());
		
		//save the tags
		
		keeper.setNewUserTagsList(userProfile.getTags());
		
		
		// The tag count is 0 when the profile has no tag list.
		List<Tag> tagList = userProfile.getTags();
		int counnt = 0;
		if(tagList != null) {
			counnt = tagList.size();
		}
		
		
		keeper.setTagCount(counnt);
		
		keeper.setEmail(userProfile.getEmail());
	}

	
	
	private void clearAllImageCacheData() {
		
		
		try {
			// Clearing the memory and disc caches runs on a separate thread so that disc deletion
			// does not block the caller.
			new Thread() {
				@Override
				public void run() {
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
				};
				
			}.start();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private TwitterApp.TwLoginListener twLoginListener = new TwitterApp.TwLoginListener() {

		@Override
		public void onComplete(TwitterSession s, User user) {
			doTwitterLogin();
		}

		@Override
		public void onError(String reason) {

			Log.e("Login base activity", "twitter login failed:" + reason);

			// These two reasons are shown as a cancellation; every other reason is shown as a
			// failure.
			if (reason.equalsIgnoreCase("Failed opening authorization page")
					|| reason.equalsIgnoreCase("Error getting request token")) {
				showToastMessage(getString(R.string.twitter_login_cancelled_msg), false);
			} else {
				showToastMessage(getString(R.string.twitter_login_failed_msg), false);
			}

			hideProgressBar();

			// This reason also drops the Twitter instance, so the next integrateTwitter builds a
			// new one, and returns to the login animation screen.
			if (reason.equalsIgnoreCase("activity has finished")) {
				mTwitter = null;
				startActivityWithClearTop(LoginAnimationActivity.class);
				finish();

			}

		}
	};

	/**
	 * Each message it receives hides the progress bar on the thread that created the handler.
	 */
	class HideProgressBar extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressBar();
		}
	}

	public void doEmailLogin(String emailId, String password, NordaVikBaseActivity activity,
			NordaVikApiClient apiClient) {
		showProgressBar();
		// Email mode is recorded before the request is sent, so later code sees the login type.
		keeper.setLoggedInMode(IAppConstant.LoginType.email);
		LoginInput loginInput = new LoginInput(emailId, password);
		LoginOutput loginOutput = new LoginOutput();
		apiClient.post(activity, 1, "login", false, loginInput, loginOutput,
				API_NAME.login);
		// Read right after the post call, from the input object that was sent.
		currentLoggedInUserId = loginInput.getUserId();

	}

}
