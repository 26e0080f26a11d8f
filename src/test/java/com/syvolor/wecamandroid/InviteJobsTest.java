/*
 * Drives the app's invite screens end to end against StandInServer. Each test first prepares users
 * and their linked networks with api calls from a second client. It then logs in through the real
 * login screen, and inviteScreen walks from the friends screen's invite button to the social
 * invite screen or the email invite screen. The results are checked two ways: row and rows read
 * the invite ListView, while requestStatus and lastNote ask the server what the invites did.
 * Contacts supplies a two-contact address book once a test registers it, and every wait goes
 * through idle or idleUntil because HTTP answers reach the UI only as main-looper work.
 */
package com.syvolor.wecamandroid;

import static com.syvolor.wecamandroid.FriendsJobsTest.cred;
import static com.syvolor.wecamandroid.FriendsJobsTest.press;
import static com.syvolor.wecamandroid.FriendsJobsTest.text;
import static com.syvolor.wecamandroid.FriendsJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.garlador.nordavik.R;
import com.garlador.nordavik.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.adapter.InviteEmailFriendCursorAdapter;
import com.syvolor.wecamandroid.constant.IAppConstant;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Inherits from JobTest the per-test server reset and the api, launch, follow and wait helpers
 * that every test here uses.
 */
public class InviteJobsTest extends JobTest {
	/** The device's address book: contacts with an email, one data row each, whose row id is not the contact id. */
	public static class Contacts extends ContentProvider {
		/**
		 * Returning true marks the provider as started, so the resolver can route queries to it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri and the sort order, and answers every query from the same two fixed
		 * rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// With no projection it falls back to five columns; the row maps have no photo_uri
			// key, so that column always reads null.
			String[] cols = projection != null ? projection : new String[] {"_id", "contact_id", "display_name", "data1", "photo_uri"};
			MatrixCursor c = new MatrixCursor(cols);
			for (Map<String, Object> r : List.of(Map.<String, Object>of("_id", 11, "contact_id", 1, "display_name", "Lia Park", "data1", "lia@example.com"),
					Map.<String, Object>of("_id", 12, "contact_id", 2, "display_name", "Zed Test", "data1", "zed@example.com"))) {
				// A selection starting with contact_id keeps only the row whose contact id equals
				// args[0]; for example args {"2"} returns only the second row, whose _id is 12.
				// Any other selection returns both rows.
				if (!selection.startsWith("contact_id") || args[0].equals("" + r.get("contact_id"))) {
					MatrixCursor.RowBuilder b = c.newRow();
					// Values are added in projection order, and a column missing from the row map
					// becomes null.
					for (String col : cols) b.add(r.get(col));
				}
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The provider is read-only: writes return null or 0 and change nothing.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After public void noFacebookSession() {
		// The current access token is static, so a token set by one test would otherwise reach the
		// next; the Facebook branch of the first test depends on whether a token is set.
		AccessToken.setCurrentAccessToken(null);
	}

	static String twitter(String path, String key) throws Exception {
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// response body as one token.
		String body = new Scanner(new URL("http://" + IAppConstant.IP() + ":8080/twitter/oauth/" + path).openStream(), "UTF-8").useDelimiter("\\A").next();
		// Captures the word characters and hyphens that follow key; for example, key
		// "oauth_token=" in a body "oauth_token=ab-1&x=2" yields "ab-1".
		Matcher m = Pattern.compile(key + "([\\w-]+)").matcher(body);
		// If the key is absent, the test fails with the whole body as its message.
		assertTrue(body, m.find());
		return m.group(1);
	}

	static void idle() {
		// Moves the main looper's clock 100 ms forward and runs every task that falls due by then.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** From the friends screen's invite button to the chosen invite screen. */
	static <T extends Activity> T inviteScreen(FriendsActivity f, int row) throws Exception {
		// The cross button is tapped before the invite button; click asserts that both views
		// exist.
		click(f, R.id.popup_cross_btn);
		click(f, R.id.activity_friend_list_btn_invite_button);
		InviteTypeActivity type = follow(nextStarted(f));
		ListView types = type.findViewById(R.id.tobeAddedAccounts_listView);
		// Gives the type list a turn to lay out its rows before one is clicked by position.
		idle();
		types.performItemClick(types.getChildAt(row), row, 0);
		// T is whatever the caller assigns. In these tests row 0 leads to InviteFriendsActivity
		// and row 1 to InviteEmailFriendsActivity, and a mismatch fails with a ClassCastException.
		return follow(nextStarted(type));
	}

	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Counts only the wrapped adapter's rows, leaving out header and footer views. It returns
		// 0 while no adapter is set, so idleUntil can poll before anything has loaded.
		return a == null ? 0 : ((HeaderViewListAdapter) a).getWrappedAdapter().getCount();
	}

