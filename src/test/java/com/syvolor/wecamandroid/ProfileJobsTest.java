/*
 * Covers the profile, social-account and share-status screens against StandInServer. Tests reach
 * these screens by logging in, either with loginThroughApp or, when networks must already be
 * linked, with loginLinked, then open them from the side menu. Results are checked on three sides:
 * the app's PreferenceKeeper through prefs and flags, the server through server, linked and
 * serverHas, and the dialogs or toasts on screen. Places stands in for the platform geocoder in
 * every test of the class, so location searches never leave the process. signOutDevice clears the
 * static sign-in states after each test.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.garlador.nordavik.R;
import com.garlador.nordavik.standin.StandInServer;
import com.google.android.gms.plus.Plus;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.constant.IAppConstant.AccountTypes;
import com.syvolor.wecamandroid.util.DateUtil;
import com.syvolor.wecamandroid.util.PreferenceKeeper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Registers Places as a shadow for every test in the class.
 */
@Config(shadows = ProfileJobsTest.Places.class)
public class ProfileJobsTest extends JobTest {
	/** The platform geocoder's answer: one place in Norway named as asked. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			Address a = new Address(Locale.US);
			a.setLocality(name);
			a.setCountryName("Norway");
			List<Address> l = new ArrayList<Address>();
			l.add(a);
			return l;
		}
	}

	@After
	public void signOutDevice() {
		// These sign-in states are static, so a test that sets an account would otherwise leave it
		// in place for the next test.
		LoginManager.setAccount(null, null);
		AccessToken.setCurrentAccessToken(null);
		Plus.setSignedInAccount(null, null);
	}

	static PreferenceKeeper prefs() {
		// The keeper is filled in by the app at login and is cleared before each test by
		// JobTest.startServer.
		return NordaVikBaseActivity.keeper;
	}

	static String me() {
		// Builds credentials from the app's own stored id and token, so api calls act as the user
		// logged in on the device.
		return "uId=" + prefs().getUserId() + "&token=" + prefs().getToken();
	}

	/** Opens a row of the side menu on the friends screen. */
	static <T extends Activity> T open(FriendsActivity f, int row) throws Exception {
		click(f, R.id.layout_header_menu_imageview);
		click(f, row);
		return follow(nextStarted(f));
	}

	/** Like loginThroughApp, for a user whose networks (snType ids) were linked on another device first. */
	static FriendsActivity loginLinked(String email, String... snTypes) throws Exception {
		// Unlike loginThroughApp, this reads uId straight from signUp, so the email must not be
		// registered yet.
		JsonObject u = signUp(email, "secret1", "Ann", "Lee");
		String as = "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString();
		for (String t : snTypes) api("connectSN", as + "&snType=" + t + "&username=" + email + t + "&password=x");
		api("wcTAndC", as + "&tcSt=1");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		type(a, R.id.activity_signin_email_editText, email);
		type(a, R.id.activity_signin_password_editText, "secret1");
		click(a, R.id.activity_signin_login_button);
		return follow(nextStarted(a));
	}

	/** The user's profile as the server now holds it. */
	static JsonObject server() throws Exception {
		// Asks for the user's own profile and returns the first entry of rs.
		return api("profile", me() + "&uIds=" + prefs().getUserId()).getAsJsonArray("rs").get(0).getAsJsonObject();
	}

	static Callable<Boolean> serverHas(final String field, final String value) {
		// Rereads the server on every poll, so it can be passed to idleUntil to wait for a save to
		// land.
		return () -> value.equals(server().get(field).getAsString());
	}

	/** The networks the server holds as linked, as fb/gplus/twtr flags. */
	static String linked() throws Exception {
		JsonObject sn = login("ann@example.com", "secret1").getAsJsonObject("sn");
		// Concatenates the three flags in fb, gplus, twtr order; fb 0, gplus 1, twtr 0 gives
		// "010".
		return sn.get("fb").getAsInt() + "" + sn.get("gplus").getAsInt() + sn.get("twtr").getAsInt();
	}

