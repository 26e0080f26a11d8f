/*
 * Callback through which LocationUtil hands back a found location, or null.
 */
package com.syvolor.wecamandroid.location;

import android.location.Location;

public abstract class LocationResult {
	public abstract void gotLocation(Location location);
}