	static View row(ListView lv, String name) {
		for (int i = 0; i < rows(lv); i++) {
			// Positions in the list's adapter include the header views, so the index is shifted by
			// their count. A new row view is built on each pass.
			View v = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
			if (text(v, R.id.invite_friend_friend_name_textView).equals(name)) return v;
		}
		// Fails with the name that no row shows.
		throw new AssertionError(name);
	}

	static int requestStatus(JsonObject ann, String name) throws Exception {
		// Asks for up to 100 friends, so a single answer covers all 53 people used here, and
		// returns the status of the first friend with that name.
		for (JsonElement f : api("inviteUsers", cred(ann) + "&cnt=100").getAsJsonObject("rs").getAsJsonArray("frnds"))
			if (f.getAsJsonObject().get("name").getAsString().equals(name)) return f.getAsJsonObject().get("friendRequestStatus").getAsInt();
		throw new AssertionError(name);
	}

	static String lastNote(JsonObject u) throws Exception {
		// Takes the first entry of the server's notification list as the latest note.
		return api("getNotyUpdates", cred(u)).getAsJsonObject("rs").getAsJsonArray("nots").get(0).getAsJsonObject().get("msg").getAsString();
	}

	@Test public void socialFriendsAreListedPagedAndInvited() throws Exception {
		JsonObject ann = signUp("ann@example.com", "secret1", "ann", "Test"), zed = user("Zed");
		// Terms are accepted here because loginThroughApp leaves the terms state alone for a user
		// who already exists.
		api("wcTAndC", cred(ann) + "&tcSt=1");
		// The usernames fb-ann and gp-ann are the account keys that addSnFriend uses further down
		// to attach friends.
		api("connectSN", cred(ann) + "&snType=0&username=fb-ann");
		api("connectSN", cred(ann) + "&snType=1&username=gp-ann");
		StandInServer.addTwitterAccount(77, "ann", "Ann T");
		// Walks the server's Twitter OAuth flow: request token, then the verifier read from the
		// authorize page's <code> element, then the access token answer.
		String t = twitter("request_token?oauth_callback=oob", "oauth_token=");
		String access = new Scanner(new URL("http://" + IAppConstant.IP() + ":8080/twitter/oauth/access_token?oauth_token=" + t + "&oauth_verifier="
				+ twitter("authorize?oauth_token=" + t, "<code>")).openStream(), "UTF-8").next();
		// The access answer's token and secret become the username and password fields of
		// connectSN for snType 2.
		api("connectSN", cred(ann) + "&snType=2&" + access.replace("oauth_token=", "username=").replace("&oauth_token_secret=", "&password="));
		StandInServer.addSnFriend(0, "fb-ann", "501", "Fay");
		StandInServer.addSnFriend(1, "gp-ann", "104398716354798432115", "Gus");
		// Adds 50 Twitter friends, Tw10 to Tw59 with ids 910 to 959, under account 77.
		for (int i = 10; i < 60; i++) StandInServer.addSnFriend(2, "77", "" + (900 + i), "Tw" + i);

		InviteFriendsActivity inv = inviteScreen(loginThroughApp("ann@example.com", "secret1"), 0);
		final ListView lv = inv.findViewById(R.id.activity_friend_list_friends_list);
		// The first page holds exactly 50 rows.
		idleUntil(() -> rows(lv) == 50);
		press(AlertDialog.BUTTON_NEGATIVE);
		// Scrolling to row 49, the last one loaded, asks for the next page; the test then expects
		// 53 rows in all.
		lv.setSelection(49);
		idle();
		idleUntil(() -> rows(lv) == 53);
		lv.setSelection(0);
		press(AlertDialog.BUTTON_POSITIVE);
		// Shrinking the list by one pixel forces a new layout pass before the reload is awaited.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
		idleUntil(() -> rows(lv) >= 50);
		// After the reload, the server reports rfshSt 0 for this user.
		assertEquals(0, api("inviteUsers", cred(ann)).getAsJsonObject("rs").get("rfshSt").getAsInt());
		lv.setSelection(49);
		idle();
		idleUntil(() -> rows(lv) == 53);

		// One checkbox and two row taps select three people, and the button label counts them.
		row(lv, "Zed Test").findViewById(R.id.invite_friend_friend_bulk_invitation_checkbox).performClick();
		row(lv, "Tw10").performClick();
		row(lv, "Tw59").performClick();
		assertEquals("Invite (3)", text(inv, R.id.inviteAll));
		click(inv, R.id.inviteAll);
		// The label going back to "Select" marks the end of the send.
		idleUntil(() -> text(inv, R.id.inviteAll).equals("Select"));
		// The sender name comes from loginThroughApp: the email's local part followed by "Test".
		assertEquals("ann Test wants to be your friend", lastNote(zed));
		// Tw59 was invited and reads 0, while Tw11 was never picked and reads 1.
		assertEquals(0, requestStatus(ann, "Tw59"));
		assertEquals(1, requestStatus(ann, "Tw11"));

		// With a current access token, inviting a Facebook friend starts an activity for result
		// instead of sending the invite straight away.
		AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-ann"));
		row(lv, "Fay").performClick();
		click(inv, R.id.inviteAll);
		Intent fb = Shadows.shadowOf(inv).getNextStartedActivityForResult().intent;
		assertEquals(Uri.parse("https://fb.me/YOUR_APP_LINK_ID"), fb.getData());
		// Only after a RESULT_OK comes back does the invite reach the server.
		Shadows.shadowOf(inv).receiveResult(fb, Activity.RESULT_OK, null);
		idleUntil(() -> requestStatus(ann, "Fay") == 0 && text(inv, R.id.inviteAll).equals("Select"));

		row(lv, "Gus").performClick();
		click(inv, R.id.inviteAll);
		// A Google+ pick goes out as an ACTION_SEND share whose recipient is the id given to
		// addSnFriend.
		ShadowActivity.IntentForResult share = Shadows.shadowOf(inv).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("104398716354798432115", share.intent.getStringArrayListExtra("com.google.android.gms.plus.RECIPIENT_IDS").get(0));
		idle();
		Shadows.shadowOf(inv).receiveResult(share.intent, Activity.RESULT_OK, null);
		idleUntil(() -> requestStatus(ann, "Gus") == 0);
		// When a new user later links that same Google+ id, the pending invite shows up as their
		// latest note.
		JsonObject gus = user("Gus");
		api("connectSN", cred(gus) + "&snType=1&username=104398716354798432115");
		assertEquals("ann Test wants to be your friend", lastNote(gus));
	}

