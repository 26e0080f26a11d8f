/*
 * End-to-end chat tests. The app user logs in through the app, while other users are created and
 * driven through API calls and a second SmartFox client. Each test checks the screens, the local
 * ChatDao store and the server's history. runChatService starts the chat service from the intent
 * the app queued at login and waits for its SmartFox login, and Peer stands in for the other user
 * in a room. The static helpers are shared with CallJobsTest, and stopService destroys the service
 * after each test.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlador.nordavik.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordavik.webrtc.android.client.ChatMessage;
import com.nordavik.webrtc.webrtcutil.AlgoTokAdapter;
import com.nordavik.webrtc.webrtcutil.AlgoTokAdapterService;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.syvolor.wecamandroid.constant.IAppConstant;
import com.syvolor.wecamandroid.dao.ChatDao;
import com.syvolor.wecamandroid.util.FooterSelectionSource;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class ChatJobsTest extends JobTest {
	/**
	 * Set by runChatService; a test that destroys it itself must null it so that stopService does
	 * not destroy it twice.
	 */
	ServiceController<AlgoTokAdapterService> service;

	@After
	public void stopService() {
		if (service != null) service.destroy();
	}

	/** Runs the chat service the app started after login, as Android would, and waits for its SmartFox login. */
	void runChatService() {
		Intent i;
		// Drains started services in order until it reaches the chat service's intent; if the
		// queue runs out first, i is null and the loop throws NullPointerException.
		do i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!AlgoTokAdapterService.class.getName().equals(i.getComponent().getClassName()));
		service = Robolectric.buildService(AlgoTokAdapterService.class, i).create().startCommand(0, 1);
		// The service counts as ready only once its log shows that SmartFox init completed.
		idleUntil(() -> ShadowLog.getLogsForTag("AlgoTokAdapterService.java").stream().anyMatch(l -> l.msg.startsWith("init has been completed")));
	}

	/** How often the chat service has told the server it is alive. */
	static long aliveCalls() {
		return ShadowLog.getLogsForTag(AlgoTokAdapter.class.getName()).stream().filter(l -> l.msg.equals("running i am alive async")).count();
	}

	static JsonObject user(String name) throws Exception {
		// After accepting the terms with tcSt=1, the user logs out and back in; as() and Peer read
		// uId, token, rtcToken and wcDsId from that login response.
		JsonObject u = signUp(name + "@example.com", "secret1", name, "Test");
		api("wcTAndC", as(u) + "&tcSt=1");
		api("logout", as(u));
		return login(name + "@example.com", "secret1");
	}

	static String me() {
		return "uId=" + NordaVikBaseActivity.keeper.getUserId() + "&token=" + NordaVikBaseActivity.keeper.getToken();
	}

	static String as(JsonObject u) {
		return "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString();
	}

	static String room(JsonObject u) throws Exception {
		// Null while the user has no active room with the app user, which lets callers poll it
		// with idleUntil.
		JsonObject rs = api("activeroom", as(u) + "&toId=" + NordaVikBaseActivity.keeper.getUserId()).getAsJsonObject("rs");
		return rs.has("rtcSid") ? rs.get("rtcSid").getAsString() : null;
	}

	/** The other user asks the app user for friendship; the app user accepts. */
	static void befriend(JsonObject u) throws Exception {
		api("addFriend", as(u) + "&toUid=" + NordaVikBaseActivity.keeper.getUserId());
		// Takes the app user's first notification, so the friend request must be the first item in
		// nots.
		long nid = api("getNotyUpdates", me()).getAsJsonObject("rs").getAsJsonArray("nots").get(0).getAsJsonObject().get("nid").getAsLong();
		api("updateFrndRqst", me() + "&actId=1&requestId=" + nid);
	}

	/** Another user's SmartFox client, logged in with that user's rtc token as the app does. */
	static class Peer implements IEventListener {
		final SmartFox sf = new SmartFox(true);
		/**
		 * Events may arrive on a SmartFox thread while the test thread polls them, hence a
		 * copy-on-write list.
		 */
		final List<BaseEvent> events = new CopyOnWriteArrayList<BaseEvent>();
		Room room;

		Peer(JsonObject u) {
			// Listeners are registered before connecting so that the connection event can't be
			// missed.
			for (String t : new String[] { "connection", "login", "roomJoin", "publicMessage", "moderatorMessage" }) sf.addEventListener(t, this);
			sf.connect(IAppConstant.SFX_IP(), 9933);
			await("connection");
			// rtcToken holds three parts split by "##": the first goes as the cid parameter, the
			// second as the password and the third as the zone name of the LoginRequest, with
			// wcDsId as the user name.
			String[] tok = u.get("rtcToken").getAsString().split("##");
			SFSObject p = new SFSObject();
			p.putUtfString("cid", tok[0]);
			sf.send(new LoginRequest(u.get("wcDsId").getAsString(), tok[1], tok[2], p));
			await("login");
		}

		public void dispatch(BaseEvent e) {
			events.add(e);
			if (e.getType().equals("roomJoin")) room = (Room) e.getArguments().get("room");
		}

		BaseEvent await(String type) {
			return await(type, "");
		}

		BaseEvent await(String type, String text) {
			// Matches on type and on the text being inside the message argument; empty text
			// matches every event of the type, and an event without a message compares against
			// "null".
			java.util.function.Predicate<BaseEvent> p = e -> e.getType().equals(type) && String.valueOf(e.getArguments().get("message")).contains(text);
			idleUntil(() -> events.stream().anyMatch(p));
			// Returns the earliest match, so awaiting the same type twice returns the same old
			// event.
			return events.stream().filter(p).findFirst().get();
		}

		void join(String rid) {
			SFSObject p = new SFSObject();
			p.putUtfString("rid", rid);
			// Joining goes through the server's joinRoom extension with the room id, then waits
			// for roomJoin, which also fills room.
			sf.send(new ExtensionRequest("joinRoom", p));
			await("roomJoin");
		}

		void say(int type, String text) {
			// Outer type 2 wraps a message whose type the tests set to 2 to start typing, 3 to
			// stop and 1 for text. Sender and message are added only with text, which is not
			// escaped and must not hold quotes.
			sf.send(new PublicMessageRequest("{\"type\":2,\"msg\":{\"type\":" + type + ",\"sent_at\":0,\"created_at\":" + System.currentTimeMillis()
					+ (text == null ? "" : ",\"message\":\"" + text + "\",\"sender\":\"bob\"") + "}}"));
		}
	}

	static List<ChatMessage> shown(ChatConversationsActivity c) {
		List<ChatMessage> l = new ArrayList<ChatMessage>();
		ExpandableListAdapter a = ((ExpandableListView) c.findViewById(R.id.activity_chatconversations_list)).getExpandableListAdapter();
		// Flattens the day groups into one list in the order the adapter shows them; an unset
		// adapter gives an empty list.
		if (a != null) for (int g = 0; g < a.getGroupCount(); g++) for (int k = 0; k < a.getChildrenCount(g); k++) l.add((ChatMessage) a.getChild(g, k));
		return l;
	}

	static ChatMessage find(List<ChatMessage> l, String text) {
		for (ChatMessage m : l) if (text.equals(m.getMessage())) return m;
		return null;
	}

	@Test
	public void chatFromProfileSendsReceivesAndTypes() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject bob = user("bob");
		befriend(bob);
		runChatService();
		// started again (as by a second login): one keep-alive goes on, and chat works after it
		service.startCommand(0, 2);
		// Idles 31 seconds of main-looper time, long enough for a keep-alive to have run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(1, aliveCalls());
		Intent pi = new Intent().putExtra("friend_id", bob.get("uId").getAsLong()).putExtra("footer_selection_enum", FooterSelectionSource.friends);
		FriendProfileActivity p = launch(FriendProfileActivity.class, pi);
		idleUntil(() -> ((TextView) p.findViewById(R.id.activity_friend_profile_friend_name)).length() > 0);
		click(p, R.id.activity_friend_profile_chat_imageView);
		// Built with a controller so that the test can pause and stop this screen later.
		ActivityController<ChatConversationsActivity> cc = Robolectric.buildActivity(ChatConversationsActivity.class, nextStarted(p)).setup();
		ChatConversationsActivity c = cc.get();
		type(c, R.id.activity_chatconversations_message_edittext, "hi bob");
		click(c, R.id.activity_chatconversations_send_button);
		// the first message opens the room (wccCall); the other user joins it and sees the app user there
		String[] r = new String[1];
		idleUntil(() -> (r[0] = room(bob)) != null);
		String rid = r[0];
		Peer b = new Peer(bob);
		b.join(rid);
		idleUntil(() -> b.room.getUserCount() == 2);
		idleUntil(() -> find(shown(c), "hi bob") != null);
		// Apart from progress dialogs, no dialog may be left showing after the first send.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof ProgressDialog)));
		type(c, R.id.activity_chatconversations_message_edittext, "how are you");
		click(c, R.id.activity_chatconversations_send_button);
		// The peer receives the public message, whose JSON holds the ChatMessage under msg.
		ChatMessage echo = new com.google.gson.Gson().fromJson(JsonParser.parseString(b.await("publicMessage", "how are you").getArguments().get("message").toString())
				.getAsJsonObject().get("msg"), ChatMessage.class);
		assertEquals("how are you", echo.getMessage());
		// The app's row for the message takes the sent_at of the copy the room received.
		idleUntil(() -> find(shown(c), "how are you").getSent_at() == echo.getSent_at());
		b.say(2, null);
		TextView typing = c.findViewById(R.id.chat_conn_typing_textview);
		idleUntil(() -> typing.getVisibility() == View.VISIBLE);
		assertEquals("bob Test is typing... ", typing.getText().toString());
		b.say(3, null);
		idleUntil(() -> typing.getVisibility() == View.INVISIBLE);
		b.say(1, "fine thanks");
		idleUntil(() -> find(shown(c), "fine thanks") != null);
		// An incoming message keeps the sender's user id in frmUid.
		assertEquals(bob.get("uId").getAsString(), find(shown(c), "fine thanks").getFrmUid());
		// The other user deletes the room through the API, and the open screen must show who
		// deleted it.
		api("delCTbyRid", as(bob) + "&roomId=" + rid);
		TextView deleted = c.findViewById(R.id.activity_chatconversations_thread_deleted_textview);
		idleUntil(() -> deleted.getVisibility() == View.VISIBLE);
		assertEquals("Message deleted by bob Test", deleted.getText().toString());
		// After pause and stop, the local store holds both messages, the sent one with the sent_at
		// the room received.
		cc.pause().stop();
		List<ChatMessage> stored = ChatDao.getInstance().getChatList(rid, c);
		assertEquals(echo.getSent_at(), find(stored, "how are you").getSent_at());
		assertTrue(find(stored, "fine thanks") != null);
		service.destroy();
		service = null;
		// With the service destroyed, sixteen minutes pass with no further keep-alive, so the
		// count stays at 1.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
		assertEquals(1, aliveCalls());
	}

	/** Opens recents, waits for its one thread, and taps it as a user does. */
	static ChatConversationsActivity openOnlyThread() throws Exception {
		ChatRecentsActivity r = launch(ChatRecentsActivity.class);
		ListView lv = r.findViewById(R.id.activity_chatrecents_listview);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View v = lv.getAdapter().getView(0, null, lv);
		// A down and an up touch at 5,5 inside the row stand in for a user's tap on it.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		return follow(nextStarted(r));
	}

	static String row(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.adapter_chatrecent_message_textView)).getText().toString();
	}

	@Test
	public void recentsListServerThreadsTakeLiveNoticesAndDelete() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject bob = user("bob"), cy = user("cy");
		String toAnn = "&toUid=" + NordaVikBaseActivity.keeper.getUserId();
		// The thread exists on the server before the chat service starts, so recents must load it
		// from the server.
		api("wccCall", as(bob) + toAnn + "&msg=hello+ann");
		runChatService();
		ChatRecentsActivity r = launch(ChatRecentsActivity.class);
		ListView lv = r.findViewById(R.id.activity_chatrecents_listview);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertTrue(row(lv, 0).contains("hello ann"));
		assertEquals("Recent (1)", ((TextView) r.findViewById(R.id.layout_footer_recent_button)).getText().toString());
		// a message in a room the app user has not open arrives as a moderator notice
		api("wccCall", as(cy) + toAnn + "&msg=hi+from+cy&fromUName=cy");
		idleUntil(() -> lv.getAdapter().getCount() == 2);
		// The new thread goes on top, its text prefixed with the sender name sent as fromUName.
		assertTrue(row(lv, 0).contains("cy: ") && row(lv, 0).contains("hi from cy"));
		assertEquals(2, NordaVikBaseActivity.keeper.getNotificationCount_chat());
		// Taps the delete cross of row 1, the older of the two threads.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.adapter_chatrecent_cross_imageView).performClick();
		idleUntil(() -> lv.getAdapter().getCount() == 1);
		assertTrue(row(lv, 0).contains("hi from cy"));
		// The delete reaches the server: the app user's history drops to one room, while the other
		// user's copy is only flagged isdel 1.
		idleUntil(() -> api("v2/conversationHistory", me()).getAsJsonObject("rs").getAsJsonArray("rooms").size() == 1);
		assertEquals(1, api("v2/conversationHistory", as(bob)).getAsJsonObject("rs").getAsJsonArray("rooms").get(0).getAsJsonObject().get("isdel").getAsInt());
	}

	@Test
	public void historyPagesOlderMessages() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		JsonObject bob = user("bob");
		api("wccCall", as(bob) + "&toUid=" + NordaVikBaseActivity.keeper.getUserId() + "&msg=m0");
		String rid = room(bob);
		// m0 plus m1 to m59 make 60 messages in the room.
		for (int i = 1; i < 60; i++) api("sendMsg", as(bob) + "&roomId=" + rid + "&msg=m" + i);
		ChatConversationsActivity c = openOnlyThread();
		idleUntil(() -> shown(c).size() == 50);
		// The first page shows the newest 50, so it starts at m10.
		assertEquals("m10", shown(c).get(0).getMessage());
		// The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
		// called as a pull-down would call it.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(c.findViewById(R.id.activity_trash_list_swipe_layout))).onRefresh();
		idleUntil(() -> shown(c).size() == 60);
		assertEquals("m0", shown(c).get(0).getMessage());
		// The older page goes in front: 60 messages from m0 to m59, in order.
		assertEquals("m59", shown(c).get(59).getMessage());
		// Back on the screen after 110 new messages: they come in three pages and show once each.
		for (int i = 60; i < 170; i++) api("sendMsg", as(bob) + "&roomId=" + rid + "&msg=m" + i);
		c.onPause();
		// Pausing and resuming makes the screen fetch what arrived in the meantime.
		c.onResume();
		idleUntil(() -> find(shown(c), "m60") != null);
		// Exactly 170 shows that no page was added twice.
		assertEquals(170, shown(c).size());
		assertEquals("m169", shown(c).get(169).getMessage());
	}

	@Test
	public void recentsLoadingOlderThreadsKeepsTheNewerOnes() throws Exception {
		loginThroughApp("ann@example.com", "secret1");
		String toAnn = "&toUid=" + NordaVikBaseActivity.keeper.getUserId();
		// 100 new users each open a thread with the app user, the last one being the newest.
		for (int i = 0; i < 100; i++) api("wccCall", as(signUp("u" + i + "@example.com", "secret1", "U" + i, "Test")) + toAnn + "&msg=hi+" + i);
		ChatRecentsActivity r = launch(ChatRecentsActivity.class);
		ListView lv = r.findViewById(R.id.activity_chatrecents_listview);
		idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 50);
		// Selecting the last of the first 50 rows brings the list's end into view, which must load
		// the next 50 while the newest thread stays on top.
		lv.setSelection(49);
		idleUntil(() -> lv.getAdapter().getCount() == 100);
		assertTrue(row(lv, 0).contains("hi 99"));
	}
}
