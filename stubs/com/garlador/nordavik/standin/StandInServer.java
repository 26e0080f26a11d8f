// Stand-in for the NordaVik REST server (http://<host>:8080/api/..., images at /image/<id>) and the Twitter OAuth 1.0a / verify_credentials endpoints (under /twitter/); in-memory state.
package com.garlador.nordavik.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
	/** er.code of a missing/wrong token: IAppConstant.LOGIN_LOGOUT_ERROR_CODE. */
	public static final String LOGOUT_ERROR_CODE = "401";
	/** er.code of profileMatches without tags: R.string.tag_key_pat123. */
	public static final String NO_TAGS_ERROR_CODE = "PAT123";
	/** er.code of connectSN for an account linked to another user: R.string.account_already_added. */
	public static final String SN_TAKEN_ERROR_CODE = "ACCOUNT_ALREADY_ADDED";
	public static final String SIGNUP_ALERT = "SHOW_SIGNUP_ERROR_ALERT";
	/** rtcToken = "<cid>##<password>##<zone>"; cid is the uId. */
	public static final String ZONE = "NordaVik";
	public static final String LIVE_INTERVAL = "900";
	/** Labels for the list indexes signUp and the search filter send (Utils relationship / interested-in lists). */
	public static final String[] RELS = {"Single", "In a relationship", "Engaged", "Married", "It's complicated"};
	public static final String[] INST = {"Men", "Women", "Both"};
	public static final int PORT = 8080, HELP_VIDEO_SEEN = 1, HELP_VIDEO_DELETED = 2;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final SecureRandom RND = new SecureRandom();
	private static StandInServer running;
	private final HttpServer http;
	private final ExecutorService pool;

	// ---- state (guarded by StandInServer.class) ----
	static final class U {
		final long id;
		final String wcDsId = "ds" + hex(6), rtcPwd = hex(8);
		String email = "", salt = hex(8), pwd = "", nm = "", sx = "", loc = "", rels = "", inst = "", bio = "", img = "";
		String deviceId = "";
		long dob, mtime = stamp();
		int ws = 1, tAndc, shareLoc, enabled = 1, pt = 1;
		double lat, lng;
		boolean located, snChanged;
		final Map<Integer, String> sn = new HashMap<Integer, String>();
		final Map<Long, Long> friends = new LinkedHashMap<Long, Long>(), unfriended = new HashMap<Long, Long>(), tags = new LinkedHashMap<Long, Long>();
		final Map<Long, Integer> via = new HashMap<Long, Integer>();
		final Set<Long> blocked = new HashSet<Long>();

		U(long id) {
			this.id = id;
		}

		String rtc() {
			return id + "##" + rtcPwd + "##" + ZONE;
		}
	}

	static final class N {
		final long nid = next(), owner, about, nts = System.currentTimeMillis();
		final int ntype, sf;
		int sst;
		final String msg;
		String videoUrl = "";

		N(long owner, int ntype, long about, String msg, int sf) {
			this.owner = owner;
			this.ntype = ntype;
			this.about = about;
			this.msg = msg;
			this.sf = sf;
		}
	}

	static final class Chat {
		final long chtId = next(), a, b;
		final String rid = "r" + chtId + hex(4);
		final List<JsonObject> msgs = new ArrayList<JsonObject>();
		final Map<Long, Integer> unread = new HashMap<Long, Integer>();
		long deletedBy;

		Chat(long a, long b) {
			this.a = a;
			this.b = b;
		}

		boolean has(long u) {
			return a == u || b == u;
		}

		long other(long u) {
			return a == u ? b : a;
		}
	}

	static final class Call {
		final long chId = next(), from, to, at = System.currentTimeMillis();
		final String sId = "call" + chId + hex(4), dId, iText;
		String cs = "RINGING";
		long acceptedAt, endedAt, endUid;

		Call(long from, long to, String dId, String iText) {
			this.from = from;
			this.to = to;
			this.dId = dId;
			this.iText = iText;
		}
	}

	static final class Tw {
		final long id;
		final String screen, name;

		Tw(long id, String screen, String name) {
			this.id = id;
			this.screen = screen;
			this.name = name;
		}
	}

	private static final Map<Long, U> users = new LinkedHashMap<Long, U>();
	private static final Map<String, Long> sessions = new HashMap<String, Long>();
	private static final Map<String, Long> tagIds = new LinkedHashMap<String, Long>();
	private static final List<N> notes = new ArrayList<N>();
	private static final List<Chat> chats = new ArrayList<Chat>();
	private static final Map<Long, Call> calls = new LinkedHashMap<Long, Call>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static final Map<String, List<String>> mails = new HashMap<String, List<String>>();
	private static final Map<String, Set<Long>> snInvites = new HashMap<String, Set<Long>>();
	/** "<snType>:<account id>" -> that account's friends (id -> name). */
	private static final Map<String, Map<String, String>> snFriends = new HashMap<String, Map<String, String>>();
	private static final List<String[]> posts = new ArrayList<String[]>();
	private static final Map<Long, Tw> twAccounts = new LinkedHashMap<Long, Tw>();
	private static final Map<String, String[]> twRequest = new HashMap<String, String[]>(), twAccess = new HashMap<String, String[]>();
	private static Tw twAuthorizing;
	private static long seq, lastStamp;

	// ---- lifecycle and test hooks ----
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public static synchronized void stop() {
		if (running == null) return;
		running.http.stop(0);
		running.pool.shutdownNow();
		running = null;
		RoomHub.dropAll();
	}

	/** Whether a client connecting to host reaches this server (the room hub shares its address). */
	static synchronized boolean reachable(String host) {
		if (running == null || host == null) return false;
		try {
			InetAddress a = InetAddress.getByName(host), b = running.http.getAddress().getAddress();
			return a.equals(b) || a.isLoopbackAddress() && b.isLoopbackAddress();
		} catch (IOException e) {
			return false;
		}
	}

	/** Forgets every user, session, chat, call, image, mail and Twitter account. */
	public static synchronized void reset() {
		for (Collection<?> c : Arrays.asList(notes, chats, posts)) c.clear();
		for (Map<?, ?> m : Arrays.asList(users, sessions, tagIds, calls, images, mails, snInvites, snFriends, twAccounts, twRequest, twAccess)) m.clear();
		twAuthorizing = null;
		seq = 0;
		RoomHub.dropAll();
	}

	/** The only way a Twitter account exists; the last one added is the one that authorizes. */
	public static synchronized void addTwitterAccount(long id, String screenName, String name) {
		twAuthorizing = new Tw(id, screenName, name);
		twAccounts.put(id, twAuthorizing);
	}

	/** A friend of a social network account (snType 0 Facebook, 1 Google+, 2 Twitter), offered for invites to the user who linked it. */
	public static synchronized void addSnFriend(int snType, String accountId, String friendId, String name) {
		snFriends.computeIfAbsent(snType + ":" + accountId, k -> new LinkedHashMap<String, String>()).put(friendId, name);
	}

	/** A help video message (notification type 4) from one user to another. */
	public static synchronized void addHelpVideo(long to, long from, String msg, String videoUrl) {
		N n = new N(to, 4, from, msg, -1);
		n.videoUrl = videoUrl;
		notes.add(n);
	}

	/** The last mail the server sent to this address (forgot password, contact invitations), or null. */
	public static synchronized String lastMail(String email) {
		List<String> l = mails.get(email.toLowerCase(Locale.US));
		return l == null ? null : l.get(l.size() - 1);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stand-in server on http://" + System.getProperty("nordavik.server.host", "localhost") + ":" + PORT + "/api/");
		Thread.currentThread().join();
	}

	private StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("nordavik.server.host", "localhost")), PORT), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	// ---- HTTP ----
	static final class E extends Exception {
		final String code;

		E(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	static final class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final String path, host;
		final Map<String, String> oauth = new HashMap<String, String>();
		byte[] file;
		String token;

		Req(HttpExchange x) throws IOException {
			path = x.getRequestURI().getRawPath();
			String h = x.getRequestHeaders().getFirst("Host");
			host = h == null ? "localhost" : h.replaceFirst(":\\d+$", "");
			String auth = x.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.startsWith("OAuth ")) {
				Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
				while (m.find()) oauth.put(m.group(1), dec(m.group(2)));
			}
			form(x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.toLowerCase(Locale.US).startsWith("multipart/form-data")) multipart(body, ct);
			else form(new String(body, StandardCharsets.UTF_8).trim());
		}

		void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) p.putIfAbsent(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		}

		void multipart(byte[] body, String ct) {
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (!bm.find()) return;
			String all = new String(body, StandardCharsets.ISO_8859_1), d = "--" + bm.group(1);
			for (int pos = all.indexOf(d); pos >= 0 && !all.startsWith("--", pos + d.length()); ) {
				int start = pos + d.length(), hEnd = all.indexOf("\r\n\r\n", start), end = hEnd < 0 ? -1 : all.indexOf("\r\n" + d, hEnd + 4);
				if (end < 0) return;
				String head = all.substring(start, hEnd), name = attr(head, "name");
				byte[] data = Arrays.copyOfRange(body, hEnd + 4, end);
				if ("file".equals(name)) file = data;
				else if ("body".equals(name)) form(new String(data, StandardCharsets.UTF_8).trim());
				pos = end + 2;
			}
		}

		static String attr(String head, String key) {
			Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		/** "", "null" and missing are alike. */
		String p(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() || v.equals("null") ? null : v.trim();
		}

		String s(String k) {
			String v = p(k);
			return v == null ? "" : v;
		}

		long l(String k, long d) {
			String v = p(k);
			return v == null ? d : (long) Double.parseDouble(v);
		}

		int i(String k, int d) {
			return (int) l(k, d);
		}

		double d(String k) {
			String v = p(k);
			return v == null ? 0 : Double.parseDouble(v);
		}

		String oa(String k) {
			return oauth.containsKey(k) ? oauth.get(k) : p(k);
		}
	}

	private void handle(HttpExchange x) {
		try {
			Req r = new Req(x);
			if (r.path.startsWith("/image/")) {
				byte[] b;
				synchronized (StandInServer.class) {
					b = images.get(r.path.substring(7));
				}
				if (b == null) send(x, 404, "text/plain", "Not found");
				else send(x, 200, b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' ? "image/png" : b.length > 2 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream", b);
			} else if (r.path.startsWith("/twitter/")) {
				twitter(x, r.path.substring(9), r);
			} else if (r.path.startsWith("/api/")) {
				Map<String, Object> env = new LinkedHashMap<String, Object>();
				try {
					Object rs;
					synchronized (StandInServer.class) {
						rs = api(r.path.substring(5).replaceAll("^/+", ""), r);
					}
					env.put("st", "1");
					env.put("rs", rs);
				} catch (E e) {
					env.put("st", "3");
					env.put("er", m("code", e.code, "message", e.getMessage()));
				} catch (RuntimeException e) {
					env.put("st", "3");
					env.put("er", m("code", "400", "message", "Bad request: " + e));
				}
				send(x, 200, "application/json; charset=utf-8", GSON.toJson(env));
			} else {
				send(x, 404, "text/plain", "Not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(x, 500, "text/plain", String.valueOf(e));
			} catch (IOException ignored) {
			}
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) x.getResponseBody().write(b);
	}

	// ---- API ----
	private static Object api(String name, Req r) throws E {
		switch (name) {
			case "login":
				return login(r);
			case "rqnwpdw":
				return forgotPassword(r);
			case "signUp":
				if (!"3".equals(r.p("step"))) return signUp(r);
		}
		U me = auth(r);
		switch (name) {
			case "signUp": {
				device(me, r);
				return m("profile", self(me, r.token), "nxtScrn", 4);
			}
			case "logout":
				sessions.remove(r.token);
				return 1;
			case "imAlive":
				return 1;
			case "chngpwd": {
				if (!hash(me.salt, r.s("oldPwd")).equals(me.pwd)) throw new E("403", "Your current password is incorrect");
				if (r.p("nwPwd") == null) throw new E("400", "Please enter a new password");
				me.pwd = hash(me.salt, r.p("nwPwd"));
				return "Your password has been changed";
			}
			case "notification":
				device(me, r);
				return m("enbld", me.enabled, "pt", me.pt, "dId", me.deviceId);
			case "bgApp":
				device(me, r);
				me.enabled = r.i("recievePush", me.enabled);
				return m("ncnt", unseen(me), "tncnt", unread(me));
			case "wcTAndC":
				me.tAndc = r.i("tcSt", 0) == 1 ? 1 : 0;
				return m("ncnt", unseen(me), "rtcToken", me.rtc(), "wcDsId", me.wcDsId);
			case "rtcToken":
				return m("rtcToken", me.rtc(), "wcDsId", me.wcDsId);
			case "updateWCStatus":
				me.ws = r.i("wcStatus", me.ws);
				me.mtime = stamp();
				return 1;
			case "profile": {
				List<Object> out = new ArrayList<Object>();
				for (String s : r.s("uIds").split(",")) {
					U u = s.trim().matches("\\d+") ? users.get(Long.parseLong(s.trim())) : null;
					if (u != null) out.add(friend(u, me, r.i("tags", 0) == 1, r.i("frnds", 0) == 1));
				}
				if (out.isEmpty()) throw new E("404", "User not found");
				return out;
			}
			case "updateBio":
				return updateBio(me, r);
			case "userProfileImage": {
				if (r.file == null || r.file.length == 0) throw new E("400", "No image received");
				String id = "" + next();
				images.put(id, r.file);
				me.img = "http://" + r.host + ":" + PORT + "/image/" + id;
				me.mtime = stamp();
				return me.img;
			}
			case "syncfriend":
				return syncFriends(me, r.l("fsts", 0));
			case "users":
				return r.i("isNearMe", 0) == 1 ? nearMe(me, r) : search(me, r);
			case "profileMatches": {
				if (me.tags.isEmpty()) throw new E(NO_TAGS_ERROR_CODE, "Add some tags first to find your matches");
				List<U> l = new ArrayList<U>();
				for (U u : users.values()) if (u != me && shared(me, u) > 0 && visible(me, u)) l.add(u);
				l.sort(Comparator.comparingInt((U u) -> -shared(me, u)).thenComparing(u -> u.nm.toLowerCase(Locale.US)));
				return friends(page(l, r), me);
			}
			case "addFriend": {
				U to = r.p("toUid") != null ? user(r.l("toUid", 0)) : bySn(r.i("snType", -1), r.p("snId"));
				if (to == me) throw new E("400", "You cannot add yourself as a friend");
				if (to == null) invite(me, r.i("snType", -1), r.p("snId"));
				else request(me, to, r.i("snType", -1));
				return 1;
			}
			case "updateFrndRqst": {
				N n = note(me, r.l("requestId", 0));
				if (n == null || n.ntype != 1) throw new E("404", "This friend request no longer exists");
				notes.remove(n);
				if (r.i("actId", 0) == 1) {
					befriend(me, users.get(n.about), n.sf);
					notes.add(new N(n.about, 2, me.id, me.nm + " accepted your friend request", -1));
				}
				return 1;
			}
			case "unFriend": {
				U o = user(r.l("pId", 0));
				unfriend(me, o);
				if (r.i("act", 0) == 1) me.blocked.add(o.id);
				return 1;
			}
			case "inviteUsers":
				return inviteCandidates(me, r);
			case "inviteFriends": {
				for (int t : new int[] {3, 0, 1, 2})
					for (String id : r.s("" + t).split(",")) {
						if (id.trim().isEmpty()) continue;
						U u = t == 3 ? (id.trim().matches("\\d+") ? users.get(Long.parseLong(id.trim())) : null) : bySn(t, id.trim());
						if (u != null && u != me) request(me, u, t == 3 ? -1 : t);
						else if (u == null && t != 3) invite(me, t, id.trim());
					}
				return 1;
			}
			case "inviteContacts": {
				String c = r.p("contacts");
				if (c == null) throw new E("400", "Please select at least one contact");
				for (String item : c.split(",")) {
					String email = item.split("#", 2)[0].trim();
					if (email.isEmpty()) continue;
					U u = byEmail(email);
					if (u != null && u != me) request(me, u, -1);
					else if (u == null) mail(email, me.nm + " invites you to join NordaVik, the social video chat app.");
				}
				return "Your invitations have been sent";
			}
			case "getTags": {
				U u = r.p("uPid") == null ? me : user(r.l("uPid", 0));
				return m("tags", tags(u, me), "suggestion", m("tags", suggestions(me, null)));
			}
			case "addTags": {
				String tag = tagText(r.p("tag"));
				if (tag.isEmpty()) throw new E("400", "Please enter a tag");
				Long tId = tagIds.get(tag);
				if (tId == null) tagIds.put(tag, tId = next());
				if (me.tags.containsKey(tId)) throw new E("409", "You already have the tag " + tag);
				me.tags.put(tId, stamp());
				me.mtime = stamp();
				return tId;
			}
			case "removeTags":
				me.tags.remove(tagIds.get(tagText(r.p("tag"))));
				me.mtime = stamp();
				return 1;
			case "tagSuggestion": {
				String s = r.p("str");
				if (s == null) return m("msg", "Popular tags", "autoSuggest", 1, "tags", suggestions(me, null));
				List<Object> l = suggestions(me, tagText(s));
				return m("msg", l.isEmpty() ? "No tag starts with \"" + s + "\" yet. Add it as a new tag." : "", "autoSuggest", 0, "tags", l);
			}
			case "getTrendingTags":
				return m("hottest", trending(me, new ArrayList<U>(users.values())), "nearme", trending(me, nearby(me)));
			case "getNotyUpdates":
				return notifications(me, r);
			case "updateNotySt":
				if (r.i("clearAll", 0) == 1) notes.removeIf(n -> n.owner == me.id && n.ntype != 1);
				return notifications(me, r);
			case "updateHelpVideoSt": {
				N n = note(me, r.l("updatesId", 0));
				if (n == null) throw new E("404", "This notification no longer exists");
				if (r.i("st", HELP_VIDEO_SEEN) == HELP_VIDEO_DELETED) notes.remove(n);
				else n.sst = 1;
				return 1;
			}
			case "wccCall":
				return makeCall(me, r);
			case "wccDtl": {
				Call c = call(me, r);
				Chat ch = chat(me, users.get(c.from == me.id ? c.to : c.from), false);
				return m("chId", c.chId, "sId", c.sId, "rtcSid", c.sId, "rtcTid", me.rtc(), "fromUid", c.from, "toUid", c.to, "cs", c.cs, "iText", c.iText, "at", c.at, "chtId", ch == null ? 0 : ch.chtId, "fromUName", users.get(c.from).nm, "img", users.get(c.from).img);
			}
			case "wccAccept":
			case "wccReject": {
				Call c = call(me, r);
				if (c.to != me.id || !c.cs.equals("RINGING")) throw new E("409", "This call is no longer available");
				c.cs = name.equals("wccAccept") ? "ACCEPTED" : "REJECTED";
				if (c.cs.equals("ACCEPTED")) c.acceptedAt = System.currentTimeMillis();
				else c.endedAt = System.currentTimeMillis();
				return c.cs;
			}
			case "wccEnd": {
				Call c = call(me, r);
				if (c.cs.equals("RINGING")) missed(c);
				else if (c.cs.equals("ACCEPTED")) c.cs = "ENDED";
				c.endedAt = System.currentTimeMillis();
				c.endUid = r.l("endUid", me.id);
				return m("chId", c.chId, "sId", c.sId, "endUid", c.endUid, "cs", c.cs, "duration", c.acceptedAt == 0 ? 0 : (c.endedAt - c.acceptedAt) / 1000);
			}
			case "callActReminder": {
				Call c = call(me, r);
				if (!c.cs.equals("RINGING") && !c.cs.equals("ACCEPTED")) throw new E("410", "The call has ended");
				return 1;
			}
			case "activeroom": {
				U to = user(r.l("toId", 0));
				Chat c = chat(me, to, false);
				int hv = to.blocked.contains(me.id) ? 0 : 1;
				if (c == null) return m("chtId", 0, "nwCnt", 0, "hvCht", hv, "rtcTid", me.rtc());
				return m("chtId", c.chtId, "nwCnt", c.unread.getOrDefault(me.id, 0), "hvCht", hv, "rtcTid", me.rtc(), "rtcSid", c.rid, "isChatDeleted", c.deletedBy == to.id);
			}
			case "room/getAllMessages":
				return history(me, r);
			case "v2/conversationHistory":
				return recents(me, r);
			case "getUsrImg": {
				U u = user(r.l("profileId", 0));
				return m("img", u.img, "uId", u.id);
			}
			case "delCTbyRid": {
				Chat c = room(me, r.p("roomId"));
				c.deletedBy = me.id;
				c.unread.remove(me.id);
				RoomHub.roomDeleted(c.rid, Arrays.asList(c.other(me.id)));
				return 1;
			}
			case "sendMsg": {
				Chat c = room(me, r.p("roomId"));
				String msg = r.p("msg");
				if (msg == null) throw new E("400", "Empty message");
				store(c, me, null, msg, null);
				return 1;
			}
			case "shareLocation":
				me.shareLoc = r.i("shareLoc", 1) == 1 ? 1 : 0;
				if (r.p("lat") != null && r.p("lng") != null) {
					me.lat = r.d("lat");
					me.lng = r.d("lng");
					me.located = true;
				}
				me.mtime = stamp();
				return 1;
			case "connectSN": {
				int t = r.i("snType", -1);
				String id = t == 2 ? twitterUser(r.p("username"), r.p("password")) : r.p("username");
				if (id == null || snName(t) == null) throw new E("403", "This account could not be verified");
				U o = bySn(t, id);
				if (o != null && o != me) throw new E(SN_TAKEN_ERROR_CODE, "This account is already linked to another NordaVik user");
				me.sn.put(t, id);
				me.snChanged = true;
				me.mtime = stamp();
				Set<Long> inv = snInvites.remove(t + ":" + id);
				if (inv != null) for (Long f : inv) request(users.get(f), me, t);
				return 1;
			}
			case "disconnectSN":
				me.sn.remove(r.i("snType", -1));
				me.mtime = stamp();
				return 1;
			case "postStatus": {
				String msg = r.p("msg");
				if (msg == null) throw new E("400", "Please write something to share");
				for (String t : r.s("snTypes").split(","))
					if (!t.trim().isEmpty()) {
						if (!me.sn.containsKey(Integer.parseInt(t.trim()))) throw new E("409", "Connect your " + snName(Integer.parseInt(t.trim())) + " account first");
						posts.add(new String[] {"" + me.id, t.trim(), msg});
					}
				return 1;
			}
			default:
				throw new E("404", "Unknown api " + name);
		}
	}

	private static U auth(Req r) throws E {
		r.token = r.p("token");
		Long id = r.token == null ? null : sessions.get(r.token);
		String uId = r.p("uId");
		if (id == null || uId != null && !uId.equals("" + id)) throw new E(LOGOUT_ERROR_CODE, "Your session has expired. Please log in again.");
		return users.get(id);
	}

	private static Object login(Req r) throws E {
		String id = r.p("username"), pw = r.p("password");
		if (id == null) throw new E("400", "Please enter your login details");
		int h = id.lastIndexOf('#');
		String type = h < 0 ? "email" : id.substring(h + 1), key = h < 0 ? id : id.substring(0, h);
		U u;
		if (type.equals("email")) {
			u = byEmail(key);
			if (u == null) throw new E("404", SIGNUP_ALERT);
			if (pw == null || !hash(u.salt, pw).equals(u.pwd)) throw new E("403", "Invalid email or password");
		} else {
			int t = snType(type);
			if (t == 2) key = twitterUser(key, pw);
			if (t < 0 || key == null || pw == null) throw new E("403", "The " + type + " sign-in could not be verified");
			u = bySn(t, key);
			if (u == null) throw new E("404", SIGNUP_ALERT);
		}
		String token = hex(16);
		sessions.put(token, u.id);
		return self(u, token);
	}

	private static Object signUp(Req r) {
		String email = r.p("email"), pw = r.p("pwd");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return m("accountSt", 1, "msg", "Please enter a valid email address");
		if (pw == null) return m("accountSt", 1, "msg", "Please enter a password");
		if (byEmail(email) != null) return m("accountSt", 2, "msg", "This email address is already registered");
		U u = new U(next());
		users.put(u.id, u);
		u.email = email;
		u.pwd = hash(u.salt, pw);
		u.nm = (r.s("fNm") + " " + r.s("lNm")).trim();
		u.dob = r.l("dob", 0);
		u.sx = r.s("sx");
		u.loc = r.s("loc");
		u.rels = label(RELS, r.s("rels"));
		u.inst = label(INST, r.s("inst"));
		String token = hex(16);
		sessions.put(token, u.id);
		return m("accountSt", 4, "msg", "Your account has been created. Welcome to NordaVik!", "uId", u.id, "nxtScrn", 3, "sn", sn(u), "suggestion", suggestions(u, null), "tags", tags(u, u), "token", token);
	}

	private static Object forgotPassword(Req r) throws E {
		U u = byEmail(r.s("email"));
		if (u == null) throw new E("404", "No account is registered with this email address");
		String temp = hex(4);
		u.pwd = hash(u.salt, md5(temp));
		mail(u.email, "Your new NordaVik password is " + temp + " . Please change it after logging in.");
		return "A new password has been sent to " + u.email;
	}

	private static void device(U me, Req r) {
		if (r.p("deviceId") != null) me.deviceId = r.p("deviceId");
		me.enabled = r.i("enabled", me.enabled);
		me.pt = r.i("plateform", me.pt);
	}

	private static Object updateBio(U me, Req r) throws E {
		String email = r.p("email");
		if (email != null) {
			U o = byEmail(email);
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new E("400", "Please enter a valid email address");
			if (o != null && o != me) throw new E("409", "This email address is already registered");
			me.email = email;
		}
		if (r.p("bio") != null) me.bio = r.p("bio");
		if (r.p("nm") != null) me.nm = r.p("nm");
		if (r.p("sx") != null) me.sx = r.p("sx");
		if (r.p("loc") != null) me.loc = r.p("loc");
		if (r.p("rels") != null) me.rels = label(RELS, r.p("rels"));
		if (r.p("inst") != null) me.inst = label(INST, r.p("inst"));
		if (r.p("dob") != null) me.dob = r.l("dob", 0);
		if (r.d("lat") != 0 || r.d("lng") != 0) {
			me.lat = r.d("lat");
			me.lng = r.d("lng");
			me.located = true;
		}
		me.mtime = stamp();
		return 1;
	}

	// ---- users, friends ----
	private static Map<String, Object> self(U u, String token) {
		Map<String, Object> p = friend(u, u, true, false);
		p.putAll(m("fsts", "0", "email", u.email, "ncnt", unseen(u), "tAndc", u.tAndc, "tncnt", unread(u), "sn", sn(u), "token", token, "acSt", 1, "rtcToken", u.rtc(), "liveIntvl", LIVE_INTERVAL, "wcDsId", u.wcDsId));
		return p;
	}

	private static Map<String, Object> friend(U u, U v, boolean withTags, boolean withFriends) {
		Map<String, Object> f = m("uId", u.id, "fbId", u.sn.getOrDefault(0, ""), "nm", u.nm, "bio", u.bio, "sx", u.sx, "dob", u.dob, "age", age(u.dob), "inst", u.inst, "rels", u.rels, "loc", u.loc, "img", u.img,
				"ws", ws(u, v), "mobile", "", "isFriend", v.friends.containsKey(u.id) ? 1 : pending(v, u) != null ? 2 : 0, "shareLoc", u.shareLoc,
				"statusCode", 1, "ads", 0, "sfType", v.via.getOrDefault(u.id, -1));
		if (u.shareLoc == 1 && u.located) {
			f.put("curLat", u.lat);
			f.put("curLng", u.lng);
			if (v.located && v != u) f.put("distance", miles(v.lat, v.lng, u.lat, u.lng));
		}
		if (withTags) f.put("tags", tags(u, v));
		if (withFriends) f.put("frnds", friends(ids(u.friends.keySet()), v));
		return f;
	}

	private static int ws(U u, U v) {
		return u.blocked.contains(v.id) ? 3 : sessions.containsValue(u.id) ? u.ws : 0;
	}

	private static List<Object> friends(List<U> l, U v) {
		List<Object> out = new ArrayList<Object>();
		for (U u : l) out.add(friend(u, v, false, false));
		return out;
	}

	private static Object syncFriends(U me, long fsts) {
		List<Object> added = new ArrayList<Object>(), updated = new ArrayList<Object>();
		List<Long> deleted = new ArrayList<Long>();
		for (Map.Entry<Long, Long> e : me.friends.entrySet()) {
			U f = users.get(e.getKey());
			if (fsts == 0 || e.getValue() > fsts) added.add(friend(f, me, true, false));
			else if (f.mtime > fsts) updated.add(friend(f, me, true, false));
		}
		// A full sync (fsts 0) also names every former friend, so a device drops rows it still holds.
		for (Map.Entry<Long, Long> e : me.unfriended.entrySet()) if (e.getValue() > fsts && !me.friends.containsKey(e.getKey())) deleted.add(e.getKey());
		return m("added", added, "updated", updated, "deleted", deleted, "fsts", stamp());
	}

	private static Object search(U me, Req r) {
		List<U> l = new ArrayList<U>();
		if (r.p("pUid") != null && r.i("fof", 1) == 1) l.addAll(ids(user0(r.l("pUid", 0)).friends.keySet()));
		else for (U u : users.values()) if (u != me) l.add(u);
		int ageFrom = r.i("ageFrom", -1), ageTo = r.i("ageTo", -1), g = r.i("gndr", -1), in = r.i("instrd", -1), rel = r.i("relst", -1);
		String text = lower(r.p("text")), tag = r.p("tags") == null ? null : tagText(r.p("tags")), lc = lower(r.p("lc"));
		Long tId = tag == null ? null : tagIds.getOrDefault(tag, -1L);
		l.removeIf(u -> !visible(me, u) || ageFrom >= 0 && (u.dob == 0 || age(u.dob) < ageFrom) || ageTo >= 0 && (u.dob == 0 || age(u.dob) > ageTo)
				|| g >= 0 && !u.sx.equalsIgnoreCase(g == 0 ? "Female" : "Male") || in >= 0 && in < INST.length && !u.inst.equalsIgnoreCase(INST[in])
				|| rel >= 0 && rel < RELS.length && !u.rels.equalsIgnoreCase(RELS[rel]) || tId != null && !u.tags.containsKey(tId)
				|| text != null && !lower(u.nm).contains(text) && !lower(u.bio).contains(text) && !lower(u.email).equals(text) || lc != null && !lower(u.loc).contains(lc));
		l.sort(Comparator.comparing(u -> u.nm.toLowerCase(Locale.US)));
		return friends(page(l, r), me);
	}

	private static Object nearMe(U me, Req r) {
		double lat = r.p("lat") == null ? me.lat : r.d("lat"), lng = r.p("lng") == null ? me.lng : r.d("lng");
		boolean box = r.p("minLat") != null && r.p("maxLat") != null && r.p("minLng") != null && r.p("maxLng") != null;
		List<U> l = new ArrayList<U>();
		for (U u : users.values())
			if (u != me && u.shareLoc == 1 && u.located && visible(me, u) && (!box || u.lat >= r.d("minLat") && u.lat <= r.d("maxLat") && u.lng >= r.d("minLng") && u.lng <= r.d("maxLng"))) l.add(u);
		l.sort(Comparator.comparingDouble(u -> miles(lat, lng, u.lat, u.lng)));
		List<Object> out = new ArrayList<Object>();
		for (U u : page(l, r)) {
			Map<String, Object> f = friend(u, me, false, false);
			f.put("distance", miles(lat, lng, u.lat, u.lng));
			out.add(f);
		}
		return out;
	}

	private static Object inviteCandidates(U me, Req r) {
		if (r.i("rfsh", 0) == 1) me.snChanged = false;
		String text = lower(r.p("text"));
		List<U> l = new ArrayList<U>();
		for (U u : users.values()) if (u != me && !me.friends.containsKey(u.id) && visible(me, u) && (text == null || lower(u.nm).contains(text))) l.add(u);
		l.sort(Comparator.comparing(u -> u.nm.toLowerCase(Locale.US)));
		List<Object> out = new ArrayList<Object>();
		for (U u : l)
			out.add(m("snType", 3, "isWCUser", true, "img", u.img, "name", u.nm, "wcSt", "" + ws(u, me), "pid", "", "wcId", u.id, "snId", "", "bio", u.bio, "friendRequestStatus", pending(me, u) == null ? 1 : 0));
		for (Map.Entry<Integer, String> a : me.sn.entrySet())
			for (Map.Entry<String, String> f : snFriends.getOrDefault(a.getKey() + ":" + a.getValue(), new HashMap<String, String>()).entrySet())
				if (bySn(a.getKey(), f.getKey()) == null && (text == null || lower(f.getValue()).contains(text)))
					out.add(m("snType", a.getKey(), "isWCUser", false, "img", "", "name", f.getValue(), "wcSt", "0", "pid", "", "wcId", 0, "snId", f.getKey(), "bio", "",
							"friendRequestStatus", snInvites.getOrDefault(a.getKey() + ":" + f.getKey(), new HashSet<Long>()).contains(me.id) ? 0 : 1));
		return m("rfshSt", me.snChanged ? 1 : 0, "frnds", page(out, r));
	}

	private static void request(U from, U to, int sf) {
		if (from.friends.containsKey(to.id) || to.blocked.contains(from.id) || pending(from, to) != null) return;
		N back = pending(to, from);
		if (back != null) {
			notes.remove(back);
			befriend(from, to, sf);
			notes.add(new N(to.id, 2, from.id, from.nm + " accepted your friend request", -1));
		} else {
			notes.add(new N(to.id, 1, from.id, from.nm + " wants to be your friend", sf));
		}
	}

	private static void invite(U me, int t, String id) throws E {
		if (snName(t) == null || id == null) throw new E("400", "Unknown contact");
		snInvites.computeIfAbsent(t + ":" + id, k -> new HashSet<Long>()).add(me.id);
	}

	private static void befriend(U a, U b, int sf) {
		long now = stamp();
		a.friends.put(b.id, now);
		b.friends.put(a.id, now);
		if (sf >= 0) {
			a.via.put(b.id, sf);
			b.via.put(a.id, sf);
		}
	}

	private static void unfriend(U a, U b) {
		long now = stamp();
		if (a.friends.remove(b.id) != null) a.unfriended.put(b.id, now);
		if (b.friends.remove(a.id) != null) b.unfriended.put(a.id, now);
		notes.removeIf(n -> n.ntype == 1 && (n.owner == a.id && n.about == b.id || n.owner == b.id && n.about == a.id));
	}

	/** from's pending friend request to `to`. */
	private static N pending(U from, U to) {
		for (N n : notes) if (n.ntype == 1 && n.owner == to.id && n.about == from.id) return n;
		return null;
	}

	private static boolean visible(U me, U u) {
		return !u.blocked.contains(me.id) && !me.blocked.contains(u.id);
	}

	// ---- tags ----
	private static List<Object> tags(U u, U v) {
		List<Object> l = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : tagIds.entrySet()) if (u.tags.containsKey(e.getValue())) l.add(m("tId", e.getValue(), "tag", e.getKey(), "isUsrTg", v.tags.containsKey(e.getValue()) ? 1 : 0));
		return l;
	}

	/** Tags by popularity: the ones `me` lacks (prefix == null) or the ones starting with prefix. */
	private static List<Object> suggestions(U me, String prefix) {
		List<Object> l = new ArrayList<Object>();
		for (String t : byPopularity(users.values()))
			if (prefix == null ? !me.tags.containsKey(tagIds.get(t)) : t.startsWith(prefix)) {
				long week = System.currentTimeMillis() - 7L * 86400000, joins = 0;
				for (U u : users.values()) if (u.tags.getOrDefault(tagIds.get(t), 0L) > week) joins++;
				if (l.size() < 10) l.add(m("tag", t, "no0fNewJoins", joins, "isUsrTg", me.tags.containsKey(tagIds.get(t)) ? 1 : 0));
			}
		return l;
	}

	private static List<String> byPopularity(Collection<U> among) {
		Map<String, Integer> count = new HashMap<String, Integer>();
		for (Map.Entry<String, Long> e : tagIds.entrySet()) for (U u : among) if (u.tags.containsKey(e.getValue())) count.merge(e.getKey(), 1, Integer::sum);
		List<String> l = new ArrayList<String>(count.keySet());
		l.sort(Comparator.comparingInt((String t) -> -count.get(t)).thenComparing(t -> t));
		return l;
	}

	private static List<Object> trending(U me, List<U> among) {
		List<Object> out = new ArrayList<Object>();
		for (String t : byPopularity(among)) {
			List<Object> us = new ArrayList<Object>();
			for (U u : among) if (u.tags.containsKey(tagIds.get(t)) && us.size() < 4 && visible(me, u)) us.add(friend(u, me, false, false));
			if (out.size() < 10) out.add(m("tId", tagIds.get(t), "tag", t, "isUsrTg", me.tags.containsKey(tagIds.get(t)) ? 1 : 0, "users", us));
		}
		return out;
	}

	private static List<U> nearby(U me) {
		List<U> l = new ArrayList<U>();
		if (me.located) for (U u : users.values()) if (u.located && u.shareLoc == 1 && miles(me.lat, me.lng, u.lat, u.lng) <= 50) l.add(u);
		return l;
	}

	private static int shared(U a, U b) {
		int n = 0;
		for (Long t : a.tags.keySet()) if (b.tags.containsKey(t)) n++;
		return n;
	}

	/** The app sends each non-ASCII letter of a tag as a backslash, "u" and four hex digits (repalceStringWithUniCode): read them back as letters. */
	private static String tagText(String s) {
		if (s == null) return "";
		String text = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s).replaceAll(x -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(x.group(1), 16))));
		return text.trim().toLowerCase(Locale.US);
	}

	// ---- notifications ----
	private static Object notifications(U me, Req r) {
		List<N> mine = new ArrayList<N>();
		for (N n : notes) if (n.owner == me.id) mine.add(0, n);
		List<Object> out = new ArrayList<Object>();
		for (N n : page(mine, r)) {
			out.add(m("nid", n.nid, "sst", n.sst, "ntype", n.ntype, "entId", n.about, "nts", n.nts, "msg", n.msg, "videoUrl", n.videoUrl, "dtl", friend(users.get(n.about), me, false, false)));
			// A help video is seen only when it is opened (updateHelpVideoSt).
			if (n.ntype != 4) n.sst = 1;
		}
		return m("ncnt", unseen(me), "st", System.currentTimeMillis(), "nots", out);
	}

	private static N note(U me, long nid) {
		for (N n : notes) if (n.nid == nid && n.owner == me.id) return n;
		return null;
	}

	private static int unseen(U u) {
		int n = 0;
		for (N x : notes) if (x.owner == u.id && x.sst == 0) n++;
		return n;
	}

	// ---- calls ----
	private static Object makeCall(U me, Req r) throws E {
		U to = user(r.l("toUid", 0));
		if (to == me) throw new E("400", "You cannot call yourself");
		if (to.blocked.contains(me.id)) return m("cs", "NA", "csMsg", to.nm + " is not available", "uId", to.id);
		String msg = r.p("msg");
		if (msg != null) {
			Chat c = chat(me, to, true);
			store(c, me, null, msg, r.p("fromUName"));
			return m("cs", "OK", "csMsg", "", "uId", to.id, "rtcSid", c.rid, "rtcTid", me.rtc(), "chtId", c.chtId);
		}
		String iText = r.s("iText");
		if (!sessions.containsValue(to.id)) {
			missed(new Call(me.id, to.id, r.s("dId"), iText));
			return m("cs", "OFFLINE", "csMsg", to.nm + " is offline. They will see that you called.", "uId", to.id);
		}
		for (Call c : calls.values())
			if ((expire(c).cs.equals("RINGING") || c.cs.equals("ACCEPTED")) && (c.to == to.id || c.from == to.id)) return m("cs", "BUSY", "csMsg", to.nm + " is on another call", "uId", to.id);
		Call c = new Call(me.id, to.id, r.s("dId"), iText);
		calls.put(c.chId, c);
		Chat ch = chat(me, to, false);
		return m("cs", "OK", "csMsg", "", "uId", to.id, "chId", c.chId, "sId", c.sId, "rtcSid", c.sId, "rtcTid", me.rtc(), "chtId", ch == null ? 0 : ch.chtId, "dId", c.dId);
	}

	private static void missed(Call c) {
		c.cs = "MISSED";
		c.endedAt = System.currentTimeMillis();
		U from = users.get(c.from);
		notes.add(new N(c.to, 0, c.from, c.iText.trim().isEmpty() ? "Missed call from " + from.nm : "Missed call from " + from.nm + ": " + c.iText.trim(), -1));
	}

	private static Call call(U me, Req r) throws E {
		Call c = calls.get(r.l("chId", 0));
		if (c == null || c.from != me.id && c.to != me.id) throw new E("404", "Call not found");
		return expire(c);
	}

	/** A call ringing for over a minute is missed. */
	private static Call expire(Call c) {
		if (c.cs.equals("RINGING") && System.currentTimeMillis() - c.at > 60000) missed(c);
		return c;
	}

	// ---- chat ----
	/** The pair's latest chat; one deleted by `me` is replaced by a new one. */
	private static Chat chat(U me, U to, boolean create) {
		Chat c = null;
		for (Chat x : chats) if (x.has(me.id) && x.has(to.id)) c = x;
		if (c != null && c.deletedBy == me.id) c = null;
		if (c == null && create) chats.add(c = new Chat(me.id, to.id));
		return c;
	}

	private static Chat room(U me, String rid) throws E {
		for (Chat c : chats) if (c.rid.equals(rid) && c.has(me.id)) return c;
		throw new E("404", "Chat not found");
	}

	private static JsonObject store(Chat c, U from, JsonObject msg, String text, String sender) throws E {
		if (c.deletedBy != 0) throw new E("410", "This conversation has been deleted");
		JsonObject o = msg != null ? msg : new JsonObject();
		long now = stamp();
		o.addProperty("type", 1);
		o.addProperty("sent_at", now);
		if (!o.has("created_at") || o.get("created_at").getAsLong() == 0) o.addProperty("created_at", now);
		if (text != null) o.addProperty("message", text);
		if (!o.has("message")) o.addProperty("message", "");
		o.addProperty("frmUid", "" + from.id);
		if (!o.has("sender")) o.addProperty("sender", sender != null ? sender : from.nm);
		o.addProperty("rid", c.rid);
		c.msgs.add(o);
		long other = c.other(from.id);
		if (!RoomHub.isJoined(c.rid, other)) c.unread.merge(other, 1, Integer::sum);
		if (msg == null) RoomHub.deliver(c.rid, from.id, o.deepCopy());
		return o;
	}

	private static List<JsonObject> messages(Chat c, U me, long before, long after, int count) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (c.deletedBy == me.id) return l;
		for (int i = c.msgs.size() - 1; i >= 0 && l.size() < count; i--) {
			long t = c.msgs.get(i).get("sent_at").getAsLong();
			if ((before <= 0 || t < before) && (after <= 0 || t > after)) l.add(c.msgs.get(i));
		}
		return l;
	}

	private static Object history(U me, Req r) throws E {
		Chat c = room(me, r.p("roomId"));
		List<JsonObject> l = messages(c, me, r.l("time", 0), r.l("afterTime", 0), r.i("count", 50));
		c.unread.remove(me.id);
		// The app's REST client (it sends appVer) reads an object; FetchChatHistoryAsync reads the bare list.
		return r.p("appVer") != null ? m("msgs", l, "tncnt", unread(me)) : l;
	}

	private static Object recents(U me, Req r) {
		long before = r.l("lstTm", 0), after = r.l("afterTime", 0);
		List<Object> out = new ArrayList<Object>();
		List<Chat> l = new ArrayList<Chat>();
		for (Chat c : chats) if (c.has(me.id) && !c.msgs.isEmpty() && c.deletedBy != me.id) l.add(c);
		l.sort(Comparator.comparingLong((Chat c) -> -last(c).get("sent_at").getAsLong()));
		for (Chat c : l) {
			JsonObject m = last(c);
			long t = m.get("sent_at").getAsLong();
			U o = users.get(c.other(me.id));
			if ((before <= 0 || t < before) && (after <= 0 || t > after) && out.size() < r.i("cnt", 50))
				out.add(m("uId", Long.parseLong(m.get("frmUid").getAsString()), "msgTime", t, "msg", m.get("message").getAsString(), "nwcnt", c.unread.getOrDefault(me.id, 0), "isdel", c.deletedBy == o.id ? 1 : 0,
						"roomId", c.rid, "othrUimg", o.img, "othrUsrNm", o.nm, "othrUid", "" + o.id, "rtcTid", me.rtc()));
		}
		return m("tncnt", unread(me), "rooms", out);
	}

	private static JsonObject last(Chat c) {
		return c.msgs.get(c.msgs.size() - 1);
	}

	private static int unread(U u) {
		int n = 0;
		for (Chat c : chats) if (c.deletedBy != u.id) n += c.unread.getOrDefault(u.id, 0);
		return n;
	}

	// ---- hooks for the room hub ----
	static synchronized Long sfsLogin(String name, String pwd, String zone, String cid) {
		for (U u : users.values())
			if (u.wcDsId.equals(name) && u.rtc().equals(cid + "##" + pwd + "##" + zone) && sessions.containsValue(u.id)) return u.id;
		return null;
	}

	static synchronized boolean sfsMayJoin(String rid, long uid) {
		for (Chat c : chats) if (c.rid.equals(rid) && c.has(uid) && c.deletedBy != uid) return true;
		return false;
	}

	static synchronized JsonObject sfsStore(String rid, long uid, JsonObject msg) {
		try {
			return store(room(users.get(uid), rid), users.get(uid), msg, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	static synchronized Collection<Long> sfsParticipants(String rid) {
		for (Chat c : chats) if (c.rid.equals(rid)) return Arrays.asList(c.a, c.b);
		return new ArrayList<Long>();
	}

	// ---- social networks and Twitter ----
	private static int snType(String loginSuffix) {
		switch (loginSuffix) {
			case "fb":
				return 0;
			case "gplus":
				return 1;
			case "twtr":
				return 2;
			default:
				return -1;
		}
	}

	private static String snName(int t) {
		return t == 0 ? "Facebook" : t == 1 ? "Google+" : t == 2 ? "Twitter" : null;
	}

	private static Map<String, Object> sn(U u) {
		return m("gplus", u.sn.containsKey(1) ? 1 : 0, "twtr", u.sn.containsKey(2) ? 1 : 0, "fb", u.sn.containsKey(0) ? 1 : 0, "linkedIn", 0);
	}

	/** The Twitter user id behind an access token issued here, if the secret matches. */
	private static String twitterUser(String token, String secret) {
		String[] a = token == null ? null : twAccess.get(token);
		return a != null && a[0].equals(secret) ? a[1] : null;
	}

	private void twitter(HttpExchange x, String path, Req r) throws IOException {
		synchronized (StandInServer.class) {
			switch (path) {
				// No consumer key or oauth_signature is checked here, unlike Twitter, which
				// rejects requests that are unsigned or wrongly signed. Any caller therefore gets
				// a request token and secret.
				case "oauth/request_token": {
					String t = hex(16), s = hex(16);
					twRequest.put(t, new String[] {s, r.oa("oauth_callback"), null, null});
					send(x, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + s + "&oauth_callback_confirmed=true");
					return;
				}
				case "oauth/authorize": {
					String t = r.p("oauth_token");
					String[] q = t == null ? null : twRequest.get(t);
					// Twitter asks the signed-in user to approve the app. Here approval is
					// automatic, for whichever account was last passed to addTwitterAccount.
					// Without one, the stub answers with an access-denied page that still has
					// status 200.
					if (q == null || twAuthorizing == null) {
						send(x, 200, "text/html; charset=utf-8", "<html><body><h1>Access denied</h1><p>No Twitter account is signed in, so the app was not authorized.</p></body></html>");
						return;
					}
					q[2] = hex(12);
					q[3] = "" + twAuthorizing.id;
					// A missing callback acts like oob here and shows the PIN page. OAuth 1.0a
					// instead requires the client to send oauth_callback, with the value oob for
					// the PIN flow.
					if (q[1] == null || q[1].equals("oob")) {
						send(x, 200, "text/html; charset=utf-8", "<html><body><p>Authorized. PIN: <code>" + q[2] + "</code></p></body></html>");
						return;
					}
					x.getResponseHeaders().set("Location", q[1] + (q[1].contains("?") ? "&" : "?") + "oauth_token=" + enc(t) + "&oauth_verifier=" + enc(q[2]));
					send(x, 302, "text/plain", "");
					return;
				}
				case "oauth/access_token": {
					String t = r.oa("oauth_token");
					String[] q = t == null ? null : twRequest.get(t);
					// Only the request token and verifier are compared here; Twitter also checks
					// the consumer key and the signature. The request token is removed so it can
					// be exchanged only once.
					if (q == null || q[2] == null || !q[2].equals(r.oa("oauth_verifier"))) {
						send(x, 401, "text/plain", "Invalid request token or verifier");
						return;
					}
					twRequest.remove(t);
					Tw a = twAccounts.get(Long.parseLong(q[3]));
					String at = a.id + "-" + hex(16), as = hex(20);
					twAccess.put(at, new String[] {as, "" + a.id});
					send(x, 200, "text/plain", "oauth_token=" + at + "&oauth_token_secret=" + as + "&user_id=" + a.id + "&screen_name=" + enc(a.screen));
					return;
				}
				// Only id, name and screen_name come back here, and the token's signature is never
				// checked. Twitter instead verifies the signed request and returns a full user
				// object, with id_str, profile image and many more fields.
				case "1.1/account/verify_credentials.json": {
					String[] a = twAccess.get(String.valueOf(r.oa("oauth_token")));
					Tw u = a == null ? null : twAccounts.get(Long.parseLong(a[1]));
					if (u == null) {
						send(x, 401, "application/json; charset=utf-8", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
						return;
					}
					send(x, 200, "application/json; charset=utf-8", GSON.toJson(m("id", u.id, "name", u.name, "screen_name", u.screen)));
					return;
				}
				default:
					send(x, 404, "application/json; charset=utf-8", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist\"}]}");
			}
		}
	}

	// ---- small helpers ----
	private static U user(long id) throws E {
		U u = users.get(id);
		if (u == null) throw new E("404", "User not found");
		return u;
	}

	private static U user0(long id) {
		U u = users.get(id);
		return u == null ? new U(0) : u;
	}

	private static U byEmail(String email) {
		for (U u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	private static U bySn(int t, String id) {
		for (U u : users.values()) if (id != null && id.equals(u.sn.get(t))) return u;
		return null;
	}

	private static List<U> ids(Collection<Long> ids) {
		List<U> l = new ArrayList<U>();
		for (Long id : ids) l.add(users.get(id));
		return l;
	}

	/** nxt is a 1-based start index, 0 = 1. */
	private static <T> List<T> page(List<T> l, Req r) {
		int from = Math.min(l.size(), Math.max(r.i("nxt", 0), 1) - 1), cnt = r.i("cnt", 50);
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + Math.max(cnt, 0))));
	}

	private static void mail(String to, String text) {
		mails.computeIfAbsent(to.toLowerCase(Locale.US), k -> new ArrayList<String>()).add(text);
	}

	private static String label(String[] labels, String v) {
		return v.matches("\\d+") && Integer.parseInt(v) < labels.length ? labels[Integer.parseInt(v)] : v;
	}

	private static int age(long dob) {
		if (dob <= 0) return 0;
		return Period.between(Instant.ofEpochMilli(dob).atZone(ZoneOffset.UTC).toLocalDate(), LocalDate.now(ZoneOffset.UTC)).getYears();
	}

	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String lower(String s) {
		return s == null ? null : s.toLowerCase(Locale.US);
	}

	/** Client passwords arrive as MD5 hex, compared case-insensitively. */
	private static String hash(String salt, String pw) {
		return digest("SHA-256", salt + ":" + (pw.matches("[0-9a-fA-F]{32}") ? pw.toLowerCase(Locale.US) : pw));
	}

	private static String md5(String s) {
		return digest("MD5", s);
	}

	private static String digest(String alg, String s) {
		try {
			return hex(MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02x", x));
		return s.toString();
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static synchronized long next() {
		return ++seq;
	}

	/** Server time in ms, strictly increasing. */
	private static synchronized long stamp() {
		return lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
