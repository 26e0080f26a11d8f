/*
 * Shows the active filter tags as list rows, each labelled with its tag text, and removes a tag
 * when its row is tapped. getView inflates a row once and keeps its TextView in a Holder tag. A
 * tap hands the tag's id and position to the owning NordaVikBaseActivity's removeItem, which is
 * left to change the list and refresh.
 */
package com.syvolor.wecamandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvolor.wecamandroid.NordaVikBaseActivity;
import com.syvolor.wecamandroid.bo.FilterTag;
import com.garlador.nordavik.R;

import java.util.List;

public class SearchFilterFriendTagsAdapter extends BaseAdapter{

	private NordaVikBaseActivity context;
    /**
     * The caller's list is used directly, so rows reflect whatever it holds at the time getView
     * runs.
     */
    private List<FilterTag> list;

    public SearchFilterFriendTagsAdapter(NordaVikBaseActivity context, List<FilterTag> tagsList) {
        this.list = tagsList;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       Holder holder;

        if(convertView == null) {
        	holder= new Holder();
            // Inflating with the parent and false applies the parent's layout parameters without
            // attaching the row to it yet.
            convertView = layoutInflater.inflate(R.layout.adapter_search_filter_tag, parent,false);
            holder=new Holder();
            holder.name=(TextView)convertView.findViewById(R.id.tag_text);
            convertView.setTag(holder);
        }else {
			holder=(Holder)convertView.getTag();
		}

        final String tagName = list.get(position).getTag();
        holder.name.setText(tagName);
        // A new listener replaces the old one on every getView call, so a recycled row always
        // removes the tag for the position it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {	//remove hashtag from list
        	
            @Override
            public void onClick(View v) {
            	// The tag is looked up again at click time, using the position this row was bound
            	// with.
            	final FilterTag ftag= list.get(position);
                context.removeItem(ftag.getId(),position);                
            }
        });
        
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports an id of 0.
        return 0;
    }
    @Override
    public Object getItem(int position) {
    	return list.get(position);
    }

    private class Holder{
    	public TextView name;
    }

}
