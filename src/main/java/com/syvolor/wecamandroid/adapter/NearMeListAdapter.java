/*
 * Binds Friend objects to the rows of the near-me list in NearMeListActivity. Each row shows the
 * full name, the bio as plain text, the distance to two decimals in miles and kilometres, a status
 * icon chosen from getWs, and the photo. getView inflates adapter_near_me_list only when no row
 * can be recycled, caches the five child views in a ViewHolder, and calls setData on every bind.
 */
package com.syvolor.wecamandroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.NearMeListActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class NearMeListAdapter extends BaseAdapter {

    private List<Friend> friends;
    private ImageLoader imageLoader;
    private NearMeListActivity activity;
    private DisplayImageOptions options;

    /**
     * The friends list is kept by reference, so getCount and getView see the caller's later
     * changes once the view refreshes.
     */
    public NearMeListAdapter(NearMeListActivity activity, List<Friend> friends, ImageLoader imageLoader) {
        this.activity = activity;
        this.friends = friends;
        this.imageLoader = imageLoader;
        // Loading, empty-URI and failed images all fall back to user_image; decoded bitmaps are
        // cached on disk, not in memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_image)
                .showImageForEmptyUri(R.drawable.user_image).showImageOnFail(R.drawable.user_image).cacheOnDisc(true)
                .cacheInMemory(false).considerExifParams(true).build();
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
        // Inflation and findViewById happen only for new rows; reused rows supply their ViewHolder
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_near_me_list, null);
            holder.friendImage = (ImageView) convertView.findViewById(R.id.adapter_near_me_grid_friend_image_imageView);
            holder.friendName = (TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
            holder.description = (TextView) convertView.findViewById(R.id.friend_description_textView);
            holder.friendStatusImage = (ImageView) convertView.findViewById(R.id.friend_status_imageView);
            holder.distance = (TextView) convertView.findViewById(R.id.adapter_near_me_grid_friend_distance_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setData(holder, friends.get(position));

        return convertView;
    }

    private void setData(ViewHolder holder, Friend friend) {

        holder.friendName.setText(friend.getNm());
        // The bio is set as plain text, so any markup in it appears as written.
        holder.description.setText(friend.getBio());
        double distanceInMiles = friend.getDistance();
        double distanceInKm = distanceInMiles * 1.609344;
        // Both values keep two decimals, so 3.4 mi gives "3.40 mi / 5.47 km away"; String.format
        // uses the default locale, so the decimal separator can be a comma.
        String distance = String.format("%.2f", distanceInMiles) + " mi" + " / " + String.format("%.2f", distanceInKm) + " km" + " away";
        holder.distance.setText(distance);

        // Status 0, 2 and 1 show user_offline_btn, user_online_btn and user_online_for_friends_btn
        // and make the icon visible again after reuse; status 3 hides it but keeps its space.
        if (friend.getWs() == 0) {
            holder.friendStatusImage.setVisibility(View.VISIBLE);
            holder.friendStatusImage.setImageResource(R.drawable.user_offline_btn);
        } else if (friend.getWs() == 2) {
            holder.friendStatusImage.setVisibility(View.VISIBLE);
            holder.friendStatusImage.setImageResource(R.drawable.user_online_btn);
        } else if (friend.getWs() == 1) {
            holder.friendStatusImage.setVisibility(View.VISIBLE);
            holder.friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
        } else if (friend.getWs() == 3) {
            holder.friendStatusImage.setVisibility(View.INVISIBLE);
        }
        // The photo is loaded into the recycled ImageView through the shared ImageLoader with the
        // options built in the constructor.
        imageLoader.displayImage(friend.getImg(), holder.friendImage, options);
    }

    private class ViewHolder {

        public TextView friendName;
        public TextView description;
        public ImageView friendStatusImage;
        public ImageView friendImage;
        public TextView distance;
    }

}
