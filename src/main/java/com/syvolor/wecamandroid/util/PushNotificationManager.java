/*
 * Holds process-wide unread counts per room id; Utils.createNotification locks this map while it
 * increments a room and sums every count.
 */
package com.syvolor.wecamandroid.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unread chat messages behind the chat notification (id 1), counted per room id.
 */
public class PushNotificationManager {

	public static final int CHAT_NOTIFICATION_ID = 1;

	public static final Map<String, Integer> hashMapNoti = Collections.synchronizedMap(new HashMap<String, Integer>());
}
