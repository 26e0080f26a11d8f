// Stand-in for Google Maps Marker: a marker kept on the stand-in map until removed; the map draws no icon or window.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> map;
	private final LatLng position;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.map = map;
		position = options.position;
	}

	/** Test hook. */
	public LatLng getPosition() {
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void setInfoWindowAnchor(float u, float v) {
	}

	public void remove() {
		map.remove(this);
	}
}
