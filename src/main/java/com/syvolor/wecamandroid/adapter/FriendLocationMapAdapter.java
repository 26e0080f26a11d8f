/*
 * Builds the Google Maps info window for a friend's marker: getInfoWindow inflates a custom view
 * and fills in the friend's name and status badge from the Friend that the caller's marker map
 * holds for that marker. Because getInfoWindow returns the whole window, the map does not fall
 * back to getInfoContents.
 */
package com.syvolor.wecamandroid.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.syvolor.wecamandroid.FriendLocationActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.HashMap;

public class FriendLocationMapAdapter implements GoogleMap.InfoWindowAdapter {

	private FriendLocationActivity activity;
	/**
	 * Shared with the caller, which fills it as markers are added; lookups read its current
	 * contents.
	 */
	private HashMap<Marker, Friend> markerObj ;

	public FriendLocationMapAdapter(FriendLocationActivity activity, HashMap<Marker, Friend> marker, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.activity = activity;
		this.markerObj = marker;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {

		View customMarker = activity.getLayoutInflater().inflate(
				R.layout.adapter_near_me_map, null);
		
		ImageView friendStatusImage = (ImageView)customMarker.findViewById(R.id.adapter_near_me_map_friend_status_imageView);
		
		TextView title = (TextView) customMarker
				.findViewById(R.id.adapter_near_me_map_friend_name_textView);

		Friend nearFriendsDetails =markerObj.get(marker);

		title.setText(nearFriendsDetails.getNm());
		
		// Status 2 online, 1 friends-only online, 0 offline; 3 or any other code keeps the badge
		// image from the freshly inflated layout.
		if (nearFriendsDetails.getWs() == 2){
			friendStatusImage.setImageResource(R.drawable.user_online_btn);
		} else if (nearFriendsDetails.getWs() == 1){
			friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
		} else if (nearFriendsDetails.getWs() == 0){
			friendStatusImage.setImageResource(R.drawable.user_offline_btn);
		}

		
		return customMarker;
	}

}
