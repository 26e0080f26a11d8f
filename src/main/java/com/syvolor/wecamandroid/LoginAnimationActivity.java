/*
 * Runs the login screen. If preferences already mark a user as logged in, it re-sends the push id
 * only when that id has changed, then jumps to the profile screen; otherwise it wires up the
 * social and email login controls and animates between the two social-button rows and the email
 * form row. Each login path records its login mode in the PreferenceKeeper, posts a "login"
 * request through the shared NordaVikApiClient and remembers the submitted user id; the outcome
 * comes back through apiSuccessResult or apiFailureResult. keeper and caller are created in
 * checkUserAlreadyLogin, which onCreate runs, so every handler depends on that having happened
 * first.
 */
package com.syvolor.wecamandroid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.GCMNotificationInput;
import com.syvolor.wecamandroid.api.io.GCMNotificationOutput;
import com.syvolor.wecamandroid.api.io.LoginInput;
import com.syvolor.wecamandroid.api.io.LoginOutput;
import com.syvolor.wecamandroid.bo.UserProfile;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.constant.IAppConstant.LoginType;
import com.syvolor.wecamandroid.exceptions.ErrorObject;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.NordaVikGcm;
import com.uservoice.uservoicesdk.UserVoice;
import com.garlador.nordavik.R;

public class LoginAnimationActivity extends LoginBaseActivity {
	private RelativeLayout rootLayout;

	private LinearLayout firstLinearLayout;
	private LinearLayout secondLinearLayout;

	private LinearLayout thirdLinearLayout;
	private NordaVikApiClient caller;

	private Button fbLogin;
	private Button emailLogin;
	private ImageView backImageView;
	private Button gPlusLogin;
	private Button twitterLogin;
	private PreferenceKeeper keeper;
	private TextView needHelpTextView;
	private TextView remeberMeTextView;
	
	private TextView loginTextView;
	
	private String tag="LoginMainActivity";

