/*
 * Broadcast receiver that starts LocationTrackerService only when the stored preference says
 * location is enabled; otherwise it does nothing.
 */
package com.syvolor.wecamandroid.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvolor.wecamandroid.util.PreferenceKeeper;

public class NordaVikLocationTrackServiceRestarter extends BroadcastReceiver {
	
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceKeeper keeper = new PreferenceKeeper(context);
		
		if(keeper.isLocationEnabled())
		{
	        Intent serviceIntent = new Intent(context, LocationTrackerService.class);
	        // If the service is already running, this does not run its onCreate again and only
	        // delivers a new start command.
	        context.startService(serviceIntent);		
		}
		
	}
}
