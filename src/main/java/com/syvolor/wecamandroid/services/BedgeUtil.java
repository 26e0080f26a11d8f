/*
 * Sends one broadcast carrying the total badge count, the package name and the launcher activity's
 * class name. Any failure, such as a package with no launch intent, is caught and printed, and the
 * badge is then left unchanged.
 */
package com.syvolor.wecamandroid.services;

import android.content.Context;
import android.content.Intent;

import com.syvolor.wecamandroid.util.PreferenceKeeper;

/**
 * Launcher icon badge = notification count + unread chat count, sent as the badge broadcast many
 * launchers accept. Launchers without badges ignore it.
 */
public class BedgeUtil {

	public static void bedgeUpdate(Context context) {
		try {
			PreferenceKeeper keeper = new PreferenceKeeper(context);
			Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
			// Example: 3 notifications and 2 unread chats give a badge of 5.
			intent.putExtra("badge_count", keeper.getNotificationCount() + keeper.getNotificationCount_chat());
			intent.putExtra("badge_count_package_name", context.getPackageName());
			intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