	@Test public void deviceContactsAndATypedEmailAreInvitedAndABadEmailRefused() throws Exception {
		// The provider must be registered under the contacts authority before the email screen
		// opens, so the screen's queries reach it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		JsonObject zed = user("Zed");
		InviteEmailFriendsActivity inv = inviteScreen(loginThroughApp("ann@example.com", "secret1"), 1);
		press(AlertDialog.BUTTON_NEGATIVE);
		ListView lv = inv.findViewById(R.id.activity_friend_list_friends_list);
		idle();
		// Both contacts from the provider are listed.
		assertEquals(2, rows(lv));
		EditText email = inv.findViewById(R.id.invite_friend_email_editText);
		email.setText("lia@example.com");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// "lia@" is refused as an address.
		email.setText("lia@");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// A refused address turns the text red, makes the invite button unclickable and leaves the
		// email checkbox unselected.
		assertEquals(Color.RED, email.getCurrentTextColor());
		assertFalse(inv.findViewById(R.id.inviteAll).isClickable());
		assertFalse(inv.findViewById(R.id.invite_friend_email_invitation_checkbox).isSelected());

		email.setText("new@example.com");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The field is emptied after an address was accepted; inviting then ends in the failure
		// toast.
		email.setText("");
		click(inv, R.id.inviteAll);
		idleUntil(() -> "Invitation could not send.".equals(ShadowToast.getTextOfLatestToast()));
		email.setText("new@example.com");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		row(lv, "Zed Test").findViewById(R.id.invite_friend_friend_bulk_invitation_checkbox).performClick();
		// ticking Lia and unticking her again leaves Zed picked
		row(lv, "Lia Park").findViewById(R.id.invite_friend_friend_bulk_invitation_checkbox).performClick();
		row(lv, "Lia Park").findViewById(R.id.invite_friend_friend_bulk_invitation_checkbox).performClick();
		// Unticking leaves the adapter's list unchanged: it still holds both contacts.
		assertEquals(2, ((InviteEmailFriendCursorAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList().size());
		// The label reads 1 for the one ticked contact, even though a typed address is also
		// pending.
		assertEquals("Invite (1)", text(inv, R.id.inviteAll));
		click(inv, R.id.inviteAll);
		// A successful send returns the user to the friends screen.
		assertEquals(FriendsActivity.class.getName(), nextStarted(inv).getComponent().getClassName());
		assertEquals("Invitations sent.", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.lastMail("new@example.com").startsWith("ann Test invites you"));
		// The ticked contact is a registered user, so besides the mail path they also receive a
		// friend request note.
		assertEquals("ann Test wants to be your friend", lastNote(zed));
	}

	@Test public void everyDeviceContactIsInvitedWhenAllAreSelected() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		InviteEmailFriendsActivity inv = inviteScreen(loginThroughApp("ann@example.com", "secret1"), 1);
		press(AlertDialog.BUTTON_NEGATIVE);
		ListView lv = inv.findViewById(R.id.activity_friend_list_friends_list);
		idle();
		// Finding this row confirms that the contacts have loaded before all rows are selected.
		row(lv, "Zed Test");
		((InviteEmailFriendCursorAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).setAllSelected(true);
		click(inv, R.id.inviteAll);
		assertEquals(FriendsActivity.class.getName(), nextStarted(inv).getComponent().getClassName());
		assertTrue(StandInServer.lastMail("lia@example.com").startsWith("ann Test invites you"));
		assertTrue(StandInServer.lastMail("zed@example.com").startsWith("ann Test invites you"));
	}
}
