/*
 * Lists group messages, each row showing the content and a time string from DateUtil.getDateFot,
 * given the current date and the message time. Rows are recycled through a ViewHolder tag. The
 * class extends BaseAdapter directly and keeps its own context.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.yqbang.R;

import java.util.Date;
import java.util.List;

public class GroupMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<MGroupMessage> mGroupMessages;
	private String mCommunityID;
	private String mAccessToken;


	public GroupMessageAdapter(Context context, String accessToken, String communityID, List<MGroupMessage> groupMessages) {
		mContext = context;
		mGroupMessages = groupMessages;
		mAccessToken = accessToken;
        mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return mGroupMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		final MGroupMessage mGroupMessage = mGroupMessages.get(position);

		ViewHolder holder = null;
		// Only a fresh row is inflated; a recycled row reuses the holder found in its tag.
		if (v == null) {
			holder = new ViewHolder();
			v = View.inflate(mContext, R.layout.adapter_group_message, null);
            holder.message_content = (TextView) v.findViewById(R.id.message_content);
            holder.message_time = (TextView) v.findViewById(R.id.message_time);
			v.setTag(holder);
		}

		holder = (ViewHolder) v.getTag();

        holder.message_content.setText(StringUtil.filterNull(mGroupMessage.getContent()));
        // An empty time clears the field explicitly; otherwise a recycled row would keep the
        // previous message's time.
        if(!StringUtil.isEmpty(mGroupMessage.getTime())){
            holder.message_time.setText(DateUtil.getDateFot(new Date(), mGroupMessage.getTime()));
        }else{
            holder.message_time.setText("");
        }

        return v;
	}

	class ViewHolder {
		TextView message_content, message_time;
	}
}
