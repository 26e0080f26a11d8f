/*
 * Drives the friends screens under Robolectric: the friend list home with sync, search and pull to
 * refresh, profiles, add and block, paged people lists, notifications and help videos. Helpers
 * sign users up, make friendships mutual with an addFriend call each way, run queued services by
 * building them with Robolectric, and send a touch gesture that pulls the list. They also gather
 * the text of view trees and tap buttons inside rebuilt adapter rows. The home list fills only
 * after SyncDbService runs, so tests close the first-login popup and run that service before
 * reading rows. annAndBob builds the shared fixture of a logged-in Ann with one friend.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlador.nordavik.R;
import com.garlador.nordavik.standin.StandInServer;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.MakeCall;
import com.syvolor.wecamandroid.customviews.PullToRefreshIndexableListView;
import com.syvolor.wecamandroid.dao.FriendDao;
import com.syvolor.wecamandroid.services.SyncDbService;
import com.syvolor.wecamandroid.services.SyncFriendsService;
import com.syvolor.wecamandroid.util.FooterSelectionSource;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendsJobsTest extends JobTest {
	static String cred(JsonObject u) {
		return "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString();
	}

	static JsonObject user(String name) throws Exception {
		// Users get a lowercase email from their name, the same password and the last name "Test",
		// so they show as "<name> Test".
		return signUp(name.toLowerCase() + "@example.com", "secret1", name, "Test");
	}

	static void befriend(JsonObject a, JsonObject b) throws Exception {
		// Each side sends a request to the other, which makes the friendship mutual.
		api("addFriend", cred(a) + "&toUid=" + id(b));
		api("addFriend", cred(b) + "&toUid=" + id(a));
	}

	/** Runs the next started service of this type as Android would. */
	static void runStarted(Class<? extends Service> type) {
		// Takes started intents in order and drops any of other types until one matches; that one
		// is built with its intent, then created and given startCommand(0, 1). If none matches it
		// throws.
		for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			if (i.getComponent().getClassName().equals(type.getName())) {
				Robolectric.buildService(type, i).create().startCommand(0, 1);
				return;
			}
		throw new AssertionError(type + " not started");
	}

	static int rows(PullToRefreshIndexableListView l) {
		ListAdapter a = l.getAdapter();
		// Gives 0 while the list is hidden or has no adapter, and subtracts the header views so
		// only friend rows count.
		return l.getVisibility() != View.VISIBLE || a == null ? 0 : a.getCount() - l.getHeaderViewsCount();
	}

	static String name(PullToRefreshIndexableListView l, int row) {
		// Adds one to skip the header at adapter position 0.
		return ((Friend) l.getAdapter().getItem(row + 1)).getNm();
	}

	/** A downward fling at the top of the list, as the user pulls to refresh. */
	static void pull(PullToRefreshIndexableListView l) {
		// Events go down at y 20, move to 120 and lift at 220, with times t+2, t+12 and t+22 ms
		// from e[1] / 10: a fast 200-pixel drag down. The idles before and after let the list
		// settle and the refresh work run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 220}})
			l.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1] / 10, e[0], 100, e[1], 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** All text shown in the view with this id (and its children), trimmed. */
	static String text(Object root, int id) {
		return all(root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id)).trim();
	}

	static String all(View v) {
		// A TextView gives its own text without looking further; a group joins its children's text
		// in order with no separator; any other view gives "".
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		String s = "";
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += all(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static String next(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	/** Ann logged in with her friend Bob (bio, a tag, sharing his location), who is friends with Cyd; returns Bob. */
	static JsonObject annAndBob(FriendsActivity[] home) throws Exception {
		JsonObject bob = user("Bob");
		api("updateBio", cred(bob) + "&bio=Loves hiking");
		api("addTags", cred(bob) + "&tag=hiking");
		api("shareLocation", cred(bob) + "&shareLoc=1&lat=59.9&lng=10.7");
		// Bob's friendship with Cyd exists before Ann logs in, so Bob's profile lists Cyd.
		befriend(bob, user("Cyd"));
		home[0] = loginThroughApp("ann@example.com", "secret1");
		// The friendship is made on the server after login, so it reaches the home list only
		// through the sync run below.
		befriend(login("ann@example.com", "secret1"), bob);
		click(home[0], R.id.popup_cross_btn);
		runStarted(SyncDbService.class);
		final PullToRefreshIndexableListView l = home[0].findViewById(R.id.activity_friend_list_friends_list);
		// The home list must show one row, Bob, before the fixture returns.
		idleUntil(() -> rows(l) == 1);
		return bob;
	}

	static long id(JsonObject u) {
		return u.get("uId").getAsLong();
	}

	static AlertDialog dialog() {
		// Idles first, so a dialog that a click posted is shown before the latest one is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a button of the dialog on screen. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static int image(Activity a, int id) {
		// Returns the drawable resource id the image was created from, for comparison with
		// R.drawable values.
		return Shadows.shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits for a first page of 50 users, scrolls to its end and waits for the next page. */
	static void pages(UsersListActivity u, int total) {
		final ListView l = u.findViewById(R.id.usersList_lstvw);
		// The first page must hold exactly 50 rows; selecting row 49, the last one, then triggers
		// the next page.
		idleUntil(() -> l.getCount() == 50);
		l.setSelection(49);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		idleUntil(() -> l.getCount() == total);
	}

	static JsonObject notes(JsonObject u) throws Exception {
		return api("getNotyUpdates", cred(u)).getAsJsonObject("rs");
	}

	static JsonObject profile(JsonObject viewer, JsonObject u) throws Exception {
		return api("profile", cred(viewer) + "&uIds=" + id(u)).getAsJsonArray("rs").get(0).getAsJsonObject();
	}

	/** Taps a button of the notification row that shows this name. */
	static void tap(ListView lv, String name, int button) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built afresh with no recycled view and matched on the name text it
			// shows; the button is clicked in that freshly built row.
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.adapter_near_me_grid_friend_name_textView).equals(name)) {
				row.findViewById(button).performClick();
				return;
			}
		}
		throw new AssertionError(name);
	}

	static int count(ListView lv) {
		// Gives -1 while there is no adapter, so a list not yet loaded differs from an empty one.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	@Test public void friendsHomeShowsSyncedFriendsSearchesRefreshesAndOpensAProfile() throws Exception {
		JsonObject bob = user("Bob"), cyd = user("Cyd");
		final FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		JsonObject ann = login("ann@example.com", "secret1");
		befriend(ann, bob);
		befriend(ann, cyd);
		// The first login shows a popup; its cross button closes it.
		assertNotNull(f.findViewById(R.id.popup_action_btn));
		click(f, R.id.popup_cross_btn);
		runStarted(SyncDbService.class);
		final PullToRefreshIndexableListView l = f.findViewById(R.id.activity_friend_list_friends_list);
		idleUntil(() -> rows(l) == 2);
		// Of the two friends, Bob sorts first.
		assertEquals("Bob Test", name(l, 0));
		// Typing "cy" leaves only Cyd; clearing the text brings both back.
		type(f, R.id.activity_friend_list_search_editText, "cy");
		idleUntil(() -> rows(l) == 1);
		assertEquals("Cyd Test", name(l, 0));
		type(f, R.id.activity_friend_list_search_editText, "");
		befriend(ann, user("Dee"));
		pull(l);
		// Dee became a friend after the sync, so only the pull refresh brings the third row.
		idleUntil(() -> rows(l) == 3);
		ConnectivityManager cm = (ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the pull cannot refresh, and the header stays open for the tap
		// below.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		pull(l); // offline the refresh header stays shown: a tap on it opens no friend
		View header = l.getChildAt(0);
		assertTrue(header.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, header.getTop() + header.getHeight() / 2, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, header.getTop() + header.getHeight() / 2, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		// Position 1 is the first friend row because the refresh header holds position 0.
		l.performItemClick(l.getChildAt(1), 1, 0);
		Intent i = nextStarted(f);
		assertEquals(FriendProfileActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Bob Test", ((Friend) i.getParcelableExtra("friend")).getNm());
		// A later launch shows no first-login popup.
		assertNull(launch(FriendsActivity.class).findViewById(R.id.popup_action_btn));
		// A friends screen opened after an earlier one is gone is the one a pushed refresh updates.
		Robolectric.buildActivity(FriendsActivity.class).setup().pause().stop().destroy();
		FriendsActivity g = launch(FriendsActivity.class);
		final PullToRefreshIndexableListView gl = g.findViewById(R.id.activity_friend_list_friends_list);
		type(g, R.id.activity_friend_list_search_editText, "cy");
		idleUntil(() -> rows(gl) == 1);
		// Removing Cyd from the local store and posting to the push handler makes the newest
		// screen refresh; its "cy" search then shows no rows.
		FriendDao.getInstance().deletFriend(new String[] { "" + id(cyd) }, g);
		FriendsActivity.getGcmResponseHandler().sendEmptyMessage(0);
		idleUntil(() -> rows(gl) == 0);
	}

	@Test public void failedSyncEndsTheSyncSoTheEmptyHomeStopsWaiting() throws Exception {
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		click(f, R.id.popup_cross_btn);
		// With the server stopped the sync request fails, yet the running flag must still clear
		// and the notification broadcast still go out.
		StandInServer.stop();
		runStarted(SyncDbService.class);
		idleUntil(() -> !NordaVikBaseActivity.isSyncDBProcessRunning);
		assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> IAppConstant.getNotificationBroadCastAction().equals(i.getAction())).findFirst().orElse(null));
	}

	@Test public void friendProfileShowsBioTagsAndFriendsFollowsPushesAndLeadsOn() throws Exception {
		FriendsActivity[] home = new FriendsActivity[1];
		JsonObject bob = annAndBob(home);
		PullToRefreshIndexableListView l = home[0].findViewById(R.id.activity_friend_list_friends_list);
		l.performItemClick(l.getChildAt(1), 1, 0);
		final FriendProfileActivity p = follow(nextStarted(home[0]));
		// Bob's tag, bio and friend Cyd all arrive before the profile's buttons are tried.
		idleUntil(() -> text(p, R.id.tag_lin_lyt).equals("hiking"));
		assertEquals("Loves hiking", text(p, R.id.activity_friend_profile_friend_status));
		assertTrue(text(p, R.id.activity_friend_profile_friends_horizontalview).contains("Cyd"));
		click(p, R.id.activity_friend_profile_location_imageView);
		assertEquals(FriendLocationActivity.class.getName(), next(p));
		click(p, R.id.activity_friend_profile_next_friends_imageView);
		Intent list = nextStarted(p);
		assertEquals(UsersListActivity.class.getName(), list.getComponent().getClassName());
		// The people list gets Bob's id as its "friend_id" extra.
		assertEquals(id(bob), list.getLongExtra("friend_id", 0));
		click(p, R.id.activity_friend_profile_tag_layout);
		assertEquals(TagsListActivity.class.getName(), next(p));
		click(p, R.id.activity_friend_profile_chat_imageView);
		assertEquals(ChatConversationsActivity.class.getName(), next(p));
		click(p, R.id.activity_friend_profile_call_image);
		Intent call = nextStarted(p);
		assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("OK", ((MakeCall) call.getParcelableExtra("makeCall")).getCs());

		api("updateBio", cred(bob) + "&bio=Off to the mountains");
		// A push message of type "1" naming Bob's id is delivered as a broadcast; idling lets its
		// receiver queue SyncFriendsService.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.garlador.nordavik").putExtra("type", "1").putExtra("uIds", "" + id(bob)).putExtra("msg", "update"));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		runStarted(SyncFriendsService.class);
		idleUntil(() -> text(p, R.id.activity_friend_profile_friend_status).equals("Off to the mountains"));
		// The home list row for Bob shows the new bio too.
		assertEquals("Off to the mountains", text(l.getChildAt(1), R.id.friend_description_textView));
	}

	@Test public void addFriendIsPendingAndBlockRemovesTheFriend() throws Exception {
		FriendsActivity[] home = new FriendsActivity[1];
		JsonObject bob = annAndBob(home), dee = user("Dee");
		// The profile is opened by id alone, with the search footer source.
		final FriendProfileActivity d = launch(FriendProfileActivity.class, new Intent().putExtra("friend_id", id(dee)).putExtra("footer_selection_enum", FooterSelectionSource.search));
		idleUntil(() -> text(d, R.id.activity_friend_profile_friend_name).equals("Dee Test"));
		click(d, R.id.activity_friend_profile_add_friend_imageView);
		press(AlertDialog.BUTTON_POSITIVE);
		// After the confirmed request the add icon turns grey, and Dee's newest notification names
		// Ann.
		idleUntil(() -> image(d, R.id.activity_friend_profile_add_friend_imageView) == R.drawable.add_icon_grey);
		assertEquals("ann Test wants to be your friend", notes(dee).getAsJsonArray("nots").get(0).getAsJsonObject().get("msg").getAsString());

		PullToRefreshIndexableListView l = home[0].findViewById(R.id.activity_friend_list_friends_list);
		l.performItemClick(l.getChildAt(1), 1, 0);
		final FriendProfileActivity b = follow(nextStarted(home[0]));
		idleUntil(() -> b.findViewById(R.id.activity_friend_profile_block_friend_imageView).getVisibility() == View.VISIBLE);
		click(b, R.id.activity_friend_profile_block_friend_imageView);
		AlertDialog options = dialog();
		// The second item of the options dialog is chosen, then confirmed.
		Shadows.shadowOf(options).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);
		idleUntil(b::isFinishing);
		// Blocking removes Bob from the local store, and the server reports Ann as no longer his
		// friend.
		assertNull(FriendDao.getInstance().getFriendBasedOnUID("" + id(bob), b));
		JsonObject ann = profile(bob, login("ann@example.com", "secret1"));
		assertEquals(0, ann.get("isFriend").getAsInt());
		assertEquals(3, ann.get("ws").getAsInt());
	}

	@Test public void peopleListsOfFriendsPagedBy50AndOfATag() throws Exception {
		FriendsActivity[] home = new FriendsActivity[1];
		JsonObject bob = annAndBob(home);
		// Users P10 to P60 make 51 new friends of Bob, which with Ann and Cyd gives 53; only P10
		// and P11 take the tag.
		for (int i = 10; i < 61; i++) {
			JsonObject u = user("P" + i);
			befriend(bob, u);
			if (i < 12) api("addTags", cred(u) + "&tag=hiking");
		}
		final FriendProfileActivity p = launch(FriendProfileActivity.class, new Intent().putExtra("friend_id", id(bob)).putExtra("footer_selection_enum", FooterSelectionSource.friends));
		idleUntil(() -> text(p, R.id.tag_lin_lyt).equals("hiking"));
		click(p, R.id.activity_friend_profile_next_friends_imageView);
		UsersListActivity friends = follow(nextStarted(p));
		// The first page holds 50 of Bob's 53 friends and the next page brings the other 3.
		pages(friends, 53);
		click(p, R.id.activity_friend_profile_tag_layout);
		TagsListActivity tags = follow(nextStarted(p));
		ListView t = tags.findViewById(R.id.activity_tags_list_listview);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		t.getChildAt(0).findViewById(R.id.adapter_friend_profile_tag_layout).performClick();
		UsersListActivity tagged = follow(nextStarted(tags));
		final ListView l = tagged.findViewById(R.id.usersList_lstvw);
		// The tag list shows Bob, P10 and P11, with Bob first.
		idleUntil(() -> l.getCount() == 3);
		assertEquals("Bob Test", ((Friend) l.getItemAtPosition(0)).getNm());
		l.performItemClick(l.getChildAt(0), 0, 0);
		assertEquals(FriendProfileActivity.class.getName(), next(tagged));
	}

	@Test public void notificationsShowAcceptRejectAndClearWithCountAndBadge() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject ann = login("ann@example.com", "secret1"), bob = user("Bob"), cyd = user("Cyd"), dee = user("Dee"), eve = user("Eve");
		api("addFriend", cred(bob) + "&toUid=" + id(ann));
		api("addFriend", cred(cyd) + "&toUid=" + id(ann));
		// Dee starts a call to Ann and ends it at once, which leaves Ann a notification naming
		// Dee.
		api("wccEnd", cred(dee) + "&chId=" + api("wccCall", cred(dee) + "&toUid=" + id(ann) + "&iText=hi").getAsJsonObject("rs").get("chId").getAsString());
		// Ann's request to Eve is accepted by Eve, which gives Ann an acceptance notification.
		befriend(ann, eve);
		StandInServer.addHelpVideo(id(ann), id(user("Vic")), "How to call", "http://" + IAppConstant.IP() + ":8080/video/1.mp4");
		final NotificationsActivity n = launch(NotificationsActivity.class);
		final ListView lv = n.findViewById(R.id.activity_notificatios_list);
		// Five entries: the help video, Eve's acceptance, Dee's call, and Bob's and Cyd's
		// requests.
		idleUntil(() -> count(lv) == 5);
		assertEquals("How to call", text(lv.getAdapter().getView(0, null, lv), R.id.notification_description_textView));
		assertEquals("Eve Test accepted your friend request", text(lv.getAdapter().getView(1, null, lv), R.id.notification_description_textView));
		assertEquals("Dee Test", text(lv.getAdapter().getView(2, null, lv), R.id.adapter_near_me_grid_friend_name_textView));
		assertEquals("1", text(n, R.id.layout_header_notification_count_textview));
		assertEquals(1, NordaVikBaseActivity.keeper.getNotificationCount());
		// reduce keeps the last badge broadcast, the one showing the current count.
		Intent badge = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(1, badge.getIntExtra("badge_count", -1));

		// The first action accepts Bob's request and the second rejects Cyd's; each removes its
		// row.
		tap(lv, "Bob Test", R.id.notification_first_action_imageView);
		idleUntil(() -> count(lv) == 4);
		tap(lv, "Cyd Test", R.id.notification_second_action_imageView);
		idleUntil(() -> count(lv) == 3);
		assertEquals(1, profile(ann, bob).get("isFriend").getAsInt());
		assertEquals(0, profile(ann, cyd).get("isFriend").getAsInt());
		// None of the server's notes with ntype 1 remains once both requests are answered.
		assertEquals(0, notes(ann).getAsJsonArray("nots").asList().stream().filter(j -> j.getAsJsonObject().get("ntype").getAsInt() == 1).count());

		click(n, R.id.activity_notificatios_clearall);
		press(AlertDialog.BUTTON_POSITIVE);
		idleUntil(() -> count(lv) == 0);
		assertEquals(0, notes(ann).getAsJsonArray("nots").size());
		assertEquals(View.GONE, n.findViewById(R.id.layout_header_notification_count_textview).getVisibility());

		// Leaving the screen lets a sync run, which brings the accepted friend Bob into the local
		// store.
		n.onBackPressed();
		runStarted(SyncDbService.class);
		idleUntil(() -> FriendDao.getInstance().getFriendBasedOnUID("" + id(bob), n) != null);
	}

	@Test public void helpVideoIsMarkedSeenOnOpenAndDeletedOnDelete() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject ann = login("ann@example.com", "secret1");
		StandInServer.addHelpVideo(id(ann), id(user("Bob")), "How to call", "http://" + IAppConstant.IP() + ":8080/video/1.mp4");
		NotificationsActivity n = launch(NotificationsActivity.class);
		final ListView lv = n.findViewById(R.id.activity_notificatios_list);
		idleUntil(() -> count(lv) == 1);
		// The second action on the help video row opens the player, passing seenStatus 0.
		tap(lv, "Bob Test", R.id.notification_second_action_imageView);
		Intent open = nextStarted(n);
		assertEquals(0, open.getIntExtra("seenStatus", -1));
		Intent note = new Intent(IAppConstant.getNotificationBroadCastAction());
		// Counts the receivers for the notification broadcast before the player opens, so the
		// later check shows the player left none registered.
		int receivers = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(note).size();
		ActivityController<HelpVideoPlayerActivity> vc = Robolectric.buildActivity(HelpVideoPlayerActivity.class, open).setup();
		HelpVideoPlayerActivity v = vc.get();
		idleUntil(() -> NordaVikBaseActivity.keeper.getNotificationCount() == 0);
		// Opening the player marks the video seen on the server and brings the local count to 0.
		assertEquals(1, notes(ann).getAsJsonArray("nots").get(0).getAsJsonObject().get("sst").getAsInt());
		click(v, R.id.activity_help_video_player_delete_button);
		// Deleting the video goes back to the notifications screen, and the server removes it.
		assertEquals(NotificationsActivity.class.getName(), next(v));
		idleUntil(() -> notes(ann).getAsJsonArray("nots").size() == 0);
		// The deleted update's reply (give it half a second) leaves the count the seen update set.
		long until = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > until);
		assertEquals(0, NordaVikBaseActivity.keeper.getNotificationCount());
		vc.pause().stop().destroy();
		assertEquals(receivers, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(note).size());
	}

	@Test public void pullDropsAFriendWhoLeftAndShowsTheInviteRow() throws Exception {
		FriendsActivity[] home = new FriendsActivity[1];
		JsonObject bob = annAndBob(home);
		// Bob unfriends Ann on the server, so a pull drops him locally.
		api("unFriend", cred(bob) + "&pId=" + id(login("ann@example.com", "secret1")) + "&act=0");
		final PullToRefreshIndexableListView l = home[0].findViewById(R.id.activity_friend_list_friends_list);
		pull(l);
		// With no friends left the list hides and the invite row shows.
		idleUntil(() -> l.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, home[0].findViewById(R.id.activity_friend_list_invite_friends_cell_layout).getVisibility());
		assertNull(FriendDao.getInstance().getFriendBasedOnUID("" + id(bob), home[0]));
	}

	@Test public void notificationsReloadWhenTheScreenComesBack() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		api("addFriend", cred(user("Bob")) + "&toUid=" + id(login("ann@example.com", "secret1")));
		ActivityController<NotificationsActivity> c = Robolectric.buildActivity(NotificationsActivity.class).setup();
		final ListView lv = c.get().findViewById(R.id.activity_notificatios_list);
		idleUntil(() -> count(lv) == 1);
		// The list is shrunk by one pixel while stopped, so it changes before the screen resumes
		// and reloads.
		c.pause().stop().restart();
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
		c.resume();
		idleUntil(() -> count(lv) == 1);
	}

	@Test public void acceptingAWithdrawnRequestFailsAndKeepsIt() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject ann = login("ann@example.com", "secret1"), bob = user("Bob");
		api("addFriend", cred(bob) + "&toUid=" + id(ann));
		NotificationsActivity n = launch(NotificationsActivity.class);
		final ListView lv = n.findViewById(R.id.activity_notificatios_list);
		idleUntil(() -> count(lv) == 1);
		// Bob withdraws his request after the screen loaded, so the accept tap meets a request
		// that no longer exists.
		api("unFriend", cred(bob) + "&pId=" + id(ann) + "&act=0");
		tap(lv, "Bob Test", R.id.notification_first_action_imageView);
		idleUntil(() -> "Could not accept the friend request.".equals(ShadowToast.getTextOfLatestToast()));
		// The failed accept shows a toast and keeps the row.
		assertEquals(1, count(lv));
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null);
		n.onBackPressed();
		// After a failed accept, the back press starts no service.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