	static String flags() {
		// Gives the same fb, gplus, twtr string from the app's preferences, for comparison with
		// linked.
		return prefs().getHasFb() + "" + prefs().getHasGPlus() + prefs().getHasTwitter();
	}

	static AlertDialog dialog() {
		// Casts the latest dialog, so it fails when that dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void shows(String message) {
		// Waits until the latest dialog is showing and its message equals the given text.
		idleUntil(() -> dialog() != null && dialog().isShowing() && message.equals(String.valueOf(Shadows.shadowOf(dialog()).getMessage())));
	}

	static void pick(int item) {
		// Checks a single item in the dialog's list and confirms with the positive button.
		dialog().getListView().setItemChecked(item, true);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void yes() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static UserProfileActivity openProfile() throws Exception {
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		// The bio is changed on the server after login, so seeing it in the preferences proves the
		// profile screen fetched the profile again.
		api("updateBio", me() + "&bio=Hiking");
		UserProfileActivity p = open(f, R.id.side_menu_profile_row);
		idleUntil(() -> "Hiking".equals(prefs().getUserStatusText()));
		return p;
	}

	static void edit(Activity a, int field, String text) {
		EditText e = (EditText) a.findViewById(field);
		// Focus goes in, then the text is set, then focus goes out; the tests rely on this focus
		// loss to trigger the save, since setting the text alone is not followed by a server
		// update.
		e.requestFocus();
		e.setText(text);
		e.clearFocus();
	}

	static List<Object> items(ListView l) {
		List<Object> out = new ArrayList<Object>();
		// Reads the wrapped adapter's items, so header and footer views are left out.
		Adapter a = ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) out.add(a.getItem(i));
		return out;
	}

	/** Taps "add another account" and the first network SNIntegActivity offers, which must be the given one. */
	static SNIntegActivity link(AddAccountActivity a, AccountTypes expected) throws Exception {
		ListView l = (ListView) a.findViewById(R.id.accounts_listview);
		// Takes the adapter's last row, the add-account row, builds its view and clicks it.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
		SNIntegActivity s = follow(nextStarted(a));
		ListView offered = (ListView) s.findViewById(R.id.tobeAddedAccounts_listView);
		assertEquals(expected, offered.getAdapter().getItem(0));
		// Clicks position 0 with no view, the network just checked to be offered first.
		offered.performItemClick(null, 0, 0);
		return s;
	}

	/** The Twitter sign-in page in the app's WebView: the user allows, the page redirects to the app's callback. */
	static void allowTwitter() throws Exception {
		// Waits until the latest dialog's content holds a WebView as its first child.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null
				&& ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
		WebView w = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		HttpURLConnection c = (HttpURLConnection) new URL(Shadows.shadowOf(w).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header can be handed to the WebView's
		// client, which is what happens when the page redirects.
		c.setInstanceFollowRedirects(false);
		Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, c.getHeaderField("Location"));
	}

