// Stand-in for the SmartFox 2X server side: the in-process loopback room hub behind sfs2x.client.SmartFox, backed by StandInServer's state.
package com.garlador.nordavik.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public final class RoomHub {
	public static final int PORT = 9933;

	/** A connected client; it holds a user once logged in. */
	private static final class Session {
		volatile User me;
		volatile long uid;
		volatile Room last;
		final Map<String, Room> joined = new ConcurrentHashMap<String, Room>();
	}

	private static final Map<SmartFox, Session> sessions = new ConcurrentHashMap<SmartFox, Session>();
	private static final Map<String, Room> rooms = new HashMap<String, Room>();
	private static final Map<String, Set<SmartFox>> members = new HashMap<String, Set<SmartFox>>();
	private static final ExecutorService hub = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "SmartFox stand-in");
		t.setDaemon(true);
		return t;
	});

	private RoomHub() {
	}

	public static void connect(SmartFox sf, String host, int port) {
		hub.execute(() -> {
			boolean ok = port == PORT && StandInServer.reachable(host);
			if (ok) sessions.putIfAbsent(sf, new Session());
			fire(sf, "connection", "success", Boolean.valueOf(ok));
		});
	}

	public static boolean isConnected(SmartFox sf) {
		return sessions.containsKey(sf);
	}

	public static User mySelf(SmartFox sf) {
		Session s = sessions.get(sf);
		return s == null ? null : s.me;
	}

	public static Room room(SmartFox sf, String name) {
		Session s = sessions.get(sf);
		return s == null || name == null ? null : s.joined.get(name);
	}

	public static void disconnect(SmartFox sf) {
		hub.execute(() -> drop(sf, "manual"));
	}

	public static void send(SmartFox sf, IRequest q) {
		hub.execute(() -> handle(sf, q));
	}

	/** Server stopped or reset: every client loses its connection. */
	static void dropAll() {
		hub.execute(() -> {
			for (SmartFox sf : new ArrayList<SmartFox>(sessions.keySet())) drop(sf, "unknown");
			rooms.clear();
			members.clear();
		});
	}

	/** A chat message stored through REST: relay it like a public message. */
	static void deliver(String rid, long fromUid, JsonObject chat) {
		hub.execute(() -> {
			User sender = null;
			for (Session s : sessions.values()) if (s.uid == fromUid && s.me != null) sender = s.me;
			if (sender == null) sender = new User();
			JsonObject o = new JsonObject();
			o.addProperty("type", 2);
			o.add("msg", chat);
			Room room = rooms.get(rid);
			if (room != null) for (SmartFox m : members.get(rid)) fire(m, "publicMessage", "room", room, "sender", sender, "message", o.toString());
			notifyOthers(rid, fromUid, chat);
		});
	}

	static void roomDeleted(String rid, Collection<Long> notify) {
		hub.execute(() -> {
			JsonObject notif = new JsonObject();
			notif.addProperty("type", 3);
			notif.addProperty("rid", rid);
			moderate(notify, null, notif);
		});
	}

	static boolean isJoined(String rid, long uid) {
		for (Session s : sessions.values()) if (s.uid == uid && s.me != null && s.joined.containsKey(rid)) return true;
		return false;
	}

	private static void handle(SmartFox sf, IRequest q) {
		Session s = sessions.get(sf);
		if (s == null) return;
		if (q instanceof LoginRequest) {
			LoginRequest l = (LoginRequest) q;
			Long uid = s.me != null ? null : StandInServer.sfsLogin(l.userName, l.password, l.zoneName, l.params.getUtfString("cid"));
			if (uid == null) {
				// The loginError event carries only errorMessage in this stub; SmartFox 2X also
				// sends an errorCode with it.
				fire(sf, "loginError", "errorMessage", s.me != null ? "Already logged in" : "Login failed: unknown user or wrong credentials");
				return;
			}
			s.uid = uid;
			s.me = new User();
			fire(sf, "login", "user", s.me);
		} else if (s.me == null) {
			return;
		} else if (q instanceof LogoutRequest) {
			leaveAll(sf, s);
			s.me = null;
			s.uid = 0;
			fire(sf, "logout");
		} else if (q instanceof ExtensionRequest) {
			ExtensionRequest x = (ExtensionRequest) q;
			// An ExtensionRequest never reaches a server extension here and never brings an
			// extensionResponse event back, unlike SmartFox 2X, where the zone or room extension
			// handles the command. Only the joinRoom command has an effect, joining the room
			// directly, and every other command is dropped without an event.
			if (!"joinRoom".equals(x.extCmd)) return;
			String rid = x.params.getUtfString("rid");
			if (!StandInServer.sfsMayJoin(rid, s.uid)) {
				// As with loginError, roomJoinError carries only errorMessage here, where SmartFox
				// 2X also sends an errorCode.
				fire(sf, "roomJoinError", "errorMessage", "Room " + rid + " is not available");
				return;
			}
			Set<SmartFox> m = members.computeIfAbsent(rid, k -> ConcurrentHashMap.newKeySet());
			Room room = rooms.computeIfAbsent(rid, k -> new Room(k, m));
			m.add(sf);
			s.joined.put(rid, room);
			s.last = room;
			fire(sf, "roomJoin", "room", room);
		} else if (q instanceof LeaveRoomRequest) {
			Room room = ((LeaveRoomRequest) q).room;
			leave(sf, s, room != null ? room : s.last);
		} else if (q instanceof PublicMessageRequest && s.last != null) {
			publish(s, s.last, ((PublicMessageRequest) q).message);
		}
	}

	private static void publish(Session s, Room room, String text) {
		JsonObject chat = null;
		try {
			JsonObject o = JsonParser.parseString(text).getAsJsonObject();
			JsonObject msg = o.getAsJsonObject("msg");
			if (msg != null && msg.has("type") && msg.get("type").getAsInt() == 1) {
				chat = StandInServer.sfsStore(room.getName(), s.uid, msg);
				if (chat == null) return;
				o.add("msg", chat);
				text = o.toString();
			}
		} catch (RuntimeException notJson) {
		}
		for (SmartFox m : members.get(room.getName())) fire(m, "publicMessage", "room", room, "sender", s.me, "message", text);
		if (chat != null) notifyOthers(room.getName(), s.uid, chat);
	}

	/** A new chat message: tell the room's other participant who is not in the room. */
	private static void notifyOthers(String rid, long fromUid, JsonObject chat) {
		JsonObject notif = new JsonObject();
		notif.addProperty("type", 1);
		notif.add("wsmd", chat);
		Collection<Long> others = new ArrayList<Long>(StandInServer.sfsParticipants(rid));
		others.remove(fromUid);
		moderate(others, rid, notif);
	}

	/** Sends {type 3, notif} to the logged-in users uids, except those joined to room skip. */
	private static void moderate(Collection<Long> uids, String skip, JsonObject notif) {
		JsonObject o = new JsonObject();
		o.addProperty("type", 3);
		o.add("notif", notif);
		for (Map.Entry<SmartFox, Session> e : sessions.entrySet()) {
			Session s = e.getValue();
			if (s.me != null && uids.contains(s.uid) && (skip == null || !s.joined.containsKey(skip))) fire(e.getKey(), "moderatorMessage", "message", o.toString());
		}
	}

	private static void leave(SmartFox sf, Session s, Room room) {
		if (room == null || s.joined.remove(room.getName()) == null) return;
		Set<SmartFox> m = members.get(room.getName());
		m.remove(sf);
		if (s.last == room) s.last = null;
		fire(sf, "userExitRoom", "user", s.me, "room", room);
		for (SmartFox o : m) fire(o, "userExitRoom", "user", s.me, "room", room);
	}

	private static void leaveAll(SmartFox sf, Session s) {
		for (Room r : new ArrayList<Room>(s.joined.values())) leave(sf, s, r);
	}

	private static void drop(SmartFox sf, String reason) {
		Session s = sessions.remove(sf);
		if (s == null) return;
		leaveAll(sf, s);
		fire(sf, "connectionLost", "reason", reason);
	}

	private static void fire(SmartFox sf, String type, Object... kv) {
		sf.dispatchEvent(new BaseEvent(type, StandInServer.m(kv)));
	}
}
