// Stand-in for Google Play services GoogleCloudMessaging: registration hands out a new id per sender set, kept for the process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static GoogleCloudMessaging instance;
	private final Map<String, String> registrationIds = new HashMap<String, String>();

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/**
	 * Makes no network call and never throws, unlike GCM, whose register blocks on a round trip to
	 * the server.
	 */
	public synchronized String register(String... senderIds) throws IOException {
		String key = Arrays.toString(senderIds);
		String id = registrationIds.get(key);
		if (id == null) {
			id = senderIds[0] + ":" + UUID.randomUUID();
			registrationIds.put(key, id);
		}
		return id;
	}
}
