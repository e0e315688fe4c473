/*
 * Builds the list rows for pending uploads. Each row shows an UploadBean's relative time, a kind
 * label, a content preview and a send-status icon with text. getView recycles row views through a
 * ViewHolder stored in the view's tag. It then picks the row's layout by messageType, turning
 * messageJson into a feed or comment bean with one Gson instance that every row shares.
 */
package com.cydetia.view.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class UploadAdapter extends BaseAdapter {

	private Context  mContext;
	/**
	 * Held by reference, not copied, so getCount and getItem always read the caller's current
	 * list.
	 */
	private List<UploadBean> mUploadBeanList;
	/**
	 * Created once per adapter and reused for every row instead of one Gson per getView call.
	 */
	private Gson gson;
	
	public UploadAdapter(Context context,List<UploadBean> uploadBeanList){
		this.mContext = context;
		this.mUploadBeanList = uploadBeanList;
		this.gson = new Gson();
	}
	
	@Override
	public int getCount() {
		return mUploadBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUploadBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the bean, if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and the findViewById lookups happen only for a new row; a recycled row gets
		// its cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.adapter_upload, null);
			holder.upload_message_type = (TextView) convertView.findViewById(R.id.upload_message_type);
			holder.upload_message_time = (TextView) convertView.findViewById(R.id.upload_message_time);
			holder.upload_content = (TextView) convertView.findViewById(R.id.upload_content);
			holder.upload_message_ll = (TextView) convertView.findViewById(R.id.upload_message_ll);
			holder.upload_message_image = (ImageView) convertView.findViewById(R.id.upload_message_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UploadBean bean = mUploadBeanList.get(position);
		
		//组装数据
		if(!StringUtil.isEmpty(bean.messageTime)){
			// messageTime must be an epoch-millisecond string, because Long.parseLong throws
			// NumberFormatException on any non-numeric value; it is formatted against the current
			// time.
			holder.upload_message_time.setText(DateUtil.getDateFot(new Date(), new Date(Long.parseLong(bean.messageTime))));
		}else{
			holder.upload_message_time.setText("");
		}
		// "0" means messageJson holds a feed, "1" a comment; any other type blanks the label and
		// the content.
		if("0".equals(bean.messageType)){
			UploadFeedBean uploadFeedBean = gson.fromJson(bean.messageJson, UploadFeedBean.class);
			if(null != uploadFeedBean.feed){
				MFeed mFeed = uploadFeedBean.feed;
				// An empty forwarded-feed id marks an original post, which gets the message label;
				// a non-empty one gets the forward label.
				if(StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
					holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_msg));// 消息
				} else {
					holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_forward));// 分享
				}
				
				// For infoType "13" the preview is the title of the text object, and a null text
				// clears the content; every other type renders the content through SpannableUtil.
				if( "13".equals(mFeed.getInfoType())){
					if(mFeed.getText() != null){
						holder.upload_content.setText(mFeed.getText().getTitle());
					}else{
						holder.upload_content.setText(null);
					}
				}else{
					holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mFeed.getContent()));
				}
				
			}
		}else if("1".equals(bean.messageType)){
			UploadCommentBean uploadCommentBean = gson.fromJson(bean.messageJson, UploadCommentBean.class);
			if(null != uploadCommentBean.comment){
				MComment mComment = uploadCommentBean.comment;
				holder.upload_message_type.setText(mContext.getResources().getString(R.string.btn_recommend));// 推荐
				holder.upload_content.setText(SpannableUtil.getSpannableString(mContext, mComment.getMessage()));
			}
		}else{
			holder.upload_message_type.setText("");
			holder.upload_content.setText("");
		}
		
		// Status 1 gets the success icon with the sending text, and 2 gets the error icon with the
		// failure text. Any other value leaves the image and the text as they were, and on a
		// recycled row that means the values of the previous row.
		switch (bean.messageStatus) {
		case 1:
			holder.upload_message_image.setImageResource(R.drawable.upload_success_icon);
			holder.upload_message_ll.setText(mContext.getResources().getString(R.string.processing_sending));// 正在发送
			break;
		case 2:
			holder.upload_message_image.setImageResource(R.drawable.upload_error_icon);
			holder.upload_message_ll.setText(mContext.getResources().getString(R.string.upload_send_failed));// 发送失败
			break;
		default:
			break;
		}

		return convertView;
	}
	private class ViewHolder {
		TextView upload_message_type, upload_message_time, upload_content ,upload_message_ll;
		ImageView  upload_message_image ;
	}

}
