/*
 * Lists saved search texts, each with a delete icon. Deleting removes the entry from the in-memory
 * list, tells the owning search screen through its DelListener, redraws the list, and then asks
 * FeedService to delete the stored entry by its _id.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class FeedSearchHintAdapter  extends MBaseAdapter{
	List<FeedSearchModel> hintList;
	/**
	 * Called on every delete, so it must not be null when a delete icon is tapped.
	 */
	public FeedSearchActivity.DelListener listener;
	public FeedSearchHintAdapter(Context mContext,  List<FeedSearchModel> hintList, FeedSearchActivity.DelListener listener) {
		super(mContext);
		this.hintList = hintList;
		this.listener = listener;
	}

	/**
	 * Only swaps the list reference; the screen shows the new entries only after
	 * notifyDataSetChanged is called.
	 */
	public void setList( List<FeedSearchModel> hintList )
	{
		this.hintList = hintList;
	}
	
	@Override
	public int getCount() {
		return hintList.size();
	}

	@Override
	public Object getItem(int position) {
		return hintList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final FeedSearchModel model = hintList.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_feed_search, null);
			holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
			holder.del_icon = (IconView) convertView.findViewById(R.id.del_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.search_text.setText(model.getSearchText());
		// A new listener is set on each bind so that it captures this row's model.
		holder.del_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is removed from memory and the list redrawn before the stored copy is
				// deleted, so it vanishes at once. A null second argument is passed to
				// delOneHistory.
				hintList.remove(model);
				listener.delListener();
				notifyDataSetChanged();
				FeedService feedSearchService = ServiceFactory.getFeedService(mContext);
				feedSearchService.delOneHistory(model.get_id().toString(), null);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView search_text;
		IconView del_icon;
	}
}
