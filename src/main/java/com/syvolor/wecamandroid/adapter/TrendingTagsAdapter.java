/*
 * Adapter that feeds a ListView with trending tags. Each row shows the tag's truncated text, an
 * icon picked by the tag's user flag, and up to four user pictures loaded in the background
 * through the shared ImageLoader. The adapter keeps its own list, filled by the constructor and
 * replaced by refreshTagList. Row views are reused, and a ViewHolder stored in each row's tag
 * holds its child views.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolor.wecamandroid.bo.TrendingTag;
import com.syvolor.wecamandroid.bo.UserProfile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.ArrayList;
import java.util.List;

public class TrendingTagsAdapter extends BaseAdapter{

	/**
	 * The adapter owns this list and only copies elements into it, so later changes to the
	 * caller's list show only after refreshTagList.
	 */
	private List<TrendingTag> tagsList = new ArrayList<TrendingTag>();
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TrendingTagsAdapter(List<TrendingTag> mTagsList, Context ctx, ImageLoader imgLoader){

		tagsList.addAll(mTagsList);
		layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=imgLoader;

		// The same small placeholder drawable is used while loading, for an empty URI and on
		// failure. Images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mini_user_dummy_pic)
		.showImageForEmptyUri(R.drawable.mini_user_dummy_pic)
		.showImageOnFail(R.drawable.mini_user_dummy_pic)
		.cacheOnDisc(true)
		.cacheInMemory(false)
		.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return tagsList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		TrendingTag currentTrendingTag = tagsList.get(position);
		ArrayList<UserProfile> allUsers = currentTrendingTag.getUsrs();

		// A new row is inflated and its children are looked up once, then kept in the view's tag.
		// A reused row takes its holder back from the tag, so findViewById is not repeated.
		// Passing false lets the ListView attach the row itself.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.adapter_trending_tags, parent, false);

			holder.tag_name_txtvw = (TextView) convertView.findViewById(R.id.tag_name_txtvw);
			holder.tag_type = (ImageView) convertView.findViewById(R.id.tag_type);
			holder.user_imgvw1 = (ImageView) convertView.findViewById(R.id.user_imgvw1);
			holder.user_imgvw2 = (ImageView) convertView.findViewById(R.id.user_imgvw2);
			holder.user_imgvw3 = (ImageView) convertView.findViewById(R.id.user_imgvw3);
			holder.user_imgvw4 = (ImageView) convertView.findViewById(R.id.user_imgvw4);

			holder.user_img_frame1 = (FrameLayout) convertView.findViewById(R.id.user_img_frame1);
			holder.user_img_frame2 = (FrameLayout) convertView.findViewById(R.id.user_img_frame2);
			holder.user_img_frame3 = (FrameLayout) convertView.findViewById(R.id.user_img_frame3);
			holder.user_img_frame4 = (FrameLayout) convertView.findViewById(R.id.user_img_frame4);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tag_name_txtvw.setText(currentTrendingTag.getTruncatedTag());

		// A flag of 0 gives the grey icon and 1 gives the blue one. Any other value sets no image,
		// so a recycled row keeps whatever icon it had before.
		int isUsrTag = currentTrendingTag.getIsUsrTg();
		if(isUsrTag == 0)
			holder.tag_type.setImageResource(R.drawable.grey_tag_icon);
		else if(isUsrTag == 1)
			holder.tag_type.setImageResource(R.drawable.blue_tag_icon);


		// All four slots are hidden first so a recycled row drops images left by an earlier tag,
		// also when this tag has no users. With two users, slots 1 and 2 show and slots 3 and 4
		// stay hidden. INVISIBLE keeps the layout space. Users past the fourth are not shown.
		holder.user_img_frame1.setVisibility(View.INVISIBLE);
		holder.user_img_frame2.setVisibility(View.INVISIBLE);
		holder.user_img_frame3.setVisibility(View.INVISIBLE);
		holder.user_img_frame4.setVisibility(View.INVISIBLE);

		// With a null or empty user list, all four slots stay hidden from the step above.
		if(allUsers != null && allUsers.size() != 0){
			int size = allUsers.size();
			UserProfile user;

			// Slot n is filled when size is greater than n minus one. With three users, slots 1 to
			// 3 load images and slot 4 stays hidden.
			if(size > 0){
				user = allUsers.get(0);
				imageLoader.displayImage(user.getImg(), holder.user_imgvw1,options);
				holder.user_img_frame1.setVisibility(View.VISIBLE);
			}
			if(size > 1){
				user = allUsers.get(1);
				imageLoader.displayImage(user.getImg(), holder.user_imgvw2,options);
				holder.user_img_frame2.setVisibility(View.VISIBLE);
			}
			if(size > 2){
				user = allUsers.get(2);
				imageLoader.displayImage(user.getImg(), holder.user_imgvw3,options);
				holder.user_img_frame3.setVisibility(View.VISIBLE);
			}
			if(size > 3){
				user = allUsers.get(3);
				imageLoader.displayImage(user.getImg(), holder.user_imgvw4,options);
				holder.user_img_frame4.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the list ask getView again for the visible rows, so they show the
	 * new tags.
	 */
	public void refreshTagList(List<TrendingTag> mList) {
		tagsList.clear();
		tagsList.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views so a reused row does not search its layout again.
	 */
	private class ViewHolder{
		TextView tag_name_txtvw;
		ImageView tag_type, user_imgvw1, user_imgvw2, user_imgvw3, user_imgvw4;
		FrameLayout user_img_frame1, user_img_frame2, user_img_frame3, user_img_frame4;
	}

}
