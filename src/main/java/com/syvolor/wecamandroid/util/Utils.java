/*
 * Static helpers with no per-instance state: a process-wide Typeface cache, the installed version
 * name, fixed option lists whose indexes are what the server receives, and the chat notification.
 * createNotification shares the per-room unread map of PushNotificationManager. It adds one
 * message to that map before it builds and posts a single notification that opens
 * ChatRecentsActivity.
 */
package com.syvolor.wecamandroid.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;

import com.garlador.nordavik.R;
import com.syvolor.wecamandroid.ChatRecentsActivity;
import com.syvolor.wecamandroid.constant.IAppConstant.FontFace;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shared helpers: fonts, app version, option lists and the chat notification.
 */
public class Utils {

	private static final String DEFAULT_APP_VERSION = "1.0";
	private static final String CHAT_CHANNEL_ID = "chat";

	/* The index of an item is what sign-up and search send, so keep the order */
	private static final String[] RELATIONSHIPS = { "Single", "In a relationship", "Engaged", "Married", "It's complicated" };
	private static final String[] INTERESTED_IN = { "Men", "Women", "Both" };
	/* The chosen index is sent as "act" of unFriend */
	private static final String[] UNFRIEND_OPTIONS = { "Unfriend", "Block" };

	/**
	 * EnumMap is not thread-safe on its own, so every access goes through the synchronized
	 * getTypeface; each face is loaded from assets once.
	 */
	private static final Map<FontFace, Typeface> typefaces = new EnumMap<FontFace, Typeface>(FontFace.class);

	public static synchronized Typeface getTypeface(FontFace face, Context context) {
		Typeface typeface = typefaces.get(face);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), face.getAssetPath());
			typefaces.put(face, typeface);
		}
		return typeface;
	}

	/* versionName of the installed package; never null, as VersionApiInput refuses a blank one */
	public static String getAppVersion(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A blank or whitespace-only versionName falls back to "1.0", just as a missing
			// package does.
			if (pInfo != null && pInfo.versionName != null && pInfo.versionName.trim().length() > 0)
				return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_APP_VERSION;
	}

	public static String[] getRelationshipList(Context context) {
		// Returns the shared array itself, not a copy, so callers must not write into it.
		return RELATIONSHIPS;
	}

	public static String[] getInterestedList(Context context) {
		return INTERESTED_IN;
	}

	/* "All" first, then the same items: position - 1 indexes the list above */
	public static String[] getRelationshipListForSearch(Context context) {
		return withAll(context, RELATIONSHIPS);
	}

	public static String[] getInterestedListForSearch(Context context) {
		return withAll(context, INTERESTED_IN);
	}

	public static String[] getUnFriendOptions(Context context) {
		return UNFRIEND_OPTIONS;
	}

	/**
	 * Builds a new array on each call: index 0 holds the localized All label and every item moves
	 * up one, so "Married" sits at 4 here and at 3 in RELATIONSHIPS.
	 */
	private static String[] withAll(Context context, String[] items) {
		String[] list = new String[items.length + 1];
		list[0] = context.getString(R.string.all_text);
		System.arraycopy(items, 0, list, 1, items.length);
		return list;
	}

	/**
	 * Counts a new message of the room and posts or updates the chat notification (id 1), which
	 * opens the recent chats.
	 */
	public static void createNotification(Context context, String roomId) {
		int total = 0;
		int rooms;
		// The increment, the sum and the size are read under one lock on the synchronized map, so
		// another thread's update can't fall between them; iterating values() of a synchronized
		// map needs that lock anyway.
		synchronized (PushNotificationManager.hashMapNoti) {
			Integer count = PushNotificationManager.hashMapNoti.get(roomId);
			PushNotificationManager.hashMapNoti.put(roomId, count == null ? 1 : count + 1);
			for (Integer value : PushNotificationManager.hashMapNoti.values())
				total += value;
			rooms = PushNotificationManager.hashMapNoti.size();
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later post nothing without a channel; creating the same channel id
			// again does not add a second one.
			nm.createNotificationChannel(new NotificationChannel(CHAT_CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHAT_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, ChatRecentsActivity.class);
		// NEW_TASK lets this start from a non-activity context; CLEAR_TOP removes activities above
		// an existing recents screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Counts {a=2, b=1} give total 3 and rooms 2, so the text is "3 new messages in 2 chats";
		// a first message in one room gives "1 new message".
		String text = total + (total == 1 ? " new message" : " new messages")
				+ (rooms > 1 ? " in " + rooms + " chats" : "");
		builder.setSmallIcon(R.drawable.nordavik_mini_ic)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text)
				.setNumber(total)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		// The fixed id replaces the earlier chat notification instead of stacking one per message.
		nm.notify(PushNotificationManager.CHAT_NOTIFICATION_ID, builder.build());
	}
}