	@Test
	public void editProfileUpdatesServerAndStoredProfile() throws Exception {
		UserProfileActivity p = openProfile();
		assertEquals("Both", ((TextView) p.findViewById(R.id.activity_user_profile_interestedIn_editText)).getText().toString());
		// The characters &, = and + check that the name reaches the server unchanged through the
		// form encoding.
		edit(p, R.id.activity_user_profile_name_edittext, "Ann & Bo=Berg+1");
		idleUntil(serverHas("nm", "Ann & Bo=Berg+1"));
		edit(p, R.id.activity_user_profile_name_edittext, "Ann Berg");
		idleUntil(serverHas("nm", "Ann Berg"));
		edit(p, R.id.activity_user_profile_email_editText, "ann.berg@example.com");
		idleUntil(() -> "ann.berg@example.com".equals(prefs().getEmail()));
		click(p, R.id.activity_user_profile_female_textview);
		idleUntil(() -> "Female".equals(prefs().getUserGender()));
		click(p, R.id.activity_user_profile_interestedIn_editText);
		// Item 1 is stored as "Female" in the app and sent to the server as "Women".
		pick(1);
		idleUntil(() -> "Female".equals(prefs().getUserInterest()));
		click(p, R.id.activity_user_profile_relationship_editText);
		pick(3);
		idleUntil(() -> "Married".equals(prefs().getUserRelationshipStatus()));
		click(p, R.id.activity_user_profile_location_editText);
		AlertDialog search = dialog();
		((EditText) ((ViewGroup) search.findViewById(android.R.id.custom)).getChildAt(0)).setText("Bergen");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the search, the geocoder's answers come in a new dialog, which the test waits for
		// before picking the first place.
		idleUntil(() -> ShadowDialog.getLatestDialog() != search);
		dialog().getListView().performItemClick(null, 0, 0);
		idleUntil(() -> "Bergen, Norway".equals(prefs().getUserLocation()));
		click(p, R.id.activity_user_profile_dob_editText);
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(1990, Calendar.MAY, 17);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The expected time starts from 631152000000, the dob given at sign-up, in UTC; set then
		// replaces only the date and keeps the time of day.
		c.setTimeInMillis(631152000000L);
		c.set(1990, Calendar.MAY, 17);
		idleUntil(() -> prefs().getDoB() == c.getTimeInMillis());
		assertEquals(DateUtil.convertLongToDate(c.getTimeInMillis()), ((TextView) p.findViewById(R.id.activity_user_profile_dob_editText)).getText().toString());
		JsonObject s = server();
		assertEquals("Ann Berg", prefs().getUserName());
		assertEquals("Female", s.get("sx").getAsString());
		assertEquals("Women", s.get("inst").getAsString());
		assertEquals("Married", s.get("rels").getAsString());
		assertEquals("Bergen, Norway", s.get("loc").getAsString());
		assertEquals(c.getTimeInMillis(), s.get("dob").getAsLong());
		// The changed email works as a login name and leads to the same user id.
		assertEquals(prefs().getUserId(), login("ann.berg@example.com", "secret1").get("uId").getAsLong());
		// With no stored interest, a pick the server cannot save leaves the field empty again.
		prefs().setUserInterest(null);
		// With the server stopped, saving the new pick cannot succeed.
		StandInServer.stop();
		click(p, R.id.activity_user_profile_interestedIn_editText);
		pick(0);
		idleUntil(() -> ((TextView) p.findViewById(R.id.activity_user_profile_interestedIn_editText)).length() == 0);
	}

	@Test
	public void refusedEmailRollsBackAndClosingSendsThePendingName() throws Exception {
		signUp("bob@example.com", "secret1", "Bob", "Lee");
		UserProfileActivity p = openProfile();
		EditText email = (EditText) p.findViewById(R.id.activity_user_profile_email_editText);
		edit(p, R.id.activity_user_profile_email_editText, "not-an-email");
		// A malformed address is only marked in red, while a registered one is refused by the
		// server with a dialog.
		assertEquals(Color.RED, email.getCurrentTextColor());
		edit(p, R.id.activity_user_profile_email_editText, "bob@example.com");
		shows("This email address is already registered");
		// After the refusal, both the field and the stored email go back to the old address.
		assertEquals("ann@example.com", email.getText().toString());
		assertEquals("ann@example.com", prefs().getEmail());
		// type sets the name without a focus change, so no save has been sent when back is
		// pressed.
		type(p, R.id.activity_user_profile_name_edittext, "Ann Berg");
		p.onBackPressed();
		// Pressing back with an unsent name does not finish the screen at once; it finishes only
		// after the name is saved.
		assertFalse(p.isFinishing());
		idleUntil(p::isFinishing);
		assertEquals("Ann Berg", server().get("nm").getAsString());
		assertEquals("Ann Berg", prefs().getUserName());
	}

