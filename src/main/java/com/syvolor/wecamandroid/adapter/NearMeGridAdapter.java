/*
 * Binds Friend objects to the cells of the near-me grid in NearMeGridActivity. Each cell shows
 * only a first name, the distance rounded to whole miles and kilometres, a status icon chosen from
 * getWs, and the photo. getView inflates adapter_near_me_grid only for a new cell, caches the
 * child views in a ViewHolder, and rebinds them through setData on every call.
 */
package com.syvolor.wecamandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.NearMeGridActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class NearMeGridAdapter extends BaseAdapter {

	private NearMeGridActivity activity;
	private List<Friend>friends;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public NearMeGridAdapter(NearMeGridActivity activity, List<Friend> friends, ImageLoader imageLoader) {
		this.activity = activity;
		this.friends = friends;
		this.imageLoader  = imageLoader;
		// The placeholder user_image covers loading, empty URIs and failures; images are cached on
		// disk only.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_image).showImageForEmptyUri(R.drawable.user_image).showImageOnFail(R.drawable.user_image).cacheOnDisc(true).cacheInMemory(false).considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();

		// Views are looked up once per inflated cell; recycled cells bring their ViewHolder back
		// through the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adapter_near_me_grid, null);
			holder.friendImage = (ImageView) convertView.findViewById(R.id.adapter_near_me_grid_friend_image_imageView);
			holder.friendName = (TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
			holder.distance = (TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_distance_textView);
			holder.onlineStatusImageView = (ImageView) convertView.findViewById(R.id.adapter_near_me_grid_online_status_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		setData(holder, friends.get(position));

		return convertView;
	}

	private void setData(ViewHolder holder, Friend friend) {

		// Only the text before the first space is shown, so "Ann Lee" gives "Ann"; a name that
		// starts with a space splits into an empty first element and leaves the label blank.
		String [] userName = friend.getNm().split(" ");

		holder.friendName.setText(userName[0]);
		double distanceInMiles = friend.getDistance();
		// 1.609344 is the number of kilometres in an international mile; Math.round then drops the
		// fraction, so 3.4 mi gives "3 mi / 5 km" (5.47 km rounded).
		double distanceInKm = distanceInMiles*1.609344;
		String distance = Math.round(distanceInMiles)+" mi"+" / "+Math.round(distanceInKm)+" km";
		holder.distance.setText(distance);

		// Status 0 shows mini_offlinecam_icon, 2 shows mini_cam_icon, 1 shows
		// mini_matches_user_icon, and 3 hides the icon; VISIBLE is set again in each shown case
		// because a recycled cell may have been hidden earlier.
		if(friend.getWs() == 0){
			holder.onlineStatusImageView.setVisibility(View.VISIBLE);
			holder.onlineStatusImageView.setImageResource(R.drawable.mini_offlinecam_icon);
		}else if(friend.getWs() == 2){
			holder.onlineStatusImageView.setVisibility(View.VISIBLE);
			holder.onlineStatusImageView.setImageResource(R.drawable.mini_cam_icon);
		}else if(friend.getWs() == 1){
			holder.onlineStatusImageView.setVisibility(View.VISIBLE);
			holder.onlineStatusImageView.setImageResource(R.drawable.mini_matches_user_icon);
		}else if(friend.getWs() == 3){
			holder.onlineStatusImageView.setVisibility(View.INVISIBLE);
		}
		// ImageLoader fills the photo asynchronously using the options built in the constructor.
		imageLoader.displayImage(friend.getImg(), holder.friendImage, options);
	}
	private class ViewHolder {

		public TextView friendName;
		public TextView distance;
		public ImageView friendImage;
		public ImageView onlineStatusImageView;

	}
}
