/*
 * Binds a list of notifications to rows of an Android list, showing a sender name and image, a
 * description and up to two action buttons whose look depends on the notification's type code.
 * getView inflates a row once, stores its child views in a ViewHolder tag and wires both button
 * listeners a single time, then setData refills the holder for the current position. setData
 * stores the row's current Notification as the tag on the second action button, and both listeners
 * read it back from there, so a recycled row always acts on whatever notification it last
 * displayed. Button clicks are routed back to the owning NotificationsActivity.
 */
package com.syvolor.wecamandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolor.wecamandroid.NotificationsActivity;
import com.syvolor.wecamandroid.bo.Notification;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends ArrayAdapter<Notification>{
private NotificationsActivity activity;
/**
 * This is the same list handed to the ArrayAdapter superclass, so it and the adapter's own items
 * stay one and the same collection.
 */
private List<Notification> list;
	private ImageLoader imageLoader;
	
	/**
	 * Shared by every row: the user_image drawable stands in while loading, for an empty URI and
	 * on failure, and images are cached on disk but not in memory.
	 */
	DisplayImageOptions options;
	private SimpleDateFormat format;

	/**
	 * creates an adapter of the notification activity
	 * @param activity : for context of the adapter
	 * @param notificatios : the list of the notifications that are to be handled by the adapter
	 * @param imageLoader : class to load the images through their URI's 
	 */
	public NotificationAdapter(NotificationsActivity activity, List<Notification> notificatios,
			ImageLoader imageLoader) {
		super(activity, R.layout.adapter_notification ,notificatios);
		this.activity = activity;
		this.list = notificatios;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_image) //
				.showImageForEmptyUri(R.drawable.user_image) //
				.showImageOnFail(R.drawable.user_image) //
				.cacheOnDisc(true) //
				.cacheInMemory(false) //
				.considerExifParams(true) //
				.build();
		// Pads the day to two digits, leaves the month unpadded, uses a 12-hour hour with a space
		// after the colon and an AM/PM marker, all in the device's default locale.
		format = new SimpleDateFormat("dd/M/yyyy | h: mm a", Locale.getDefault());
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater= activity.getLayoutInflater();
		 final ViewHolder clickHolder;
		
		// Only a freshly inflated row gets its views looked up and its listeners attached;
		// recycled rows reuse both through the tag.
		if (convertView==null) {
			clickHolder= new ViewHolder();
			convertView= inflater.inflate(R.layout.adapter_notification, null);
			clickHolder.friendImageView = (ImageView) convertView.findViewById(R.id.adapter_near_me_grid_friend_image_imageView);
			clickHolder.friendNameTextView = (TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
			clickHolder.notifyDescriptionTextView = (TextView) convertView.findViewById(R.id.notification_description_textView);
			clickHolder.firstActionImageView = (ImageView) convertView.findViewById(R.id.notification_first_action_imageView);
			clickHolder.secondActionImageView = (ImageView) convertView.findViewById(R.id.notification_second_action_imageView);
			clickHolder.rootRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.adapter_friend_root_relative_layout);
			convertView.setTag(clickHolder);
			// Attached once per inflated row, so the notification is never captured here; it is
			// read from the second button's tag at click time.
			clickHolder.firstActionImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// The notification is taken from the second button's tag because setData stores it
				// only there; type 0 opens the user profile and type 1 accepts the request, and
				// any other type does nothing.
				final	Notification notification =(Notification)clickHolder.secondActionImageView.getTag();
					if (notification.getNtype()==0) {
						activity.callUserProfileActivity(notification);
					}
					else if (notification.getNtype()==1) {
						activity.callAcceptRequest(notification );
						activity.sendEventToMixPanel("Notification Screen - Accepted Friend Requested");
					}
				}
			});
			// Type 0 places a call back, type 1 rejects the request and type 4 opens the video
			// player with the notification's detail, video URL, id and sst value; each branch then
			// passes an event label to the activity.
			clickHolder.secondActionImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final	Notification notification =(Notification)clickHolder.secondActionImageView.getTag();
					if (notification.getNtype()==0) {
						activity.makeCall(notification );
						activity.sendEventToMixPanel("Notifications Screen - Called friend back via missed call ");
					}
					else if (notification.getNtype()==1) {
						activity.callRejectRequest(notification );
						activity.sendEventToMixPanel("Notification Screen - Declined Friend Requested");
					}
					else if (notification.getNtype()==4)
					{
					activity.callHelpVideoPlayerActivity(notification.getDtl(),notification.getVideoUrl(),notification.getNid(),notification.getSst());
					activity.sendEventToMixPanel("Notification Screen - Opened Video Broadcast");
					}
				}
			});
		}else {
			clickHolder= (ViewHolder) convertView.getTag();
		}
		// The row is refilled on every call, whether it is new or recycled.
		setData(clickHolder, list.get(position));
		return convertView;
	}
	
	/**
	 * The type branches below set only the views they need, so for a type code outside 0, 1, 2 and
	 * 4 the buttons keep the visibility and backgrounds left by the row's previous use.
	 */
	private void setData(ViewHolder holder, Notification notification){
		holder.friendNameTextView.setText(notification.getDtl().getNm());
		// Must run before any click can happen on this row, since both listeners depend on this
		// tag.
		holder.secondActionImageView.setTag(notification);
		// Type 0 hides the first button, shows the second with the missed-call icon and puts the
		// formatted timestamp in the description instead of the message.
		if (notification.getNtype()==0) {
			String dateString= getMissedCallDateString(notification.getNts());
			holder.firstActionImageView.setVisibility(View.INVISIBLE);
			holder.secondActionImageView.setVisibility(View.VISIBLE);
			holder.secondActionImageView.setBackgroundResource(R.drawable.missed_call_notification_icon_selector);
			holder.notifyDescriptionTextView.setText(dateString);
		}else if (notification.getNtype()==1) {
			holder.firstActionImageView.setVisibility(View.VISIBLE);
			holder.secondActionImageView.setVisibility(View.VISIBLE);
			holder.secondActionImageView.setBackgroundResource(R.drawable.friend_request_reject_icon_selector);
			holder.firstActionImageView.setBackgroundResource(R.drawable.friend_request_accept_icon_selector);
			holder.notifyDescriptionTextView.setText(notification.getMsg());
		}else if (notification.getNtype()==2) {
			holder.firstActionImageView.setVisibility(View.INVISIBLE);
			holder.secondActionImageView.setVisibility(View.INVISIBLE);
			holder.notifyDescriptionTextView.setText(notification.getMsg());
		}else if (notification.getNtype()==4) {
			holder.firstActionImageView.setVisibility(View.INVISIBLE);
			holder.secondActionImageView.setVisibility(View.VISIBLE);
			holder.secondActionImageView.setBackgroundResource(R.drawable.notification_help_video_icon_selector);
			holder.notifyDescriptionTextView.setText(notification.getMsg());
		}
		// An sst of 0 gives the row the translucent_selected colour; every other value clears it
		// to transparent.
		if (notification.getSst()==0) {
			holder.rootRelativeLayout.setBackgroundResource(R.color.translucent_selected);
		}else {
			holder.rootRelativeLayout.setBackgroundResource(R.color.transparent);
		}
		this.imageLoader.displayImage(notification.getDtl().getImg(), holder.friendImageView, options);
	}
	
	/**
	 * nts is unboxed into Date's millisecond constructor, so a null value throws a
	 * NullPointerException here.
	 */
	private String getMissedCallDateString(Long nts) {
		 Date chosenDate = new Date(nts);
		  return  format.format(chosenDate);
	}
	
	/**
	 * Returns the live backing list rather than a copy, so changes made through it also change
	 * what the adapter shows.
	 */
	public List<Notification> getNotificatios() {
		return list;
	}

	private class ViewHolder{
		ImageView friendImageView;
		TextView friendNameTextView;
		TextView notifyDescriptionTextView;
		ImageView firstActionImageView;
		ImageView secondActionImageView;
		RelativeLayout rootRelativeLayout;
	}
}
