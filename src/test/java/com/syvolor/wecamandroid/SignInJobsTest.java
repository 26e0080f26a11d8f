/*
 * Drives the sign-in flows end to end: the splash routing, email login, the terms screen,
 * Facebook, Google+ and Twitter login, sign-up, password reset and change, and logout. Each flow
 * runs through real screens, and the server state is checked with direct API calls. Stored login
 * state is read through a new PreferenceKeeper on the application each time. Activities and
 * services the app starts are queued by the shadow application, so most tests drain that queue
 * before the action under test; the next started intent is then the one that action caused. Before
 * every test the social accounts are cleared, so only the accounts a test sets are visible to the
 * screens.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.garlador.nordavik.R;
import com.garlador.nordavik.standin.StandInServer;
import com.google.android.gms.plus.Plus;
import com.google.gson.JsonObject;
import com.nordavik.webrtc.webrtcutil.AlgoTokAdapterService;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.services.SyncDbService;
import com.syvolor.wecamandroid.util.PreferenceKeeper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class SignInJobsTest extends JobTest {
	/**
	 * The Twitter endpoints of the local server, on port 8080 of IAppConstant.IP(); the same base
	 * is used by the test's own HTTP calls and is set as a system property before each test.
	 */
	private static final String TW = "http://" + IAppConstant.IP() + ":8080/twitter/";

	@Before
	public void noSocialAccounts() {
		LoginManager.setAccount(null, null);
		AccessToken.setCurrentAccessToken(null);
		Plus.setSignedInAccount(null, null);
		System.setProperty("nordavik.twitter.url", TW);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static PreferenceKeeper prefs() {
		return new PreferenceKeeper(app());
	}

	private static String name(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * Consumes every queued started-activity intent, so a later getNextStartedActivity returns
	 * only what started after this call.
	 */
	private static void drain() {
		while (shadowOf(app()).getNextStartedActivity() != null) ;
	}

	/**
	 * Consumes the started-service queue and returns the class names; a first call just discards
	 * services started earlier.
	 */
	private static Set<String> startedServices() {
		Set<String> s = new HashSet<String>();
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) s.add(name(i));
		return s;
	}

	/**
	 * Gives null when there is no alert or when the latest one is no longer showing, so a wait for
	 * a message can never match a dialog that was already dismissed.
	 */
	private static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static void awaitDialog(final String text) {
		idleUntil(() -> text.equals(dialogText()));
	}

	/**
	 * Scans every dialog ever shown and reports true while any ProgressDialog among them is still
	 * showing.
	 */
	private static boolean progressShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	private static String auth(JsonObject u) {
		return "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString();
	}

	/** A user with terms accepted and the social account linked (snType 0 fb, 1 g+, 2 twitter). */
	private static JsonObject socialUser(String email, int snType, String id, String secret) throws Exception {
		JsonObject u = signUp(email, "secret1", "Sam", "Social");
		api("wcTAndC", auth(u) + "&tcSt=1");
		api("connectSN", auth(u) + "&snType=" + snType + "&username=" + id + "&password=" + secret);
		return u;
	}

	/** GET without following redirects: the Location if any, else the body. */
	private static String get(String url) throws Exception {
		// Redirects are not followed, so a redirect's target URL is returned as it is; reading the
		// Location header sends the request, and only when there is no redirect is the body read
		// as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		String loc = c.getHeaderField("Location");
		return loc != null ? loc : new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static String q(String s, String key) {
		// Handles both full URLs and bare query strings; a bare string is given a placeholder base
		// so Uri can parse it, e.g. q("oauth_token=a&oauth_token_secret=b", "oauth_token") gives
		// "a".
		return Uri.parse(s.contains("?") ? s : "http://x/?" + s).getQueryParameter(key);
	}

	private static FriendsActivity reachedAs(Activity from, JsonObject u) throws Exception {
		// Checks that the next started screen is the friends list, that the stored user id matches
		// the given user and that the logged-in flag is set, then builds that screen from the
		// intent.
		Intent i = nextStarted(from);
		assertEquals(FriendsActivity.class.getName(), name(i));
		assertEquals(u.get("uId").getAsLong(), prefs().getUserId());
		assertTrue(prefs().isLoggedIn());
		return follow(i);
	}

	private static String splashRoute() {
		launch(SplashScreenActivity.class);
		// Drains whatever the launch itself started, then advances the main looper 1600 ms so the
		// delayed route runs, and returns that route's target.
		drain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return name(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void splashRoutesNewLoggedInAndReturningUsers() throws Exception {
		// A first run with nothing stored is sent to LoginAnimationActivity, a logged-in user to
		// FriendsActivity, and a stored user whose logged-in flag is cleared to
		// LoginBackAgainActivity.
		assertEquals(LoginAnimationActivity.class.getName(), splashRoute());
		loginThroughApp("ann@example.com", "secret1");
		assertEquals(FriendsActivity.class.getName(), splashRoute());
		prefs().setLoggedIn(false);
		assertEquals(LoginBackAgainActivity.class.getName(), splashRoute());
		// Leaving the splash during its delay routes nowhere.
		Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
		drain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void emailLoginStoresProfileAndStartsServices() throws Exception {
		JsonObject u = signUp("ann@example.com", "secret1", "Ann", "Lee");
		api("wcTAndC", auth(u) + "&tcSt=1");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		click(a, R.id.activity_home_singInemail_button);
		type(a, R.id.activity_signin_email_editText, "ann@example.com");
		type(a, R.id.activity_signin_password_editText, "secret1");
		// Services started before the login are discarded here, so the later check counts only
		// those the login started.
		startedServices();
		click(a, R.id.activity_signin_login_button);
		reachedAs(a, u);
		assertEquals("Ann Lee", prefs().getUserName());
		assertEquals("ann@example.com", prefs().getEmail());
		assertEquals(IAppConstant.LoginType.email, prefs().getLoggedInMode());
		assertTrue(prefs().getToken().length() > 0);
		Set<String> s = startedServices();
		assertTrue(s.toString(), s.contains(SyncDbService.class.getName()) && s.contains(AlgoTokAdapterService.class.getName()));
	}

	@Test
	public void loginErrorsShowServerMessageOrOfferSignUp() throws Exception {
		signUp("ann@example.com", "secret1", "Ann", "Lee");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		drain();
		type(a, R.id.activity_signin_email_editText, "ann@example.com");
		type(a, R.id.activity_signin_password_editText, "wrong99");
		click(a, R.id.activity_signin_login_button);
		// A wrong password shows the server's own message, word for word, and stores no login.
		awaitDialog("Invalid email or password");
		assertFalse(prefs().isLoggedIn());
		type(a, R.id.activity_signin_email_editText, "bob@example.com");
		click(a, R.id.activity_signin_login_button);
		// An email the server does not know brings up the sign-up offer instead; accepting it
		// opens sign-up with the typed email passed in "enteredEmailId".
		awaitDialog(a.getString(R.string.sign_up_alert_msg));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent i = nextStarted(a);
		assertEquals(SignUpActivity.class.getName(), name(i));
		assertEquals("bob@example.com", i.getStringExtra("enteredEmailId"));
		// Accepting the sign-up offer starts exactly one screen.
		assertNull(shadowOf(app()).getNextStartedActivity());
		// A Facebook account linked to nobody is offered sign-up without the last typed email.
		LoginManager.setAccount("300400", "fbtoken2");
		click(a, R.id.activity_home_signInFb_button);
		awaitDialog(a.getString(R.string.sign_up_alert_msg));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(nextStarted(a).getStringExtra("enteredEmailId"));
	}

	@Test
	public void termsNotAcceptedLeadToTermsThenAcceptingToFriends() throws Exception {
		JsonObject u = signUp("ann@example.com", "secret1", "Ann", "Lee");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		type(a, R.id.activity_signin_email_editText, "ann@example.com");
		type(a, R.id.activity_signin_password_editText, "secret1");
		click(a, R.id.activity_signin_login_button);
		Intent i = nextStarted(a);
		// Without accepted terms the login stops at the terms screen, and the logged-in flag stays
		// off until they are accepted.
		assertEquals(TermsAndConditionsActivity.class.getName(), name(i));
		assertFalse(prefs().isLoggedIn());
		TermsAndConditionsActivity t = follow(i);
		click(t, R.id.activity_terms_and_conditions_accept_button);
		reachedAs(t, u);
		// The server's own login response confirms that accepting the terms was saved (tAndc is
		// 1).
		assertEquals(1, login("ann@example.com", "secret1").get("tAndc").getAsInt());
	}

	@Test
	public void facebookLoginReachesFriendsAsLinkedUser() throws Exception {
		JsonObject u = socialUser("fb@example.com", 0, "100200", "fbtoken");
		LoginManager.setAccount("100200", "fbtoken");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		click(a, R.id.activity_home_signInFb_button);
		reachedAs(a, u);
		assertEquals(IAppConstant.LoginType.facebook, prefs().getLoggedInMode());
	}

	@Test
	public void googlePlusLoginReachesFriendsAsLinkedUser() throws Exception {
		// The Google+ account is put on the device before the user is created and linked with the
		// same id.
		Plus.setSignedInAccount("gina@gmail.com", "g-77");
		JsonObject u = socialUser("gina@example.com", 1, "g-77", "x");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		click(a, R.id.activity_home_singInGPlus_button);
		reachedAs(a, u);
		assertEquals(IAppConstant.LoginType.googlePlus, prefs().getLoggedInMode());
	}

	/** Opens the Twitter dialog from the button; returns its WebView once the authorize page is loading. */
	private static WebView twitterDialog(LoginAnimationActivity a) {
		click(a, R.id.activity_home_singInTwitter_button);
		final WebView[] w = new WebView[1];
		idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			Object v = d == null ? null : ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
			return v instanceof WebView && (w[0] = (WebView) v) != null;
		});
		return w[0];
	}

	@Test
	public void twitterLoginReachesFriendsAsLinkedUser() throws Exception {
		StandInServer.addTwitterAccount(4242, "tess", "Tess Tweet");
		// Runs the OAuth handshake directly over HTTP: a request token with a callback URL, then
		// the verifier read from the authorize redirect, then the access-token exchange. The token
		// and secret it returns are linked to the user.
		String t = q(get(TW + "oauth/request_token?oauth_callback=" + Uri.encode("http://cb/")), "oauth_token");
		String acc = get(TW + "oauth/access_token?oauth_token=" + t + "&oauth_verifier=" + q(get(TW + "oauth/authorize?oauth_token=" + t), "oauth_verifier"));
		JsonObject u = socialUser("tess@example.com", 2, q(acc, "oauth_token"), q(acc, "oauth_token_secret"));
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		WebView w = twitterDialog(a);
		// Fetching the page the dialog loaded returns the redirect to the callback URL; handing
		// that URL to the dialog's WebViewClient must be intercepted (true), and the interception
		// finishes the login.
		String callback = get(shadowOf(w).getLastLoadedUrl());
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, callback));
		reachedAs(a, u);
		assertEquals(IAppConstant.LoginType.twitter, prefs().getLoggedInMode());
	}

	@Test
	public void socialLoginWithoutAccountIsCancelledAndScreenStays() throws Exception {
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		// With no social accounts set, the Facebook and Google+ attempts must each end with their
		// progress dialog dismissed; the Twitter authorize page answers "Access denied".
		drain();
		click(a, R.id.activity_home_signInFb_button);
		idleUntil(() -> !progressShowing());
		click(a, R.id.activity_home_singInGPlus_button);
		idleUntil(() -> !progressShowing());
		WebView w = twitterDialog(a);
		assertTrue(get(shadowOf(w).getLastLoadedUrl()).contains("Access denied"));
		// Cancelling the Twitter dialog shows the cancellation toast, and the screen stays open
		// with no one logged in.
		ShadowDialog.getLatestDialog().cancel();
		idleUntil(() -> !progressShowing());
		assertEquals(a.getString(R.string.twitter_login_cancelled_msg), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertFalse(a.isFinishing() || prefs().isLoggedIn());
	}

	@Test
	public void loginBackAgainShowsNameAndLogsInByStoredType() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		prefs().setLoggedIn(false);
		LoginBackAgainActivity b = launch(LoginBackAgainActivity.class);
		// The returning-user screen shows the stored user's name, and a tap on it logs in again
		// with the stored login type.
		assertEquals("ann Test", ((TextView) b.findViewById(R.id.activity_login_back_again_name_textview)).getText().toString());
		drain();
		click(b, R.id.activity_login_back_again_name_textview);
		assertEquals(FriendsActivity.class.getName(), name(nextStarted(b)));
		assertTrue(prefs().isLoggedIn());
		prefs().setLoggedIn(false);
		b = launch(LoginBackAgainActivity.class);
		// "Not you" goes back to the full login screen.
		click(b, R.id.activity_login_back_again_not_you_textview);
		assertEquals(LoginAnimationActivity.class.getName(), name(nextStarted(b)));
	}

	@Test
	public void loginBackAgainWithAnotherFacebookAccountAsksFirst() throws Exception {
		JsonObject u = socialUser("fb@example.com", 0, "100200", "fbtoken");
		socialUser("fb2@example.com", 0, "300400", "fbtoken2");
		LoginManager.setAccount("100200", "fbtoken");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		click(a, R.id.activity_home_signInFb_button);
		reachedAs(a, u);
		prefs().setLoggedIn(false);
		// The device's Facebook account now differs from the last user's, and no token is current,
		// so the returning-user tap must ask first.
		LoginManager.setAccount("300400", "fbtoken2");
		AccessToken.setCurrentAccessToken(null);
		LoginBackAgainActivity b = launch(LoginBackAgainActivity.class);
		drain();
		click(b, R.id.activity_login_back_again_user_profile_imageView);
		awaitDialog("You are not the last logged in user. ");
		// Declining starts nothing, sets no token and leaves the user logged out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(AccessToken.getCurrentAccessToken());
		assertFalse(prefs().isLoggedIn());
		// Continuing with an account the server does not know fails; another account is asked about again.
		LoginManager.setAccount("500600", "fbtoken3");
		click(b, R.id.activity_login_back_again_user_profile_imageView);
		awaitDialog("You are not the last logged in user. ");
		// Accepting with an account the server has no link for ends in a different error dialog,
		// which is then dismissed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> dialogText() != null && !dialogText().startsWith("You are not"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginManager.setAccount("300400", "fbtoken2");
		// The token is cleared again so the next tap starts from the same state as the first one.
		AccessToken.setCurrentAccessToken(null);
		click(b, R.id.activity_login_back_again_user_profile_imageView);
		awaitDialog("You are not the last logged in user. ");
	}

	@Test
	public void googlePlusTokenFailureEndsTheWaitWithAMessage() throws Exception {
		Plus.setSignedInAccount("gina@gmail.com", "g-77");
		PausedExecutorService tokenFetch = new PausedExecutorService();
		// AsyncTasks are sent to a paused executor, so the token fetch sits queued until runAll
		// and the account can be removed in between.
		ShadowPausedAsyncTask.overrideExecutor(tokenFetch);
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		drain();
		click(a, R.id.activity_home_singInGPlus_button);
		idleUntil(tokenFetch::hasQueuedTasks);
		// The account leaves the device before its token is fetched.
		Plus.setSignedInAccount(null, null);
		tokenFetch.runAll();
		idleUntil(() -> !progressShowing());
		// The failure toast is the login_failed text followed directly by the error name.
		assertEquals(a.getString(R.string.login_failed) + "BadUsername", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void signUpFromStoredInfoPreselectsTheStoredChoices() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		prefs().setUserRelationshipStatus("Married");
		prefs().setUserInterest("Men");
		SignUpActivity s = launch(SignUpActivity.class, new Intent().putExtra("is_user_info_stored", true));
		click(s, R.id.activity_signup_relationship_editText);
		// The stored relationship and interest come back preselected as checked positions 3 and 0
		// in their choice lists.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		click(s, R.id.activity_signup_interestedIn_editText);
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void signUpPostsAndWelcomeShowsEmail() throws Exception {
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		click(a, R.id.activity_signin_signup_button);
		SignUpActivity s = follow(nextStarted(a));
		type(s, R.id.activity_signup_fname_editText, "Nia");
		type(s, R.id.activity_signup_lname_editText, "Ray");
		type(s, R.id.activity_signup_email_address_editText, "nia@example.com");
		type(s, R.id.activity_signup_pwd_editText, "secret1");
		type(s, R.id.activity_signup_cnfm_pwd_editText, "secret1");
		// With every field filled in and valid, the sign-up button becomes clickable.
		assertTrue(s.findViewById(R.id.activity_signup_signup_button).isClickable());
		click(s, R.id.activity_signup_signup_button);
		LoginWelcomeActivity w = follow(nextStarted(s));
		assertEquals("nia@example.com", ((TextView) w.findViewById(R.id.activity_login_welcome_user_email_textView)).getText().toString());
		// The server holds the new account under the first and last names joined by a space.
		assertEquals("Nia Ray", login("nia@example.com", "secret1").get("nm").getAsString());
		click(w, R.id.activity_login_add_acc_continue_button);
		LoginAnimationActivity back = follow(nextStarted(w));
		// Continuing from the welcome screen returns to the login screen with the new email
		// already filled in.
		assertEquals("nia@example.com", ((TextView) back.findViewById(R.id.activity_signin_email_editText)).getText().toString());
	}

	@Test
	public void signUpRefusesBadFieldsOnScreenAndShowsServerRefusal() throws Exception {
		signUp("ann@example.com", "secret1", "Ann", "Lee");
		SignUpActivity s = launch(SignUpActivity.class);
		drain();
		type(s, R.id.activity_signup_fname_editText, "Nia");
		type(s, R.id.activity_signup_lname_editText, "Ray");
		type(s, R.id.activity_signup_pwd_editText, "secret1");
		type(s, R.id.activity_signup_cnfm_pwd_editText, "secret1");
		type(s, R.id.activity_signup_email_address_editText, "nia@example");
		// An email with no dot after the @ keeps the sign-up button unclickable.
		assertFalse(s.findViewById(R.id.activity_signup_signup_button).isClickable());
		type(s, R.id.activity_signup_email_address_editText, "nia@example.com");
		// Each row holds a password, its confirmation and the dialog message expected: too short,
		// a forbidden character, and confirmation mismatch.
		String[][] bad = { { "abc", "abc", s.getString(R.string.invalid_password) }, { "sec-ret1", "sec-ret1", s.getString(R.string.invalid_special_characters_in_password) },
				{ "secret1", "secret2", s.getString(R.string.mismatch_pwd_text) } };
		for (String[] b : bad) {
			type(s, R.id.activity_signup_pwd_editText, b[0]);
			type(s, R.id.activity_signup_cnfm_pwd_editText, b[1]);
			click(s, R.id.activity_signup_signup_button);
			awaitDialog(b[2]);
		}
		// The server still has no account for this email, so none of the refused attempts reached
		// it.
		assertEquals("SHOW_SIGNUP_ERROR_ALERT", api("login", "username=nia@example.com%23email&password=" + md5("secret1")).getAsJsonObject("er").get("message").getAsString());
		type(s, R.id.activity_signup_email_address_editText, "ann@example.com");
		// The last row left a mismatched confirmation, so it is reset before the duplicate-email
		// attempt.
		type(s, R.id.activity_signup_cnfm_pwd_editText, "secret1");
		click(s, R.id.activity_signup_signup_button);
		// An email that is already taken shows the server's refusal, and no screen is started.
		awaitDialog("This email address is already registered");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordKnownEmailConfirmsUnknownShowsServerMessage() throws Exception {
		signUp("ann@example.com", "secret1", "Ann", "Lee");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		click(a, R.id.activity_signin_forgetpassword_textView);
		ForgotPasswordActivity f = follow(nextStarted(a));
		drain();
		type(f, R.id.activity_forgot_password_email_address_editText, "nobody@example.com");
		click(f, R.id.activity_forgot_password_reset_button);
		awaitDialog("No account is registered with this email address");
		type(f, R.id.activity_forgot_password_email_address_editText, "ann@example.com");
		click(f, R.id.activity_forgot_password_reset_button);
		assertEquals(ConfirmPasswordActivity.class.getName(), name(nextStarted(f)));
		String mail = StandInServer.lastMail("ann@example.com");
		// Takes the word after "password is " in the reset mail and logs in with it; getAsLong
		// fails the test if the response carries no uId.
		login("ann@example.com", mail.replaceAll(".*password is (\\w+).*", "$1")).get("uId").getAsLong();
	}

	@Test
	public void changePasswordFromProfileChangesItOnServer() throws Exception {
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		click(f, R.id.layout_header_menu_imageview);
		click(f, R.id.side_menu_profile_row);
		UserProfileActivity p = follow(nextStarted(f));
		assertEquals(View.VISIBLE, p.findViewById(R.id.activity_user_profile_change_pwd_btn).getVisibility());
		click(p, R.id.activity_user_profile_change_pwd_btn);
		ChangePasswordActivity c = follow(nextStarted(p));
		drain();
		type(c, R.id.activity_change_password_current_password_editText, "wrong99");
		type(c, R.id.activity_change_password_new_password_editText, "newpass1");
		type(c, R.id.activity_change_password_retype_password_editText, "newpass1");
		click(c, R.id.activity_change_password_save_button);
		// A wrong current password is reported in a dialog, and the screen stays put.
		awaitDialog(c.getString(R.string.wrong_current_password_msg));
		assertNull(shadowOf(app()).getNextStartedActivity());
		type(c, R.id.activity_change_password_current_password_editText, "secret1");
		click(c, R.id.activity_change_password_save_button);
		assertEquals(UserProfileActivity.class.getName(), name(nextStarted(c)));
		// After a successful change the stored password is the new one, the old one is refused by
		// the server, and the new one logs in.
		assertEquals("newpass1", prefs().getPassword());
		assertTrue(api("login", "username=ann@example.com%23email&password=" + md5("secret1")).has("er"));
		login("ann@example.com", "newpass1").get("uId").getAsLong();
	}

	@Test
	public void logoutClearsSessionAndShowsLoginScreen() throws Exception {
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		String token = prefs().getToken();
		click(f, R.id.layout_header_menu_imageview);
		click(f, R.id.side_menu_logout_row);
		assertEquals(LoginBackAgainActivity.class.getName(), name(nextStarted(f)));
		assertFalse(prefs().isLoggedIn());
		// The server is expected to reject the old token only after the logout request has
		// completed in the background, so the test polls until it does.
		idleUntil(() -> api("bgApp", "uId=" + prefs().getUserId() + "&token=" + token).has("er"));
	}

	@Test
	public void serverLogoutErrorForcesLogout() throws Exception {
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		// The session is ended on the server behind the app's back, so the app's next request with
		// the old token is refused.
		api("logout", "uId=" + prefs().getUserId() + "&token=" + prefs().getToken());
		drain();
		// The refused request from this header tap forces a logout: the returning-user screen
		// opens, the expiry toast shows, the stored login is cleared and the friends screen
		// finishes.
		click(f, R.id.layout_header_status_imageview);
		assertEquals(LoginBackAgainActivity.class.getName(), name(nextStarted(f)));
		assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().isLoggedIn());
		assertTrue(f.isFinishing());
	}
}
