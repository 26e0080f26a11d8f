package com.syvolor.wecamandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlador.nordavik.R;
import com.garlador.nordavik.standin.StandInServer;
import com.google.gson.JsonObject;
import com.nordavik.webrtc.android.client.ChatMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvolor.wecamandroid.adapter.ChatConversationAdapter;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ProfileInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.api.io.UploadImageInput;
import com.syvolor.wecamandroid.api.io.UploadImageOutput;
import com.syvolor.wecamandroid.bo.ExpandableChatListParent;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class RulesTest extends JobTest {

	/** A screen of the app that records the API results it is handed. */
	public static class Probe extends AboutUsActivity {
		final List<Object> got = new ArrayList<Object>();

		@Override public void apiSuccessResult(int reqId, ApiOutput output, API_NAME type) {
			super.apiSuccessResult(reqId, output, type);
			got.add(output);
		}

		@Override public void apiFailureResult(int reqId, ErrorObject error, API_NAME type) {
			super.apiFailureResult(reqId, error, type);
			got.add(error);
		}

		Object await() {
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !got.isEmpty();
				}
			});
			return got.remove(0);
		}
	}

	private static String dialogText() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private static void idleUntilRows(final ListView list, final int n) {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	@Test public void signUpRefusesBadEmailShortPasswordAndSpecialCharacters() throws Exception {
		SignUpActivity a = launch(SignUpActivity.class);
		type(a, R.id.activity_signup_fname_editText, "Eve");
		type(a, R.id.activity_signup_lname_editText, "Moe");
		type(a, R.id.activity_signup_email_address_editText, "eve@example");
		type(a, R.id.activity_signup_pwd_editText, "pass!word1");
		type(a, R.id.activity_signup_cnfm_pwd_editText, "pass!word1");
		View signUp = a.findViewById(R.id.activity_signup_signup_button);
		assertFalse(signUp.isClickable());
		type(a, R.id.activity_signup_email_address_editText, "eve@example.com");
		assertTrue(signUp.isClickable());
		click(a, R.id.activity_signup_signup_button);
		assertEquals(a.getString(R.string.invalid_special_characters_in_password), dialogText());
		type(a, R.id.activity_signup_pwd_editText, "pass1");
		type(a, R.id.activity_signup_cnfm_pwd_editText, "pass1");
		click(a, R.id.activity_signup_signup_button);
		assertEquals(a.getString(R.string.invalid_password), dialogText());
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());
		type(a, R.id.activity_signup_pwd_editText, "password1");
		type(a, R.id.activity_signup_cnfm_pwd_editText, "password1");
		click(a, R.id.activity_signup_signup_button);
		assertEquals(LoginWelcomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test public void datesShowAsBirthDateAndChatDayHeaders() throws Exception {
		SignUpActivity a = launch(SignUpActivity.class);
		click(a, R.id.activity_signup_dob_editText);
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateDate(1990, Calendar.MARCH, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05 Mar 1990", ((TextView) a.findViewById(R.id.activity_signup_dob_editText)).getText().toString());

		Calendar day = Calendar.getInstance();
		ArrayList<ExpandableChatListParent> days = new ArrayList<ExpandableChatListParent>();
		days.add(new ExpandableChatListParent(day.getTimeInMillis(), null));
		day.add(Calendar.DAY_OF_MONTH, -1);
		day.set(Calendar.HOUR_OF_DAY, 23);
		days.add(new ExpandableChatListParent(day.getTimeInMillis(), null));
		day.set(2018, Calendar.MARCH, 5, 0, 30);
		days.add(new ExpandableChatListParent(day.getTimeInMillis(), null));
		ChatConversationAdapter adapter = new ChatConversationAdapter(a, days, ImageLoader.getInstance(), "1", "", NordaVikBaseActivity.keeper);
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++)
			shown[i] = ((TextView) adapter.getGroupView(i, true, null, null).findViewById(R.id.list_item_section_text)).getText().toString();
		assertArrayEquals(new String[] { "Today", "Yesterday", "Monday, 05 Mar 2018" }, shown);
	}

	@Test public void chatKeepsMessagesStampedInTheSameMillisecondInSendingOrder() {
		TreeSet<ChatMessage> chat = new TreeSet<ChatMessage>();
		chat.add(new ChatMessage(1, 500, 2, "second", "7", "bob", "r"));
		chat.add(new ChatMessage(1, 500, 1, "first", "7", "bob", "r"));
		assertEquals("first", chat.first().getMessage());
	}

	@Test public void endlessUsersListLoadsNextPageAtItsEnd() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		for (int i = 0; i < 60; i++) {
			JsonObject u = signUp("hiker" + (100 + i) + "@example.com", "secret1", "Hiker" + (100 + i), "Test");
			api("addTags", "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString() + "&tag=hiking");
		}
		UsersListActivity a = launch(UsersListActivity.class, new Intent().putExtra("user_search_enum_type", IAppConstant.UserListSources.tags).putExtra("tag", "hiking"));
		ListView list = (ListView) a.findViewById(R.id.usersList_lstvw);
		idleUntilRows(list, 50);
		list.setSelection(49);
		idleUntilRows(list, 60);
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 60; i++) names.add(((Friend) list.getAdapter().getItem(i)).getNm());
		assertEquals(60, names.size());
	}

	@Test public void friendsIndexBarJumpsToLetter() throws Exception {
		List<Friend> friends = new ArrayList<Friend>();
		for (int i = 0; i < 36; i++) {
			Friend f = new Friend();
			f.setuId(500 + i);
			f.setNm((char) ('A' + i / 3) + "riend" + i);
			f.setBio("");
			friends.add(f);
		}
		FriendsActivity warm = launch(FriendsActivity.class);
		FriendDao.getInstance().addFriend(friends, warm);
		NordaVikBaseActivity.keeper.setHelpTutorialLaunch(true);
		FriendsActivity a = launch(FriendsActivity.class);
		ListView list = (ListView) a.findViewById(R.id.activity_friend_list_friends_list);
		assertEquals(36, rows(list));
		float d = a.getResources().getDisplayMetrics().density, x = list.getWidth() - 14 * d;
		float y = 4 * d + (list.getHeight() - 8 * d) / 26 * 5.5f; // the sixth letter, F
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Friend15", ((Friend) list.getAdapter().getItem(list.getFirstVisiblePosition())).getNm());
	}

	@Test public void filterChipsAndFriendsOfFriendsStripRespondToTaps() throws Exception {
		JsonObject anna = signUp("anna@example.com", "secret1", "Anna", "Oslo");
		JsonObject annie = api("signUp", "fNm=Annie&lNm=Berg&email=annie@example.com&sx=1&dob=631152000000&loc=Bergen&rels=0&inst=2&pwd=" + md5("secret1")).getAsJsonObject("rs");
		api("addFriend", "uId=" + anna.get("uId") + "&token=" + anna.get("token").getAsString() + "&toUid=" + annie.get("uId"));
		api("addFriend", "uId=" + annie.get("uId") + "&token=" + annie.get("token").getAsString() + "&toUid=" + anna.get("uId"));
		loginThroughApp("bob@example.com", "secret1");

		SearchFilterFriendActivity s = launch(SearchFilterFriendActivity.class, new Intent().putExtra("search_filter_text", "ann").putExtra("search_filter_location", "Oslo"));
		ViewGroup chips = (ViewGroup) ((ViewGroup) s.findViewById(R.id.activity_friend_list_btn_invite_button_horizontalView)).getChildAt(0);
		assertEquals(2, chips.getChildCount());
		ListView found = (ListView) s.findViewById(R.id.activity_friend_list_search_filter_friends_list);
		idleUntilRows(found, 1);
		assertEquals("Oslo", ((TextView) chips.getChildAt(1).findViewById(R.id.tag_text)).getText().toString());
		chips.getChildAt(1).performClick();
		chips = (ViewGroup) ((ViewGroup) s.findViewById(R.id.activity_friend_list_btn_invite_button_horizontalView)).getChildAt(0);
		assertEquals(1, chips.getChildCount());
		idleUntilRows(found, 2);

		FriendProfileActivity p = launch(FriendProfileActivity.class, new Intent().putExtra("friend_id", anna.get("uId").getAsLong())
				.putExtra("footer_selection_enum", com.syvolor.wecamandroid.util.FooterSelectionSource.friends));
		final ViewGroup strip = (ViewGroup) p.findViewById(R.id.activity_friend_profile_friends_horizontalview);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return strip.getChildCount() > 0 && ((ViewGroup) strip.getChildAt(0)).getChildCount() > 0;
			}
		});
		View annieCell = ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
		assertEquals("Annie", ((TextView) annieCell.findViewById(R.id.adapter_friend_of_friend_name)).getText().toString());
		annieCell.performClick();
		Intent i = nextStarted(p);
		assertEquals(FriendProfileActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(annie.get("uId").getAsLong(), ((Friend) i.getParcelableExtra("friend")).getuId());
	}

	@Test public void restErrorsUploadAndTransportFailureReachTheScreen() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		Probe p = Robolectric.buildActivity(Probe.class).setup().get();
		long uId = NordaVikBaseActivity.keeper.getUserId();
		String token = NordaVikBaseActivity.keeper.getToken();
		NordaVikApiClient caller = NordaVikApiClient.getClient();

		caller.get(p, 1, "profile", false, new ProfileInput("999999", uId, token, 1, 1), new ProfileOutput(), API_NAME.profile, true);
		ErrorObject e = (ErrorObject) p.await();
		assertEquals("404", e.getErrorCode());
		assertEquals("User not found", e.getErrorMessage());

		byte[] image = new byte[300000];
		new Random(7).nextBytes(image);
		image[0] = (byte) 0x89;
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(image);
		out.close();
		caller.multipartPost(p, 2, "userProfileImage", new UploadImageInput(uId, token), file, new UploadImageOutput(), API_NAME.uploadImage);
		String url = ((UploadImageOutput) p.await()).getImageId();
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) stored.write(buf, 0, n);
		assertArrayEquals(image, stored.toByteArray());

		StandInServer.stop();
		caller.get(p, 3, "profile", false, new ProfileInput("" + uId, uId, token, 1, 1), new ProfileOutput(), API_NAME.profile, true);
		e = (ErrorObject) p.await();
		assertEquals(IAppConstant.SESSION_TIMED_OUT_ERROR_CODE, e.getErrorCode());
		assertEquals(IAppConstant.timeOutMssg, e.getErrorMessage());
	}

	@Test public void serverLogoutCodeLogsTheUserOut() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		api("logout", "uId=" + NordaVikBaseActivity.keeper.getUserId() + "&token=" + NordaVikBaseActivity.keeper.getToken());
		NotificationsActivity n = launch(NotificationsActivity.class);
		Intent i = nextStarted(n);
		assertEquals(LoginBackAgainActivity.class.getName(), i.getComponent().getClassName());
		assertFalse(NordaVikBaseActivity.keeper.isLoggedIn());
		assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
	}
}
