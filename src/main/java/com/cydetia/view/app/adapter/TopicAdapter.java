/*
 * List adapter that shows each topic string in the topic_name TextView of the adapter_topic
 * layout, reusing recycled rows and reading positions straight from the list passed in.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.yqbang.R;

import java.util.List;

/**
 * 话题列表
 */
public class TopicAdapter extends MBaseAdapter {

	private List<String> topicList;

	public TopicAdapter(Context context, List<String> topicList) {
		super(context);
		this.topicList = topicList;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing on size().
		return topicList == null ? 0 : topicList.size();
	}

	@Override
	public String getItem(int position) {
		// Assumes a non-null list; the framework asks only for positions below getCount, which is
		// 0 for a null list.
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, and only when there is no recycled row to reuse.
			convertView = View.inflate(mContext, R.layout.adapter_topic, null);
		}
		TextView topicName = (TextView) convertView.findViewById(R.id.topic_name);
		topicName.setText(getItem(position));
		return convertView;
	}
}
