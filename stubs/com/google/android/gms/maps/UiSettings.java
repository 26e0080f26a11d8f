// Stand-in for Google Maps UiSettings: the stand-in map draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
