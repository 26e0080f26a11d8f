// Stand-in for Google Maps UiSettings: the map controls that are switched on.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean compassEnabled, zoomControlsEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
