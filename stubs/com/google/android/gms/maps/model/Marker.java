// Stand-in for Google Maps Marker: a marker kept on the stand-in map until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private final LatLng position;
	private BitmapDescriptor icon;
	private float infoWindowAnchorU, infoWindowAnchorV;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.map = map;
		position = options.position;
		icon = options.icon;
		infoWindowAnchorU = options.infoWindowAnchorU;
		infoWindowAnchorV = options.infoWindowAnchorV;
	}

	/** Test hook. */
	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void setInfoWindowAnchor(float u, float v) {
		infoWindowAnchorU = u;
		infoWindowAnchorV = v;
	}

	public void remove() {
		map.remove(this);
	}
}