	/**
	 * Handles replies from the shared client; only the login reply does any work, and other types
	 * such as the notification post just hide the progress bar.
	 */
	@Override
	public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
		hideProgressBar();
		switch (type) {
		case login:
			LoginOutput outObj = (LoginOutput) output;
			UserProfile userProfile = outObj.getUserProfile();
			// A status code of 0 is treated as a deactivated account: a message is shown and the
			// session is logged out, and nothing from the reply is stored.
			if (userProfile.getStatusCode() == 0) {
				showToastMessage(getResources().getString(R.string.account_deactivated_msg), false);
				logout();
			} else {
				saveSnAccountInfo(outObj);
				saveUserProfileInPref(userProfile);
				callNotificationCall();
				startSyncDbService();
				// currentLoggedInUserId was set by the doFbLogin, doTwitterLogin or doGPlusLogin
				// method that posted this request; it is saved as the last user name and then
				// cleared.
				keeper.setLastLoggedInUName(currentLoggedInUserId);
				currentLoggedInUserId = "";
				// Only a terms flag of 1 sets the logged-in flag, so a user sent to the terms
				// screen is not yet marked logged in, and this activity will show the login
				// controls again on its next start.
				if (outObj.getUserProfile().gettAndc() == 1) {
					keeper.setLoggedIn(true);
					startActivityWithClearTop(FriendsActivity.class);
					startAlgotokAdapterService();
				} else {
					startActivityWithClearTop(TermsAndConditionsActivity.class);
				}
				finish();	
			}
			// Runs for both branches above, including the deactivated case.
			updateLocationInHeader();
			// The event name comes from the mode stored before the request was posted; modes not
			// listed here track nothing.
			switch (keeper.getLoggedInMode()) {
			case facebook:
				mixpanel.track("FB Login Success", null);
				break;
			case googlePlus:
				mixpanel.track("G+ Login Success", null);
				break;
			case twitter:
				mixpanel.track("TW Login Success", null);
				break;
			case linkdn:
				mixpanel.track("LI Login Success", null);
				break;
			case email:
				mixpanel.track("Email Login Success", null);
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the notification input from the device id and the push id, user id and token held in
	 * preferences. The push id is stored as the last sent id before the post, and checkLastGcmId
	 * compares against that value.
	 */
	private void callNotificationCall() {
		PreferenceKeeper pref = new PreferenceKeeper(this);
		GCMNotificationInput notifyIp = new GCMNotificationInput(1,
				getDeviceId_2(), pref.getGcmId(), pref.getUserId(),
				pref.getToken());
		pref.setLastGcmId(pref.getGcmId());
		caller.post(this, 1, "notification", false, notifyIp,
				new GCMNotificationOutput(), API_NAME.notification);
	}

	@Override
	public void apiFailureResult(int reqId, ErrorObject errorObj,
			API_NAME reqName) {
		// The parent handler runs first, then the progress bar shown by the login methods is
		// hidden.
		super.apiFailureResult(reqId, errorObj, reqName);
		hideProgressBar();
		switch (reqName) {
		case login:
			// A failure message equal to this marker opens the sign-up prompt instead of showing
			// the message text.
			if (errorObj.getErrorMessage().equals("SHOW_SIGNUP_ERROR_ALERT")) {
				showSignUpAlert();
			} else {
				showSingleButtonDialog("", errorObj.getErrorMessage(),
						getString(R.string.ok), -1);
			}
			switch (keeper.getLoggedInMode()) {
			case facebook:
				mixpanel.track("FB Login Failure", null);
				break;
			case googlePlus:
				mixpanel.track("G+ Login Failure", null);
				break;
			case twitter:
				mixpanel.track("TW Login Failure", null);
				break;
			case linkdn:
				mixpanel.track("LI Login Failure", null);
				break;
			case email:
				mixpanel.track("Email Login Failure", null);
				break;

			default:
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for a push id before the layout is set, and only when the Play Services check
		// passes.
		setUpGCM(this);
		setContentView(R.layout.activity_login_animation);
		checkUserAlreadyLogin();
	}

	/**
	 * Does two separate things. After 600 ms, and only when the group is the third row, it swaps
	 * visibility: entering shows the form row and hides both button rows, and exiting does the
	 * reverse. Right away it replaces the group's layout animation with one built from
	 * animationId. Example: the email button shrinks rows one and two, expands row three, and 600
	 * ms later rows one and two are gone.
	 */
	private void startAnimation(final ViewGroup viewGroup,
			final boolean isExit, int animationId) {
		viewGroup.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (viewGroup == thirdLinearLayout) {
					if (!isExit) {
						viewGroup.setVisibility(View.VISIBLE);
						firstLinearLayout.setVisibility(View.GONE);
						secondLinearLayout.setVisibility(View.GONE);
					} else {
						firstLinearLayout.setVisibility(View.VISIBLE);
						secondLinearLayout.setVisibility(View.VISIBLE);
						thirdLinearLayout.setVisibility(View.GONE);
					}
				}
			}
		}, 600);

		Animation anim;
		if (animationId != 0) {
			anim = AnimationUtils.loadAnimation(this, animationId);
		} else {
			// An id of 0, as passed from onWindowFocusChanged, gives an empty Animation subclass
			// that applies no transformation, so the children replay without visible movement.
			anim = new Animation() {
			};
		}

		// Cancels the per-child animations of the previous controller, so a transition still
		// running from an earlier tap does not keep playing under the new one.
		LayoutAnimationController controller = viewGroup.getLayoutAnimation();
		if (controller != null) {
			viewGroup.clearAnimation();
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View view = viewGroup.getChildAt(i);
				view.clearAnimation();
				controller.getAnimationForView(view).cancel();
			}
		}

		viewGroup.setLayoutAnimation(null);
		controller = new LayoutAnimationController(anim);
		// Each child starts 0.2 of the animation duration after the one before it. Exiting groups
		// animate from the first child and entering groups from the last.
		controller.setDelay(0.2f);
		controller.setOrder(isExit ? LayoutAnimationController.ORDER_NORMAL
				: LayoutAnimationController.ORDER_REVERSE);
		viewGroup.setLayoutAnimation(controller);
		controller.start();
	}

	/**
	 * Must run before any listener fires because it creates keeper and caller. The logged-in path
	 * skips view setup and the Google client entirely.
	 */
	private void checkUserAlreadyLogin() {
		keeper = new PreferenceKeeper(this);
		caller = NordaVikApiClient.getClient();
		if (keeper.isLoggedIn()) {
			checkLastGcmId();
			startActivityWithClearTop(UserProfileActivity.class);
			finish();
		} else {
			initViewControls();
			initializeBaseApiResponseHandler();
			initializeFacebook();
			initViewControls();
			initializGPlus();
			checkForRememberMe();
		}
	}

	private void checkLastGcmId() {
		keeper = new PreferenceKeeper(this);
		// The push id is compared case-insensitively and re-sent only when it differs from the
		// last one sent.
		if (!keeper.getGcmId().equalsIgnoreCase(keeper.getLastGcmId())) {
			callNotificationCall();
		}
	}

