/*
 * Call tests in which the app user, logged in through the app, calls a second user whose side is
 * driven only through API calls. That user accepts, declines or misses the call. Each test then
 * checks the call screen, the server's call state and the latest toast. callScreen follows the
 * started intent into CallActivity, and state reads the call status as the other user.
 */
package com.syvolor.wecamandroid;

import static com.syvolor.wecamandroid.ChatJobsTest.as;
import static com.syvolor.wecamandroid.ChatJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garlador.nordavik.R;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.util.FooterSelectionSource;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CallJobsTest extends JobTest {

	static String state(JsonObject u, long chId) throws Exception {
		// Reads rs.cs of wccDtl as the given user; the tests expect RINGING and then ENDED.
		return api("wccDtl", as(u) + "&chId=" + chId).getAsJsonObject("rs").get("cs").getAsString();
	}

	/** Starts the call screen the caller opened and checks it names the callee; returns the call id. */
	static CallActivity callScreen(android.app.Activity from, long[] chId) throws Exception {
		Intent i = nextStarted(from);
		// The call id comes from the MakeCall extra before the screen starts; it goes back through
		// the one-element array because the return value is the activity.
		chId[0] = ((MakeCall) i.getParcelableExtra("makeCall")).getChId();
		CallActivity call = follow(i);
		assertEquals("bob Test", ((TextView) call.findViewById(R.id.activity_call_friend_name_textview)).getText().toString());
		return call;
	}

	@Test
	public void callFromProfileStaysUntilEnded() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject bob = user("bob");
		ChatJobsTest.befriend(bob);
		FriendProfileActivity p = launch(FriendProfileActivity.class, new Intent().putExtra("friend_id", bob.get("uId").getAsLong())
				.putExtra("footer_selection_enum", FooterSelectionSource.friends));
		// The call icon is tapped only after the profile has loaded the friend's name.
		idleUntil(() -> ((TextView) p.findViewById(R.id.activity_friend_profile_friend_name)).length() > 0);
		click(p, R.id.activity_friend_profile_call_image);
		long[] chId = new long[1];
		CallActivity call = callScreen(p, chId);
		assertEquals("RINGING", state(bob, chId[0]));
		api("wccAccept", as(bob) + "&chId=" + chId[0]);
		// Ten seconds of main-looper time pass after acceptance to show that an accepted call
		// keeps its screen open.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(!call.isFinishing());
		click(call, R.id.activity_call_end_call_button);
		idleUntil(call::isFinishing);
		assertEquals("ENDED", state(bob, chId[0]));
		// A call ended from the screen shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callBackFromMissedCallShowsRefusal() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject bob = user("bob");
		String toAnn = "&toUid=" + NordaVikBaseActivity.keeper.getUserId();
		long chId = api("wccCall", as(bob) + toAnn + "&iText=+").getAsJsonObject("rs").get("chId").getAsLong();
		// The call is ended and the caller logged out, so the app user sees a missed call from a
		// user who is now offline.
		api("wccEnd", as(bob) + "&chId=" + chId);
		api("logout", as(bob));
		NotificationsActivity n = launch(NotificationsActivity.class);
		ListView lv = n.findViewById(R.id.activity_notificatios_list);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.notification_second_action_imageView).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("bob Test is offline. They will see that you called.", ShadowToast.getTextOfLatestToast());
		// Calling back an offline user only shows a toast and starts no call screen.
		assertNull(Shadows.shadowOf(n).getNextStartedActivity());
	}

	@Test
	public void callFromChatClosesWhenDeclined() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject bob = user("bob");
		api("wccCall", as(bob) + "&toUid=" + NordaVikBaseActivity.keeper.getUserId() + "&msg=call+me");
		ChatConversationsActivity c = ChatJobsTest.openOnlyThread();
		click(c, R.id.call_button);
		long[] chId = new long[1];
		CallActivity call = callScreen(c, chId);
		api("wccReject", as(bob) + "&chId=" + chId[0]);
		// The screen closes after the decline and shows the call-failed message as its toast.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		idleUntil(call::isFinishing);
		assertEquals(call.getString(R.string.call_api_failed_msg), ShadowToast.getTextOfLatestToast());
	}
}
