/*
 * Supplies the Google Maps info window for friend-location markers by looking up the Friend behind
 * the tapped marker and filling a custom layout with its name, bio and the bitmap passed to the
 * constructor.
 */
package com.syvolor.wecamandroid.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.syvolor.wecamandroid.FriendLocationActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.garlador.nordavik.R;

import java.util.HashMap;

public class MapAdapter implements GoogleMap.InfoWindowAdapter {

	private FriendLocationActivity activity;
	private HashMap<Marker, Friend> markerObj;
	private Bitmap friendImage;

	public MapAdapter(FriendLocationActivity activity, HashMap<Marker, Friend> marker, Bitmap friendImage) {
		this.activity = activity;
		this.markerObj = marker;
		this.friendImage = friendImage;
	}

	/**
	 * Maps only consults this when getInfoWindow returns null, and getInfoWindow here returns an
	 * inflated view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View customMarker = activity.getLayoutInflater().inflate(R.layout.layout_custom_marker, null);
		TextView title = (TextView) customMarker.findViewById(R.id.layout_marker_name_textView);
		TextView snippet = (TextView) customMarker.findViewById(R.id.layout_marker_description_textView);
		ImageView userImageView = (ImageView) customMarker.findViewById(R.id.layout_marker_image_imageView);
		// The marker must be a key in markerObj; every marker shows the same friendImage bitmap.
		Friend friend = markerObj.get(marker);
		title.setText(friend.getNm());
		snippet.setText(friend.getBio());
		userImageView.setImageBitmap(friendImage);
		return customMarker;
	}

}
