/*
 * Backs an alphabetical friend list: each row shows a Friend's name, HTML-rendered bio, a status
 * badge and an avatar loaded through the shared ImageLoader. getView reuses row views through a
 * ViewHolder kept in the view's tag and fills them with the private setData. The public
 * three-argument setData rewrites an already inflated row by id lookups and skips the avatar
 * reload when the image URL is unchanged. As a SectionIndexer it offers the letters A to Z as
 * sections and finds the first row for a letter with StringMatcher. Count, items and views all
 * read the list passed to the constructor, so changes to that list show on the next redraw.
 */
package com.syvolor.wecamandroid.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.util.StringMatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlador.nordavik.R;

import java.util.List;

public class FriendAdapter extends ArrayAdapter<Friend> implements
		SectionIndexer {

	private NordaVikBaseActivity activity;
	/**
	 * Same list handed to ArrayAdapter; getCount and getItem read it directly.
	 */
	private List<Friend> list;
	private ImageLoader imageLoader;
	/**
	 * Shared by every avatar load: the user_image placeholder covers loading, an empty URL and
	 * failure; images are cached on disc but not in memory, and EXIF orientation is applied.
	 */
	DisplayImageOptions options;
	
	/**
	 * Section letters; section index i stands for mSections.charAt(i), so index 2 is 'C'.
	 */
	private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private StringMatcher stringMatcher;
	
	public FriendAdapter(NordaVikBaseActivity activity, List<Friend> list,
			ImageLoader imageLoader) {
		super(activity, R.layout.adapter_friend, list);
		this.activity = activity;
		this.list = list;
		initializeStringMatcher();
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_image)
				.showImageForEmptyUri(R.drawable.user_image)
				.showImageOnFail(R.drawable.user_image).cacheOnDisc(true)
				.cacheInMemory(false)
				.considerExifParams(true).build();

	}
	
	/**
	 * Creates the matcher only when none exists, so a repeated call keeps the current instance.
	 */
	private void initializeStringMatcher(){

		if(stringMatcher==null)
		stringMatcher = new StringMatcher();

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
		return 0;
	}

	@Override
	public View getView(int position, View adapterView, ViewGroup parent) {
		
		LayoutInflater mInflater = activity.getLayoutInflater();
		
		ViewHolder holder = null;
		// A null view means no recycled row is available: inflate one, look up its child views
		// once and keep them in the tag, so later binds skip findViewById.
		if (adapterView == null) {
			holder = new ViewHolder();
			adapterView = mInflater.inflate(R.layout.adapter_friend, null);
			holder.friendImage = (ImageView) adapterView
					.findViewById(R.id.adapter_near_me_grid_friend_image_imageView);
			holder.friendName = (TextView) adapterView
					.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
			holder.description = (TextView) adapterView
					.findViewById(R.id.friend_description_textView);
			holder.friendStatusImage = (ImageView)adapterView.findViewById(R.id.friend_status_imageView);
			adapterView.setTag(holder);

		} else
			holder = (ViewHolder) adapterView.getTag();

		// Runs for new and recycled rows alike, so every field a previous friend set must be
		// overwritten here.
		setData (holder, list.get(position));

		return adapterView;
	}
	
	private class ViewHolder {

		TextView friendName, description;
		ImageView friendImage, friendStatusImage;

	}
	
	/**
	 * Status codes: 0 offline, 2 online, 1 the friends-only online badge, 3 hides the badge. Any
	 * other value leaves the badge as the recycled row last showed it.
	 */
	private void setData (ViewHolder holder, Friend friend){
		holder.friendName.setText(friend.getNm());
		holder.description.setText(Html.fromHtml(friend.getBio()));
		
		if (friend.getWs() == 0){
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_offline_btn);
		} else if (friend.getWs() == 2){
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_online_btn);
		} else if (friend.getWs() == 1){
			holder.friendStatusImage.setVisibility(View.VISIBLE);
			holder.friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
		} else if (friend.getWs() == 3){
			holder.friendStatusImage.setVisibility(View.INVISIBLE);
		}
		
		
		// The loader shows the placeholder until this URL's download finishes.
		imageLoader.displayImage(friend.getImg(), holder.friendImage, options);
	}

	/**
	 * Walks from the requested section down to 0 and returns the first row whose name starts with
	 * that section's character. After section 0 ('A') the digits 0 to 9 are tested. For example,
	 * section 2 with no names on 'C' falls back to 'B'. It returns 0 when nothing matches or a
	 * lookup throws, such as charAt(0) on an empty name.
	 */
	public int getPositionForSection(int section)
    {
        int i=section;
        try {
            for(;i >= -1;i--)
            {
                for(int j = 0;j < this.getCount();j++)
                {
                    if(i == -1)
                    {
                        for(int k = 0;k <= 9;k++)
                        {
                            if(stringMatcher.match(String.valueOf(this.getItem(j).getNm().charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    }
                    else
                    {
                        if(stringMatcher.match(String.valueOf(this.getItem(j).getNm().charAt(0)), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

	/**
	 * Returns 0 for every position, so each row reports section 0 whatever its name.
	 */
	public int getSectionForPosition(int section)
	{
		return 0;
	}

	/**
	 * Builds a fresh array of 26 one-letter strings, A to Z, in the order of the indexes
	 * getPositionForSection takes.
	 */
	public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }
	
	
	/**
	 * Rewrites an existing row view in place, looking each child up by id rather than through the
	 * ViewHolder. The avatar is reloaded only when the new image URL differs from oldFriend's,
	 * ignoring case, so an unchanged picture is not sent back through the loading placeholder.
	 */
	public void setData(View adapterView, Friend friend, Friend oldFriend) {
		ImageView friendStatusImage = (ImageView)adapterView.findViewById(R.id.friend_status_imageView);

		TextView friendName = (TextView) adapterView
				.findViewById(R.id.adapter_near_me_grid_friend_name_textView);
		friendName.setText(friend.getNm());
		TextView friendDescription = (TextView) adapterView
				.findViewById(R.id.friend_description_textView);
		friendDescription.setText(Html.fromHtml(friend.getBio()));
		
		if(!oldFriend.getImg().equalsIgnoreCase(friend.getImg())) {
			imageLoader.displayImage(friend.getImg(), (ImageView) adapterView
					.findViewById(R.id.adapter_near_me_grid_friend_image_imageView),
					options);
		}
		 
		// Same status mapping as the private setData.
		if (friend.getWs() == 0){
			friendStatusImage.setVisibility(View.VISIBLE);
			friendStatusImage.setImageResource(R.drawable.user_offline_btn);
		} else if (friend.getWs() == 2){
			friendStatusImage.setVisibility(View.VISIBLE);
			friendStatusImage.setImageResource(R.drawable.user_online_btn);
		} else if (friend.getWs() == 1){
			friendStatusImage.setVisibility(View.VISIBLE);
			friendStatusImage.setImageResource(R.drawable.user_online_for_friends_btn);
		} else if (friend.getWs() == 3){
			friendStatusImage.setVisibility(View.INVISIBLE);
		}
	}
}
