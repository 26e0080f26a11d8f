/*
 * Fills list rows with a friend's name, an HTML-rendered bio, a status icon chosen by the friend's
 * ws code and a profile image loaded by the shared ImageLoader. Row views are looked up once and
 * kept in a ViewHolder tag for reuse. getCount and getItem read the list field directly, and
 * getView skips filling a row whose position is past the end of that list.
 */
package com.syvolor.wecamandroid.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.SearchFilterFriendActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class SearchFilterFriendAdapter extends ArrayAdapter<Friend> {
	private SearchFilterFriendActivity activity;
	private  List<Friend> list;
	private ImageLoader imageLoader;
	/**
	 * Uses the user_image drawable as the placeholder for loading, empty URIs and failures, with
	 * disk caching on and memory caching off.
	 */
	DisplayImageOptions options;

	public SearchFilterFriendAdapter(SearchFilterFriendActivity activity, List<Friend> friends, ImageLoader imageLoader) {
		super(activity,R.layout.adapter_friend, friends);
		this.activity=activity;
		this.list=friends;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_image) //
				.showImageForEmptyUri(R.drawable.user_image) //
				.showImageOnFail(R.drawable.user_image) //
				.cacheOnDisc(true) //
				.cacheInMemory(false) //
				.considerExifParams(true) //
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Friend getItem(int position) {
		 return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports an id of 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater= activity.getLayoutInflater();
		ViewHolder mHolder;
		if (convertView==null) {
			mHolder=new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_friend, null);
			mHolder.friendImage=(ImageView)convertView.findViewById(R.id.adapter_near_me_grid_friend_image_imageView);
			mHolder.friendName=(TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
			mHolder.description=(TextView)convertView.findViewById(R.id.friend_description_textView);
			mHolder.friendStatusImage=(ImageView) convertView.findViewById(R.id.friend_status_imageView);
			
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Any exception while filling the row is printed and swallowed, and the view is still
		// returned holding whatever it showed before.
		try {
			
			// When the list has shrunk below this position, the row is returned without being
			// refilled.
			if(list.size() > position){
				setData(mHolder, list.get(position));
			}
			
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	private void setData(ViewHolder holder, Friend friend){
		holder.friendName.setText(friend.getNm());
		// The bio is parsed as HTML, so markup in it shows up as styled text rather than raw tags.
		holder.description.setText(Html.fromHtml(friend.getBio()));
		// ws 0 shows the offline icon, 2 the online icon and 1 the online-for-friends icon, while
		// 3 hides the icon; any other value leaves the recycled row's icon untouched.
		if (friend.getWs()==0) {
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_offline_btn);
		}else if (friend.getWs()==2) {
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_online_btn);
		}else if (friend.getWs()==1) {
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
		}else if (friend.getWs()==3) {
			holder.friendStatusImage.setVisibility(View.INVISIBLE);
		}
		imageLoader.displayImage(friend.getImg(), holder.friendImage,options );
	}

	private class ViewHolder{
		ImageView friendImage;
		TextView friendName;
		ImageView friendStatusImage;
		TextView description;
	}
}
