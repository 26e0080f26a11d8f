/*
 * Exercises screen rules one at a time through Robolectric, on top of the shared helpers inherited
 * from JobTest (launch, click, idleUntil, api, signUp, loginThroughApp, nextStarted). The rules
 * covered are how dates appear on sign-up and as chat day headers, how chat messages with equal
 * timestamps are ordered, where the friends index bar scrolls, where the friends-of-friends strip
 * navigates, and how a failed or unparseable API response reaches a screen. The tests that need a
 * server create their users through API calls first and only then drive the screens, so the server
 * already holds the data each screen loads.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
import com.syvolor.wecamandroid.api.client.NordaVikJsonResponseHandler;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ProfileInput;
import com.syvolor.wecamandroid.api.io.ProfileOutput;
import com.syvolor.wecamandroid.bo.ExpandableChatListParent;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.exceptions.ErrorObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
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

		/**
		 * Runs the main looper until at least one result has arrived, then removes and returns the
		 * oldest; calling it twice in a row therefore reads two separate results in the order they
		 * came.
		 */
		Object await() {
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !got.isEmpty();
				}
			});
			return got.remove(0);
		}
	}

	/**
	 * Counts data rows only: when the list wraps its adapter to add header or footer views, the
	 * wrapped adapter is counted so those extra views are left out; a list with no adapter counts
	 * as 0.
	 */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	@Test public void datesShowAsBirthDateAndChatDayHeaders() throws Exception {
		SignUpActivity a = launch(SignUpActivity.class);
		click(a, R.id.activity_signup_dob_editText);
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateDate(1990, Calendar.MARCH, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the date listener's pending main-thread work before the field is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05 Mar 1990", ((TextView) a.findViewById(R.id.activity_signup_dob_editText)).getText().toString());

		// Three group headers are built: now, yesterday at 23:00 and 5 March 2018 at 00:30. The
		// yesterday stamp can be under 24 hours old, so the "Yesterday" label has to come from the
		// calendar day and not from elapsed time; the 2018 stamp falls just after midnight, so it
		// tests the day boundary.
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
		// Each group view is built without a recycled view or parent, so each header is inflated
		// fresh.
		for (int i = 0; i < 3; i++)
			shown[i] = ((TextView) adapter.getGroupView(i, true, null, null).findViewById(R.id.list_item_section_text)).getText().toString();
		assertArrayEquals(new String[] { "Today", "Yesterday", "Monday, 05 Mar 2018" }, shown);
	}

	@Test public void chatKeepsMessagesStampedInTheSameMillisecondInSendingOrder() {
		// The TreeSet orders by ChatMessage's own comparison and drops any element that compares
		// equal, so two messages with the same 500 stamp must still be told apart by their third
		// argument, or one of them is lost.
		TreeSet<ChatMessage> chat = new TreeSet<ChatMessage>();
		chat.add(new ChatMessage(1, 500, 2, "second", "7", "bob", "r"));
		chat.add(new ChatMessage(1, 500, 1, "first", "7", "bob", "r"));
		assertEquals("first", chat.first().getMessage());
	}

	@Test public void friendsIndexBarJumpsToLetter() throws Exception {
		List<Friend> friends = new ArrayList<Friend>();
		// Three friends per letter: with i / 3 selecting the letter, friends 0–2 start with A, and
		// friend 15 is the first with F ('A' + 15 / 3 = 'F'), so 36 friends cover A to L.
		for (int i = 0; i < 36; i++) {
			Friend f = new Friend();
			f.setuId(500 + i);
			f.setNm((char) ('A' + i / 3) + "riend" + i);
			f.setBio("");
			friends.add(f);
		}
		// An activity is launched first so that addFriend has a screen to store the rows with; the
		// list is then checked on a second launch that reads the stored friends.
		FriendsActivity warm = launch(FriendsActivity.class);
		FriendDao.getInstance().addFriend(friends, warm);
		NordaVikBaseActivity.keeper.setHelpTutorialLaunch(true);
		FriendsActivity a = launch(FriendsActivity.class);
		ListView list = (ListView) a.findViewById(R.id.activity_friend_list_friends_list);
		assertEquals(36, rows(list));
		// The touch is placed 14 dp in from the list's right edge, where the test expects the
		// index bar to be.
		float d = a.getResources().getDisplayMetrics().density, x = list.getWidth() - 14 * d;
		// Splits the height between 4 dp insets at the top and bottom into 26 equal letter bands,
		// then takes the middle of band index 5.
		float y = 4 * d + (list.getHeight() - 8 * d) / 26 * 5.5f; // the sixth letter, F
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// After the jump, the first visible row is Friend15, the first F name in alphabetical
		// order.
		assertEquals("Friend15", ((Friend) list.getAdapter().getItem(list.getFirstVisiblePosition())).getNm());
	}

	@Test public void friendsOfFriendsStripOpensTheTappedProfile() throws Exception {
		JsonObject anna = signUp("anna@example.com", "secret1", "Anna", "Oslo");
		JsonObject annie = api("signUp", "fNm=Annie&lNm=Berg&email=annie@example.com&sx=1&dob=631152000000&loc=Bergen&rels=0&inst=2&pwd=" + md5("secret1")).getAsJsonObject("rs");
		// The two users add each other, one request in each direction.
		api("addFriend", "uId=" + anna.get("uId") + "&token=" + anna.get("token").getAsString() + "&toUid=" + annie.get("uId"));
		api("addFriend", "uId=" + annie.get("uId") + "&token=" + annie.get("token").getAsString() + "&toUid=" + anna.get("uId"));
		loginThroughApp("bob@example.com", "secret1");
		FriendProfileActivity p = launch(FriendProfileActivity.class, new Intent().putExtra("friend_id", anna.get("uId").getAsLong())
				.putExtra("footer_selection_enum", com.syvolor.wecamandroid.util.FooterSelectionSource.friends));
		final ViewGroup strip = (ViewGroup) p.findViewById(R.id.activity_friend_profile_friends_horizontalview);
		// The strip fills in after its data loads, so the test waits until the first row of the
		// strip holds at least one cell.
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

	@Test public void transportFailureReachesTheScreenAsSessionTimeout() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		Probe p = Robolectric.buildActivity(Probe.class).setup().get();
		// The id and token are read before the server stops, because the request below is signed
		// with them.
		long uId = NordaVikBaseActivity.keeper.getUserId();
		String token = NordaVikBaseActivity.keeper.getToken();
		NordaVikApiClient caller = NordaVikApiClient.getClient();
		// With the server stopped, the request fails at the transport level and produces no HTTP
		// response.
		StandInServer.stop();
		caller.get(p, 1, "profile", false, new ProfileInput("" + uId, uId, token, 1, 1), new ProfileOutput(), API_NAME.profile, true);
		ErrorObject e = (ErrorObject) p.await();
		assertEquals(IAppConstant.SESSION_TIMED_OUT_ERROR_CODE, e.getErrorCode());
		assertEquals(IAppConstant.timeOutMssg, e.getErrorMessage());
		// A response that arrives but has a non-JSON body is passed straight to the handler's
		// success path and is expected to end in the same session-timeout error as the transport
		// failure.
		new NordaVikJsonResponseHandler(1, p.getBaseApiResponseHandler(), API_NAME.profile).onSuccess("<html>Bad gateway</html>", API_NAME.profile, 1);
		assertEquals(IAppConstant.SESSION_TIMED_OUT_ERROR_CODE, ((ErrorObject) p.await()).getErrorCode());
	}
}
