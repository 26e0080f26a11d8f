/*
 * Background service that watches network and GPS position and sends changed coordinates to the
 * server while the user is logged in. onCreate registers this service as the listener for every
 * enabled provider and sends the last known fix at once. onLocationChanged compares each new fix
 * with the location stored in PreferenceKeeper. Only a changed fix reaches updateLocation, which
 * stores it and passes it to the API client. onDestroy unregisters the listener.
 */
package com.syvolor.wecamandroid.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.syvolor.wecamandroid.LoginAnimationActivity;
import com.syvolor.wecamandroid.api.client.NordaVikApiClient;
import com.syvolor.wecamandroid.api.client.NordaVik_URLS;
import com.syvolor.wecamandroid.api.io.ApiOutput;
import com.syvolor.wecamandroid.api.io.ShareLocationInput;
import com.syvolor.wecamandroid.util.PreferenceKeeper;
import com.syvolor.wecamandroid.util.Utils;

public class LocationTrackerService extends Service implements LocationListener {

	private final String TAG = "LocationTrackerService";

	private LocationProvider gpsLocationProvider;
	private LocationProvider networkLocationProvider;
	private LocationManager locationManager;
	private NordaVikApiClient caller;
	private PreferenceKeeper keeper;
	// flag for GPS status
	private boolean isGpsEnabled = false;

	// flag for network status
	private boolean isNetworkEnabled = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "loc service started");
		caller = NordaVikApiClient.getClient();
		// Ends up as the last provider registered below, so GPS wins over network when both are
		// on.
		String provider = "";
		keeper = new PreferenceKeeper(getApplicationContext());
		Log.e(TAG, "Service started");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsLocationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
		networkLocationProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
		// A provider counts only if the device has it and it is switched on.
		if(null != gpsLocationProvider && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
			isGpsEnabled = true;
		else
			isGpsEnabled = false;
		
		if(null != networkLocationProvider && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) )
			isNetworkEnabled = true;
		else
			isNetworkEnabled = false;
		if (isNetworkEnabled) {			
			// First get location from Network Provider
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60 *5, 1000.0f, this);
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (isGpsEnabled) {			
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60 *5, 1000.0f, this);
			provider = LocationManager.GPS_PROVIDER;
		}
		// Starting from the last known fix sends a position to the server without waiting for the
		// first update.
		Location location = locationManager.getLastKnownLocation(provider);
		if(null != location)
			updateLocation(location);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "service destroyed");
		// One listener serves both providers, so a single removeUpdates stops GPS and network
		// updates.
		locationManager.removeUpdates(this);
		super.onDestroy();

	}

	@Override
	public void onLocationChanged(Location location) {
		// Only an exact change in latitude or longitude is sent; a repeated fix at the same
		// coordinates is skipped.
		Location prevLoc = keeper.getUserLocationInLatLng();
		if((prevLoc.getLatitude() != location.getLatitude()) || (prevLoc.getLongitude() != location.getLongitude())) {
			updateLocation(location); 
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	/*
	 * Sends the new latitude and longitude to the server when the user is logged in.
	 */
	private void updateLocation(Location location) {
		Log.e(TAG, "location updated");
		String version = Utils.getAppVersion(getApplicationContext());
		// When logged out, the location is neither stored nor sent.
		if(keeper.isLoggedIn()) {
		try {
				// The fix is stored before the request, so the next comparison in
				// onLocationChanged uses it even if sending fails.
				keeper.setUserLocation(location);
				ShareLocationInput input = new ShareLocationInput(version, keeper.getToken(), keeper.getUserId(), 1, location.getLatitude(), location.getLongitude());
				// The URL is the server constant plus the input's JSON as the query string, and
				// the same input object is passed alongside it.
				caller.shareUserLocation(LocationTrackerService.this, "http://" + NordaVik_URLS.SERVER + "shareLocation?" + input.toJSON(), input,
						new ApiOutput());
				
			} catch (NullPointerException e) {
				Toast.makeText(getApplicationContext(), "Null pointer Exception in get version", Toast.LENGTH_LONG).show();
				Intent login = new Intent(getApplicationContext(), LoginAnimationActivity.class);
				login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(login);
			}
		}
	}
}
