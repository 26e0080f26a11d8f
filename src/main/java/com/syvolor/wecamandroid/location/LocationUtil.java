/*
 * Finds one location and hands it to a LocationResult callback. getLocation registers a listener
 * on every enabled provider (GPS, network, passive). The first fix from any of them cancels the
 * timer, reports the location and unregisters all three. If GPS or network is on, GetLastLocation
 * also runs after two seconds. It removes the listeners and reports the freshest last known fix,
 * or null. getLocation must run on a thread with a Looper, because new Handler() and
 * requestLocationUpdates without a Looper argument use the calling thread's.
 */
package com.syvolor.wecamandroid.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class LocationUtil {
	private Context context;
	private Handler handler;
	private LocationManager lm;

	/**
	 * Replaced on every getLocation call, so only the latest caller gets the result.
	 */
	protected LocationResult locationResult;
	private GetLastLocation lastLocationRunable;
	private boolean isGpsEnabled = false;
	private boolean isNetworkLocationEnabled = false;
	private boolean isPassiveLocAvailable= false;
	private ProgressDialog dialog;
	
	
	/**
	 * Overwrites the context, callback and provider flags on each call; if no provider is enabled,
	 * nothing is registered and the callback is never called.
	 */
	public void getLocation(Context context, LocationResult result) {
		// Set the parent context.
		this.context = context;

		// LocationResult callback passes the location value from 
		// LocationUtil to the caller.
		locationResult = result;

		// Get the instance of Location Manager.
		lm = (LocationManager) context
		.getSystemService(Context.LOCATION_SERVICE);

		// Check whether GPS is enabled or not.
		try {

			// If the check throws, the flag keeps its previous value (false on a fresh instance),
			// so that provider is skipped.
			isGpsEnabled = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

		} catch (Exception e) {
			// We'll ignore this.
		}

		// Check whether Network Location Provider is enabled or not.
		try {

			isNetworkLocationEnabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		} catch (Exception e) {
			// We'll ignore this.
		}
		
		// Check whether Passive Location Provider is enabled or not.
		try {

			isPassiveLocAvailable = lm
					.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

		} catch (Exception e) {
			// We'll ignore this.
		}
		
		if(isGpsEnabled) {
			// A zero interval and distance ask for fixes as fast as possible, since only the first
			// one is used.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListenerGps);
		}

		if(isNetworkLocationEnabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		}
	
		if(isPassiveLocAvailable) {
			lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0,
					passiveLocationListener);
		}

		// The runnable is always built but only posted when GPS or network is on; with only
		// passive on, a result comes only from a passive fix.
		lastLocationRunable = new GetLastLocation();
		if(isNetworkLocationEnabled || isGpsEnabled) {
			// If either of GPS or Network Location Provider is enabled
			// fall back to the last known location after a short delay.
			handler = new Handler();
			// After 2000 ms the search gives up on a live fix and falls back to cached ones.
			handler.postDelayed(lastLocationRunable, 2000L);
		}

	}

	/**
	 * Stops both paths to a result, the pending fallback and all three listeners; getLocation must
	 * have run first because lm is set there.
	 */
	public void cancelTimer() {
		if (handler != null)
			handler.removeCallbacks(lastLocationRunable);
		lm.removeUpdates(locationListenerGps);
		lm.removeUpdates(locationListenerNetwork);
		lm.removeUpdates(passiveLocationListener);

	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {

			// Cancelling first keeps the delayed fallback from reporting a second result after
			// this one.
			cancelTimer();
			locationResult.gotLocation(location);
			lm.removeUpdates( this );
			lm.removeUpdates( locationListenerNetwork );
			lm.removeUpdates( passiveLocationListener );

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {

			// Same as the GPS listener: the first network fix ends the search.
			cancelTimer();
			locationResult.gotLocation(location);
			lm.removeUpdates( this );
			lm.removeUpdates( locationListenerGps );
			lm.removeUpdates( passiveLocationListener );

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};
	

	LocationListener passiveLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {

			// A passive fix, which comes from another app's request, also ends the search.
			cancelTimer();
			locationResult.gotLocation(location);
			lm.removeUpdates( this );
			lm.removeUpdates( locationListenerGps );
			lm.removeUpdates( locationListenerNetwork );

		}

		

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}
	};

	
/*
 * 	Stops the listeners and reports the last known location, or null if there is none.
 */
	class GetLastLocation implements Runnable {

		@Override
		public void run() {

			// The listeners are removed first so a late live fix cannot report after this
			// fallback.
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);
			lm.removeUpdates(passiveLocationListener);

			Location net_loc = null, gps_loc = null, passive_loc = null;
			if(isGpsEnabled)
				gps_loc=lm
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(isNetworkLocationEnabled)
				net_loc=lm
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if(isPassiveLocAvailable)
				passive_loc=lm
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

			//if there are both values use the latest one

			if(gps_loc != null && net_loc != null){
				// The fix with the later timestamp wins; equal times pick network, e.g. GPS at
				// 1000 and network at 1500 reports network.
				if(gps_loc.getTime() > net_loc.getTime())
					locationResult.gotLocation(gps_loc);
				else
					locationResult.gotLocation(net_loc);
				return;
			}

			if(gps_loc != null){
				locationResult.gotLocation(gps_loc);
				return;
			}
			if(net_loc != null){
				locationResult.gotLocation(net_loc);
				return;
			}
			
			// The passive cache is used only when neither GPS nor network has a last known fix.
			if(passive_loc != null){
				locationResult.gotLocation(passive_loc);
				return;
			}

			// Null when no provider has a cached fix, so every LocationResult must handle null.
			locationResult.gotLocation(null);
		}
	}
}
