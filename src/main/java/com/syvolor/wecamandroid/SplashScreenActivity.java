package com.syvolor.wecamandroid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.syvolor.wecamandroid.api.API_NAME;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.io.BgAppInput;
import com.syvolor.wecamandroid.api.io.BgAppOutput;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.garlador.nordavik.R;

/**
 * Shows the splash layout for 1.5 seconds, then routes to the home or login screen.
 */
public class SplashScreenActivity extends NordaVikBaseActivity {
	private MixpanelAPI mixpanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		// to move to the next screen once this activity is shown.
		handler.sendEmptyMessageDelayed(0, 1500);
		
		mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
		mixpanel.track("App launched", null);
		callBadgeUpdateApi();
	}

	private void callBadgeUpdateApi() {
		// The badge update needs a stored user id and token, so it is skipped when logged out.
		if (keeper.isLoggedIn()) {
			caller = NordaVikApiClient.getClient();
			BgAppInput input = new BgAppInput(getDeviceId_2(), keeper.getUserId(), keeper.getToken(), keeper.getGcmId());
			caller.post(this, 1, "bgApp", false, input,
					new BgAppOutput(), API_NAME.bgApp);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends any queued tracking events before the activity goes away.
		mixpanel.flush();
		// A screen left during the delay routes nowhere and is not held by the pending message.
		handler.removeMessages(0);
	}

	class MoveToHome extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads login state when the delay ends, not when the screen was created.
			PreferenceKeeper keeper = new PreferenceKeeper(
					SplashScreenActivity.this);
			if (keeper.isLoggedIn()) {
				// to check and show if any room is present
				isRoomPresent();
				// to go to nordavik home
				startActivity(FriendsActivity.class);
				finish();
			} else if(keeper.getLoggedInMode() == null) { 
				startActivity(LoginAnimationActivity.class);
				finish();
			} else { 
				startActivity(LoginBackAgainActivity.class);
				finish();
			}
			// Drops any other pending what=0 message so the routing and finish() do not run twice.
			removeMessages(0);
		}
	}

	// handler is an object of MoveToHome class, which moves on from the
	// splash screen to the home or login screen.
	MoveToHome handler = new MoveToHome();

	private NordaVikApiClient caller;
}
