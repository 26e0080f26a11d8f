// Stand-in for Google Maps MarkerOptions: where a new marker stands; the stand-in map draws no icon or window.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;

	public MarkerOptions position(LatLng latlng) {
		position = latlng;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		return this;
	}

	public MarkerOptions infoWindowAnchor(float u, float v) {
		return this;
	}
}
