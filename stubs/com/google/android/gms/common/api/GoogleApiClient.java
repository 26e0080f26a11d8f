// Stand-in for Google Play services GoogleApiClient: connects when the Plus API is asked for and Plus holds a signed-in account.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client;

		/**
		 * The context is ignored here, while the real builder needs it to reach Play services.
		 */
		public Builder(Context context) {
			client = new GoogleApiClient();
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			client.apis.add(api);
			return this;
		}

		// The stand-in grants every scope, so none is kept.
		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private final List<Api> apis = new ArrayList<Api>();
	private boolean connecting, connected;

	GoogleApiClient() {
	}

	public void connect() {
		if (connecting || connected)
			return;
		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				if (!connecting)
					return;
				connecting = false;
				// Connecting only succeeds for the Plus API with a signed-in account, whereas the
				// real client connects through the Play services process.
				if (apis.contains(Plus.API) && Plus.AccountApi.getAccountName(GoogleApiClient.this) != null) {
					connected = true;
					for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks))
						c.onConnected(null);
				} else {
					// This failure carries no error code or resolution, unlike a real failed
					// result.
					ConnectionResult result = new ConnectionResult();
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners))
						l.onConnectionFailed(result);
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
