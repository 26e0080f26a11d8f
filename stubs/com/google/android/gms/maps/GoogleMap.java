// Stand-in for Google Maps GoogleMap: draws no tiles; keeps markers, camera and listeners and computes the visible region.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final SupportMapFragment fragment;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The type is ignored, unlike Google Maps, which redraws the map in the chosen style.
	 */
	public void setMapType(int type) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** Nothing is left to load, so the callback runs on the next main-loop turn. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null)
			handler.post(new Runnable() {
				public void run() {
					callback.onMapLoaded();
				}
			});
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, Math.max(2f, Math.min(21f, update.zoom)));
		final CameraPosition moved = camera;
		handler.post(new Runnable() {
			public void run() {
				if (cameraChangeListener != null)
					cameraChangeListener.onCameraChange(moved);
			}
		});
	}

	/**
	 * Jumps at once, unlike Google Maps, which animates the camera over a short time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Web Mercator: the world is 256 * 2^zoom dp wide; the view (360x640 dp until laid out) is centred on the target. */
	public Projection getProjection() {
		View view = fragment.getView();
		double w = 360, h = 640;
		if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
			float density = view.getResources().getDisplayMetrics().density;
			w = view.getWidth() / density;
			h = view.getHeight() / density;
		}
		double world = 256 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * world;
		double sin = Math.sin(Math.toRadians(camera.target.latitude));
		double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
		LatLng sw, ne;
		if (w >= world) {
			sw = new LatLng(latitude(y + h / 2, world), -180);
			ne = new LatLng(latitude(y - h / 2, world), 179.999999);
		} else {
			sw = new LatLng(latitude(y + h / 2, world), (x - w / 2) / world * 360 - 180);
			ne = new LatLng(latitude(y - h / 2, world), (x + w / 2) / world * 360 - 180);
		}
		return new Projection(new VisibleRegion(new LatLngBounds(sw, ne)));
	}

	private static double latitude(double y, double world) {
		double n = Math.PI * (1 - 2 * Math.max(0, Math.min(world, y)) / world);
		return Math.toDegrees(Math.atan(Math.sinh(n)));
	}

	/** Test hook: the markers on the map. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Test hook: a tap on the marker opens its info window; returns the adapter's view (null: default window). */
	public View clickMarker(Marker marker) {
		if (infoWindowAdapter == null)
			return null;
		View window = infoWindowAdapter.getInfoWindow(marker);
		return window != null ? window : infoWindowAdapter.getInfoContents(marker);
	}

	/** Test hook: a tap on the marker's info window. */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null)
			infoWindowClickListener.onInfoWindowClick(marker);
	}
}