	/**
	 * Looks up the views and attaches all click listeners. The button rows and the email form row
	 * live in the same layout and are switched only through startAnimation.
	 */
	private void initViewControls() {
		rootLayout = (RelativeLayout) findViewById(R.id.activity_login_screen_layout);
		needHelpTextView = (TextView) findViewById(R.id.activity_login_need_help_textview);
		firstLinearLayout = (LinearLayout) findViewById(R.id.activity_home_login_first_row_layout);
		secondLinearLayout = (LinearLayout) findViewById(R.id.activity_home_login_second_row_layout);
		thirdLinearLayout = (LinearLayout) findViewById(R.id.activity_home_login_third_row_layout);
		fbLogin = (Button) findViewById(R.id.activity_home_signInFb_button);
		emailLogin = (Button) findViewById(R.id.activity_home_singInemail_button);
		backImageView = (ImageView) findViewById(R.id.activity_login_back_imgview);
		loginTextView=(TextView)findViewById(R.id.activity_login_login_signup_with_textview);
		// Reverses the email transition: row three exits while rows one and two come back, and the
		// heading text returns to the general prompt.
		backImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAnimation(thirdLinearLayout, true,
						R.anim.animation_left_to_right_shrink);
				startAnimation(firstLinearLayout, false,
						R.anim.animation_left_to_right_expand);
				startAnimation(secondLinearLayout, false,
						R.anim.animation_left_to_right_expand);
				loginTextView.setText(getString(R.string.login_signup_with_txt));
				backImageView.setVisibility(View.INVISIBLE);
			}
		});

		emailLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startAnimation(firstLinearLayout, true,
						R.anim.animation_right_to_left_shrink);
				startAnimation(secondLinearLayout, true,
						R.anim.animation_right_to_left_shrink);
				startAnimation(thirdLinearLayout, false,
						R.anim.animation_right_to_left_expand);
				loginTextView.setText(getString(R.string.login_signup_with_email_txt));
				backImageView.setVisibility(View.VISIBLE);
			}
		});
		needHelpTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The help event is tracked whether or not the network is available.
				if (isNetworkAvailable()) {
					UserVoice.launchUserVoice(LoginAnimationActivity.this);
				} else {
					showSingleButtonDialog("",
							IAppConstant.internetNotAvailable,
							getString(R.string.ok), 300);
				}
				mixpanel.track("Need Help Taped", null);
			}
		});
		fbLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable()) {
					// Re-checks the stored flag so that a session already marked logged in goes
					// straight to the profile screen instead of starting a new login.
					if (keeper.isLoggedIn()) {
						startActivityWithClearTop(UserProfileActivity.class);
						finish();
					} else {
						showProgressBar();
						// Facebook is initialised again before integrateFb, even though
						// checkUserAlreadyLogin already did so.
						initializeFacebook();
						integrateFb();
					}
				} else {
					showSingleButtonDialog("",
							IAppConstant.internetNotAvailable,
							getString(R.string.ok), 300);
				}
			}
		});
		gPlusLogin = (Button) findViewById(R.id.activity_home_singInGPlus_button);

		gPlusLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable()) {
					if (keeper.isLoggedIn()) {
						startActivityWithClearTop(UserProfileActivity.class);
						finish();
					} else {
						integrateGPlus();
					}
				} else {
					showSingleButtonDialog("",
							IAppConstant.internetNotAvailable,
							getString(R.string.ok), 300);
				}
			}
		});

		twitterLogin = (Button) findViewById(R.id.activity_home_singInTwitter_button);

		twitterLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable()) {
					if (keeper.isLoggedIn()) {
						startActivityWithClearTop(UserProfileActivity.class);
						finish();
					} else {
						showProgressBar();
						integrateTwitter();
					}
				} else {
					showSingleButtonDialog("",
							IAppConstant.internetNotAvailable,
							getString(R.string.ok), 300);
				}
			}
		});

		remeberMeTextView = (TextView) findViewById(R.id.activity_login_remember_password_textView);
		// Starts selected; checkForRememberMe then sets it from the stored preference. Each tap
		// writes the new state to keeper straight away.
		remeberMeTextView.setSelected(true);
		remeberMeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (remeberMeTextView.isSelected()) {
					remeberMeTextView.setSelected(false);
					keeper.setRememberMe(false);
				} else {
					remeberMeTextView.setSelected(true);
					keeper.setRememberMe(true);
				}
			}
		});

		// Listeners registered for login form

		TextView forgotPwd = (TextView) findViewById(R.id.activity_signin_forgetpassword_textView);
		forgotPwd.setClickable(true);
		forgotPwd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(v.getContext(),
						ForgotPasswordActivity.class);
				startActivity(i);
			}

		});

		Button signin = (Button) findViewById(R.id.activity_signin_login_button);
		Button signup = (Button) findViewById(R.id.activity_signin_signup_button);
		signin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The fields are read at click time. Email and password are saved to preferences
				// whatever the remember-me state, and the login id takes an "#email" suffix, the
				// same pattern as #fb, #twtr and #gplus in the other login methods.
				EditText unameField = (EditText) findViewById(R.id.activity_signin_email_editText);
				EditText pwdField = (EditText) findViewById(R.id.activity_signin_password_editText);

				String username = unameField.getText().toString();
				String password = pwdField.getText().toString();

				keeper.setEmail(username);
				keeper.setPassword(password);
				keeper.setLoginViaEmail(true);

				doEmailLogin(username + "#email", getMd5Encrptd(password),
						LoginAnimationActivity.this, caller);
			}
		});

		signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(v.getContext(), SignUpActivity.class);
				startActivity(i);

				mixpanel.track("Sign Up from email login/signup taped", null);

			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// On every focus gain, both button rows replay with animation id 0. No visibility swap
			// happens, because neither row is the third row.
			startAnimation(
					(ViewGroup) findViewById(R.id.activity_home_login_first_row_layout),
					false, 0);
			startAnimation(
					(ViewGroup) findViewById(R.id.activity_home_login_second_row_layout),
					false, 0);
		}
	}

	public void setUpGCM(Context context) {
		NordaVikGcm regId = new NordaVikGcm(context);
		if (regId.checkPlayServices()) {
			regId.getNewGcmid();
		}
	}

	private void initializGPlus() {
		// This activity serves as both the connection and the failure callback; mGoogleApiClient
		// is inherited from the base class.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(Plus.SCOPE_PLUS_PROFILE).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * When remember-me is stored as on, it refills the form with the saved email and password;
	 * otherwise it only clears the selection.
	 */
	private void checkForRememberMe() {
		EditText unameField = (EditText) findViewById(R.id.activity_signin_email_editText);
		EditText pwdField = (EditText) findViewById(R.id.activity_signin_password_editText);
		if (keeper.isRememberMe()) {
			remeberMeTextView.setSelected(true);
			unameField.setText(keeper.getEmail());
			pwdField.setText(keeper.getPassword());
		} else {
			remeberMeTextView.setSelected(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void singleButtonDialogClicked(int clickId) {
		// Only delegates to the parent. Ids such as 300 from the no-network dialogs get no extra
		// handling here.
		super.singleButtonDialogClicked(clickId);
		switch (clickId) {
		default:
			break;
		}
	}

	@Override
	public void doFbLogin(LoginResult loginResult) {
		// The Facebook user id plus "#fb" is the login id, and the access token is the second
		// argument.
		String facebookId = loginResult.getAccessToken().getUserId() + "#fb";
		String accessToken = loginResult.getAccessToken().getToken();
		keeper.setLoggedInMode(LoginType.facebook);
		showProgressBar();
		LoginInput loginInput = new LoginInput(facebookId, accessToken);
		caller.post(this, 1, "login", false, loginInput, new LoginOutput(),
				API_NAME.login);
		// Set after the post and read back in apiSuccessResult when the login succeeds.
		currentLoggedInUserId = loginInput.getUserId();
	}

	@Override
	protected void doTwitterLogin() {
		showProgressBar();
		keeper.setLoggedInMode(LoginType.twitter);
		// The Twitter token plus "#twtr" is the login id, and the token secret is the second
		// argument.
		LoginInput loginInput = new LoginInput(mTwitter.token + "#twtr",
				mTwitter.token_secret);
		caller.post(this, 1, "login", false, loginInput, new LoginOutput(),
				API_NAME.login);
		currentLoggedInUserId = loginInput.getUserId();
	}

	@Override
	public void doGPlusLogin(String gPlusAccessToken, String gPlusId) {
		showProgressBar();
		keeper.setLoggedInMode(LoginType.googlePlus);
		// The Google+ id plus "#gplus" is the login id, paired with its access token.
		LoginInput loginInput = new LoginInput(gPlusId + "#gplus",
				gPlusAccessToken);
		caller.post(this, 1, "login", false, loginInput, new LoginOutput(),
				API_NAME.login);
		currentLoggedInUserId = loginInput.getUserId();
	}

}