	@Test
	public void pickedPhotoIsCroppedUploadedStoredAndShown() throws Exception {
		UserProfileActivity p = openProfile();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the row gives the image a DATA path, where the test then writes a 40 by 30
		// PNG.
		Uri picked = p.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Cursor c = p.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File photo = new File(c.getString(0));
		c.close();
		photo.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(p, R.id.activity_user_profile_edit_profile_icon_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttons_dialog_album).performClick();
		Intent gallery = nextStarted(p);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Returning the picked uri makes the screen start a crop activity. The test runs the
		// cropper itself and feeds its result back to the profile screen.
		Shadows.shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = nextStarted(p);
		Activity cropper = follow(crop);
		Shadows.shadowOf(p).receiveResult(crop, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());
		// The stored image id becomes an http URL once the upload is done.
		idleUntil(() -> prefs().getUserImageId() != null && prefs().getUserImageId().startsWith("http"));
		assertEquals(prefs().getUserImageId(), server().get("img").getAsString());
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(prefs().getUserImageId()).openStream());
		// The 40 by 30 picture comes back as 30 by 30, a square the size of its shorter side.
		assertEquals(30, uploaded.getWidth());
		assertEquals(30, uploaded.getHeight());
		Drawable shown = ((ImageView) p.findViewById(R.id.activity_user_profile_user_profile_imageView)).getDrawable();
		assertEquals(30, ((BitmapDrawable) shown).getBitmap().getWidth());
		// Leaving the screen and coming back later fetches the profile again.
		api("updateBio", me() + "&bio=Sailing");
		// Calling the lifecycle methods by hand imitates leaving the screen and coming back.
		p.onStop();
		p.onRestart();
		p.onStart();
		idleUntil(() -> "Sailing".equals(prefs().getUserStatusText()));
	}

	@Test
	public void disconnectLinkedAccount() throws Exception {
		AddAccountActivity a = open(loginLinked("ann@example.com", "0", "1"), R.id.side_menu_social_accounts_row);
		ListView l = (ListView) a.findViewById(R.id.accounts_listview);
		// Only the networks linked before login are listed, facebook first.
		assertEquals(Arrays.asList(AccountTypes.facebook, AccountTypes.gplus), items(l));
		l.performItemClick(null, 0, 0);
		yes();
		idleUntil(() -> prefs().getHasFb() == 0);
		assertEquals(Arrays.asList(AccountTypes.gplus), items(l));
		// The server now holds only Google+ as linked.
		assertEquals("010", linked());
		Dialog last = ShadowDialog.getLatestDialog();
		// Tapping the last linked account opens no new dialog, so the latest dialog stays the same
		// object.
		l.performItemClick(null, 0, 0);
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void linkFacebookGooglePlusAndTwitter() throws Exception {
		AddAccountActivity a = open(loginThroughApp("ann@example.com", "secret1"), R.id.side_menu_social_accounts_row);
		// With no Facebook account on the device, this first attempt only shows and closes a
		// dialog.
		link(a, AccountTypes.facebook);
		idleUntil(() -> !dialog().isShowing());
		LoginManager.setAccount("fb1", "fbtoken");
		StandInServer.addTwitterAccount(77, "ann_tw", "Ann");
		// Points the app's Twitter sign-in at the server's Twitter endpoints.
		System.setProperty("nordavik.twitter.url", "http://" + IAppConstant.IP() + ":8080/twitter/");
		SNIntegActivity s = link(a, AccountTypes.facebook);
		idleUntil(s::isFinishing);
		// After the second attempt, only Facebook is linked.
		assertEquals("100", flags());
		link(a, AccountTypes.gplus);
		idleUntil(() -> !dialog().isShowing());
		Plus.setSignedInAccount("ann@gmail.com", "gp1");
		s = link(a, AccountTypes.gplus);
		idleUntil(s::isFinishing);
		s = link(a, AccountTypes.twtr);
		allowTwitter();
		// Twitter linking ends once the redirect is handled.
		idleUntil(s::isFinishing);
		assertEquals("111", flags());
		assertEquals("111", linked());
	}

	@Test
	public void googlePlusTokenFailureEndsLinkingWithAMessage() throws Exception {
		AddAccountActivity a = open(loginLinked("ann@example.com", "0"), R.id.side_menu_social_accounts_row);
		PausedExecutorService tokenFetch = new PausedExecutorService();
		// AsyncTasks now queue on tokenFetch and run only when the test says so.
		ShadowPausedAsyncTask.overrideExecutor(tokenFetch);
		Plus.setSignedInAccount("ann@gmail.com", "gp1");
		SNIntegActivity s = link(a, AccountTypes.gplus);
		idleUntil(tokenFetch::hasQueuedTasks);
		// The account leaves the device before its token is fetched.
		Plus.setSignedInAccount(null, null);
		tokenFetch.runAll();
		idleUntil(() -> !dialog().isShowing());
		assertEquals(s.getString(R.string.login_failed) + "BadUsername", ShadowToast.getTextOfLatestToast());
		// The failed Google+ link leaves only the Facebook link from loginLinked.
		assertEquals("100", flags());
	}

	@Test
	public void accountLinkedToAnotherUserIsRefused() throws Exception {
		JsonObject bob = signUp("bob@example.com", "secret1", "Bob", "Lee");
		// Bob links fb1 first, so ann's attempt with the same account must be refused.
		api("connectSN", "uId=" + bob.get("uId").getAsString() + "&token=" + bob.get("token").getAsString() + "&snType=0&username=fb1&password=x");
		AddAccountActivity a = open(loginThroughApp("ann@example.com", "secret1"), R.id.side_menu_social_accounts_row);
		LoginManager.setAccount("fb1", "fbtoken");
		SNIntegActivity s = link(a, AccountTypes.facebook);
		shows("This account is already linked to another NordaVik user");
		// The refusal clears the access token and keeps the linking screen open, and nothing is
		// linked on either side.
		assertNull(AccessToken.getCurrentAccessToken());
		assertFalse(s.isFinishing());
		assertEquals("000", flags());
		assertEquals("000", linked());
	}

	@Test
	public void shareStatusToChosenNetworks() throws Exception {
		ShareStatusActivity s = open(loginLinked("ann@example.com", "0", "1"), R.id.side_menu_status_row);
		// Twitter was never linked, so its toggle is disabled.
		assertFalse(s.findViewById(R.id.post_twitter_toogle).isEnabled());
		type(s, R.id.activity_share_status_user_status, "Off to the fjords");
		click(s, R.id.post_facebook_toogle);
		click(s, R.id.post_google_toogle);
		click(s, R.id.post_btn);
		Intent share = nextStarted(s);
		assertEquals("Off to the fjords", share.getStringExtra(Intent.EXTRA_TEXT));
		// Returning RESULT_OK from the share finishes the screen and saves the status as the bio.
		Shadows.shadowOf(s).receiveResult(share, Activity.RESULT_OK, null);
		idleUntil(s::isFinishing);
		assertEquals("Off to the fjords", prefs().getUserStatusText());
		idleUntil(serverHas("bio", "Off to the fjords"));
	}

	@Test
	public void statusNeedsTextAndANetworkTheServerStillLinks() throws Exception {
		ShareStatusActivity s = open(loginLinked("ann@example.com", "0", "1"), R.id.side_menu_status_row);
		type(s, R.id.activity_share_status_user_status, "");
		click(s, R.id.post_btn);
		assertEquals("Status message cannot be empty", ShadowToast.getTextOfLatestToast());
		type(s, R.id.activity_share_status_user_status, "Off to the fjords");
		click(s, R.id.post_btn);
		assertEquals("Plz select an account", ShadowToast.getTextOfLatestToast());
		// Google+ is unlinked on the server only; the app still believes it is linked and offers
		// its toggle.
		api("disconnectSN", me() + "&snType=1");
		click(s, R.id.post_google_toogle);
		click(s, R.id.post_btn);
		// Posting to the unlinked network fails: the screen stays open, and neither the app's
		// status nor the server's bio changes.
		idleUntil(() -> "Sharing status failed".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(s.isFinishing());
		assertNotEquals("Off to the fjords", prefs().getUserStatusText());
		assertEquals("", server().get("bio").getAsString());
	}
}
