/*
 * Supplies the Google Maps info window for near-me markers. getInfoWindow inflates
 * adapter_near_me_map for each tapped marker, looks up the marker's Friend, and shows the name
 * with a status icon. Any failure while doing this returns null, which leaves the map to draw its
 * default window.
 */
package com.syvolor.wecamandroid.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.syvolor.wecamandroid.NearMeMapActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.HashMap;

public class NearMeMapAdapter implements GoogleMap.InfoWindowAdapter {
	private NearMeMapActivity activity;
	private HashMap<Marker, Friend> markerObj;

	public NearMeMapAdapter(NearMeMapActivity activity, HashMap<Marker, Friend> marker, ImageLoader imageLoader, DisplayImageOptions options) {
		this.activity = activity;
		this.markerObj = marker;
	}

	/**
	 * Maps falls back to this only when getInfoWindow returns null; null here as well means the
	 * default window is used.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View customMarker = null;
		try {
			/* Inflate the layout into 'customMarker' variable */
			customMarker = activity.getLayoutInflater().inflate(R.layout.adapter_near_me_map, null);
			/* Find reference of status image view from that 'customMarker' */
			ImageView friendStatusImage = (ImageView) customMarker.findViewById(R.id.adapter_near_me_map_friend_status_imageView);
			
			TextView title = (TextView) customMarker.findViewById(R.id.adapter_near_me_map_friend_name_textView);
			
			// The marker must be a key in markerObj for the name and status to be filled.
			Friend friend = markerObj.get(marker);
			
			title.setText(friend.getNm());
			/* It is 'online' */
			if (friend.getWs() == 2) {
				friendStatusImage.setImageResource(R.drawable.user_online_btn);
			}
			/* It is 'friendOnly' */
			else if (friend.getWs() == 1) {
				friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
			}
			/* It is 'offline' */
			else if (friend.getWs() == 0) {
				friendStatusImage.setImageResource(R.drawable.user_offline_btn);
			}

		} catch (Exception e) {
			e.printStackTrace();
			customMarker = null;
		}
		return customMarker;
	}
}
