/*
 * Binds feed data onto pre-inflated slot views. The form, attachment and location setters walk a
 * container's existing children, fill child i from list item i, hide children without a matching
 * non-null item, and hide the whole container when the list is null or empty. Each filled slot
 * gets a BaseFeedOnClickListener that starts a detail activity, passing the item in the intent
 * extras. viewTypeWithFeed maps a feed's info and sub type strings to a ViewType, and
 * feedToViewFeed wraps an MFeed for view code. countPullLvHeight sums the measured heights of a
 * ListView's inner adapter rows.
 */
package com.cydetia.view.feed.util;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.FormView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.FileActivity;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.widget.EllipsizingTextView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class FeedViewUtils {

	/**
	 * Every child of form_ll must be a FormView, since each one is cast. List items beyond the
	 * child count are never shown, and children beyond the list size are hidden. Because the views
	 * are reused, every branch below resets the icon background, color and text and the detail
	 * line, so nothing carries over from an earlier feed.
	 */
	public static void setupFeedWeb(Context mContext, final MFeed feed, final String feedID,
			 LinearLayout form_ll, List<MFeedWeb> mformList) {
		
	    if (mformList == null || mformList.size() == 0) {
	    	
	        form_ll.setVisibility(View.GONE);
	    } else {
	        form_ll.setVisibility(View.VISIBLE);
	        SkinManager skinManager = SkinManager.getInstance(mContext);
	            for (int i = 0; i < form_ll.getChildCount(); i++) {
	                FormView formView = (FormView) form_ll.getChildAt(i);
	                // A null element hides its own slot while later items keep their indices. For
	                // example, items [a, null, b] fill slots 0 and 2 and hide slot 1.
	                if (i < mformList.size() && mformList.get(i) != null) {
	                    formView.setVisibility(View.VISIBLE);

	                    final MFeedWeb feedWeb = mformList.get(i);
	                    // The tag holds the icon's original pixel text size, saved the first time
	                    // a type 2 item enlarges it. Restoring it here, before any branch, keeps a
	                    // reused view from keeping the enlarged size. For example, a slot shown as
	                    // type 2 and then bound to a type 1 item returns to its original size.
	                    if (formView.getForm_image().getTag() instanceof Float) {
	                        formView.getForm_image().setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) formView.getForm_image().getTag());
	                    }
	                    // 1正式表单，2问卷表单，3网页，4电话，5 API, 6一句话报修
	                    if (1 == feedWeb.getType()) {
	                        formView.getForm_image().setBackgroundResource(R.color.color_fe8932);
	                        formView.getForm_image().setTextColor(skinManager.getColorValue(io.rong.imkit.R.color.color_white));
	                        formView.getForm_image().setText(R.string.icon_form);
	                        formView.getForm_name().setText(feedWeb.getTitle());
	                        formView.setFormDetail(feedWeb.getSummary());
	                    } else if (2 == feedWeb.getType()) {
	                        formView.getForm_image().setBackgroundResource(android.R.color.transparent);
	                        formView.getForm_image().setTextColor(skinManager.getColorValue(R.color.color_fe8932));
	                        // The size is saved only once, because a second type 2 binding would
	                        // otherwise store the already enlarged size and lose the original.
	                        if (formView.getForm_image().getTag() == null) {
	                            formView.getForm_image().setTag(formView.getForm_image().getTextSize());
	                        }
	                        // The one-argument setTextSize uses scaled pixel units, unlike the
	                        // pixel restore above. A type 2 item shows a fixed string instead of
	                        // its own title, and no detail line.
	                        formView.getForm_image().setTextSize(45);
	                        formView.getForm_image().setText(R.string.icon_form);
	                        formView.getForm_name().setText(mContext.getResources().getString(R.string.btn_check_content));
	                        formView.setFormDetail(null);
	                    } else if (4 == feedWeb.getType()) {
	                        formView.getForm_image().setBackgroundResource(R.color.topbar_blue);
	                        formView.getForm_image().setTextColor(skinManager.getColorValue(io.rong.imkit.R.color.color_white));
	                        formView.getForm_image().setText(R.string.icon_phone);
	                        formView.getForm_name().setText(feedWeb.getTitle());
	                        formView.setFormDetail(feedWeb.getSummary());
	                    } else {
	                        // Any type other than 1, 2 and 4 falls here, and all such types share
	                        // one icon and one color.
	                        formView.getForm_image().setBackgroundResource(R.color.color_6666cc);
	                        formView.getForm_image().setTextColor(skinManager.getColorValue(io.rong.imkit.R.color.color_white));
	                        formView.getForm_image().setText(R.string.common_iconLeft26_plugInTrade);
	                        formView.getForm_name().setText(feedWeb.getTitle());
	                        formView.setFormDetail(feedWeb.getSummary());
	                    }

	                    // The listener captures feedWeb and feedID for each slot, so each form
	                    // opens its own URL in WebActivity, tagged with the feed ID as its source.
	                    formView.setOnClickListener(new BaseFeedOnClickListener(feed, mContext) {
	                        @Override
	                        public void processClick(View v) {
	                            Intent mIntent = new Intent(mContext, WebActivity.class);
	                            mIntent.putExtra("web_url", feedWeb.getUrl());
	                            mIntent.putExtra("category", Constants.WEB_FORM);
	                            mIntent.putExtra("sourceID", feedID);
	                            mIntent.putExtra("sourceType", "1");
	                            mContext.startActivity(mIntent);
	                        }
	                    });
	                } else {
	                    formView.setVisibility(View.GONE);
	                }
	            }
	    }
	}

	/**
	 * Each child must contain attach_icon, attach_name (an EllipsizingTextView) and attach_size,
	 * and the same slot-reuse rules as in setupFeedWeb apply.
	 */
	public static void setupFeedFiles(Context mContext, MFeed feed,
			LinearLayout attachment_ll, List<MAttachment> mFiles) {

		if (mFiles == null || mFiles.size() == 0) {

			attachment_ll.setVisibility(View.GONE);
		} else {
			attachment_ll.setVisibility(View.VISIBLE);

			for (int i = 0; i < attachment_ll.getChildCount(); i++) {

				View file_rl = attachment_ll.getChildAt(i);

				if (i < mFiles.size() && mFiles.get(i) != null) {
					file_rl.setVisibility(View.VISIBLE);

					final MAttachment mAttachment = mFiles.get(i);

					ImageView attach_icon = (ImageView) file_rl
							.findViewById(R.id.attach_icon);
					EllipsizingTextView attach_name = (EllipsizingTextView) file_rl
							.findViewById(R.id.attach_name);
					TextView attach_size = (TextView) file_rl
							.findViewById(R.id.attach_size);

					FileUtil.fileView(mContext, attach_icon,
							mAttachment.getFileSuffix(), "45");
					attach_name.setText(mAttachment.getFileName());
					attach_name.setMaxLines(2);
					// A null size clears the text, so a reused slot does not show the previous
					// attachment's size.
					if (mAttachment.getFileSize() != null) {
						attach_size.setText(FileUtil.FormetFileSize(mAttachment
								.getFileSize()));
					} else {
						attach_size.setText("");
					}

					// The token and community ID are read from the cache when the slot is clicked,
					// not when it is bound, so FileActivity gets the values current at click time.
					file_rl.setOnClickListener(new BaseFeedOnClickListener(
							feed, mContext) {
						@Override
						public void processClick(View v) {
							Intent intent = new Intent(mContext,
									FileActivity.class);
							intent.putExtra("accessToken", DJCacheUtil.readToken());
							intent.putExtra("communityID", DJCacheUtil.readCommunityID());
							intent.putExtra("mAttachment", mAttachment);
							mContext.startActivity(intent);
						}
					});
				} else {

					file_rl.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Only these cases return something other than ViewTypeDefault. A forwarded feed of info type
	 * "1", "3" or "7" gives ViewTypeNB when its forward status is "1" and its forwarded info type
	 * is "2" or "5". Info type "2" or "5" gives ViewTypeBB with sub type "0" and ViewTypeNB with
	 * sub type "1" or "2". Info type "13" gives ViewTypeP. For example, info type "3" with a
	 * non-empty forward ID, forward status "1" and forwarded type "5" yields ViewTypeNB. Each
	 * comparison calls equals on the literal, so a null field simply fails to match.
	 */
	public static ViewType viewTypeWithFeed(MFeed feed){
        ViewType viewType = ViewType.ViewTypeDefault;
		
        if(null == feed){
        	return viewType;
        }
        
        if("1".equals(feed.getInfoType()) || "3".equals(feed.getInfoType()) || "7".equals(feed.getInfoType())){
        	
        	if(!StringUtil.isEmpty(feed.getFeedIDFwd())){ // 转发
                
        		if("1".equals(feed.getFeedStatusFwd())){
		
                	if("1".equals(feed.getInfoTypeFwd()) || "3".equals(feed.getInfoTypeFwd())){
                		
                		viewType = ViewType.ViewTypeDefault;
                	} else if("2".equals(feed.getInfoTypeFwd()) || "5".equals(feed.getInfoTypeFwd())){
                		
                		viewType = ViewType.ViewTypeNB;
                	} else if("11".equals(feed.getInfoTypeFwd())){
                		
                		viewType = ViewType.ViewTypeDefault;
                	} else {
                		
                		viewType = ViewType.ViewTypeDefault;
                	}
        		} else {

            		viewType = ViewType.ViewTypeDefault;
        		}
        	} else { // 非转发

        		viewType = ViewType.ViewTypeDefault;
        	}
        } else if("2".equals(feed.getInfoType()) || "5".equals(feed.getInfoType())){
        	
        	// Any other sub type, including null, leaves the initial ViewTypeDefault in place.
        	if("0".equals(feed.getSubType())){ // 博客
        		
        		viewType = ViewType.ViewTypeBB;
        	} else if("1".equals(feed.getSubType()) ||  "2".equals(feed.getSubType())){
        		
        		viewType = ViewType.ViewTypeNB;
        	}
        } else if("11".equals(feed.getInfoType())){
        	
    		if(!StringUtil.isEmpty(feed.getFeedIDFwd())){
    			
            	viewType = ViewType.ViewTypeDefault;
    		}else{
    			
            	viewType = ViewType.ViewTypeDefault;
    		}
        } else if("13".equals(feed.getInfoType())){
        	
        	viewType = ViewType.ViewTypeP;
        } 
        	
        return viewType;
	}
	
	/**
     * @description 获取PullListview的高度
     * @param listView
     */
    public static int countPullLvHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        int len = adapter.getCount();
        // The loop skips index 0 and the last two items, so only indices 1 to len-3 are measured.
        // With len 5, rows 1 and 2 are summed, and with len 3 or less the result is 0. Each row
        // view is built fresh with no convertView, so the cost grows with the list length.
        for (int i = 1; i < len - 2; i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem != null) {
                try {
                    // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each row
                    // reports its natural height whatever the list width. If measuring throws, the
                    // row is still added with whatever height it last measured.
                    listItem.measure(0, 0);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        return totalHeight;
    }
    
	/**
	 * 填充位置
	 * @param mContext
	 * @param feed
	 * @param locationContainer_ll
	 * @param lbs
	 */
	public static void setupLocation(Context mContext, final MFeed feed, ViewGroup locationContainer_ll, List<MLocation> lbs){
    	
    	// The same slot-reuse rules apply. Every child must contain canEditLocation_ll and
    	// unEditLocation_ll, which are looked up even for slots that are then hidden.
    	if(lbs == null || lbs.size() == 0){
    		
    		locationContainer_ll.setVisibility(View.GONE);
    	} else {
    		
    		locationContainer_ll.setVisibility(View.VISIBLE);
    		
    		for(int i=0; i<locationContainer_ll.getChildCount(); i++){
    			
            	View locationView = locationContainer_ll.getChildAt(i);
                LinearLayout canEditLocation_ll = (LinearLayout) locationView.findViewById(R.id.canEditLocation_ll);
                LinearLayout unEditLocation_ll = (LinearLayout) locationView.findViewById(R.id.unEditLocation_ll);

    			if(i < lbs.size() && lbs.get(i) != null){
    				
                	final MLocation mLocation = lbs.get(i);
                	
                	locationView.setVisibility(View.VISIBLE);
                	
                	// A fixed location shows its name, address and GPS timestamp in the read-only
                	// panel, and any other location shows only its name in the editable panel.
                	// Exactly one of the two panels is left visible, so a reused slot never shows
                	// both.
                	if (mLocation.getFixed()) {
                		
                		canEditLocation_ll.setVisibility(View.GONE);
                		unEditLocation_ll.setVisibility(View.VISIBLE);
                		
                        TextView loc_name = (TextView) locationView.findViewById(R.id.loc_name);
                        TextView loc_address = (TextView) locationView.findViewById(R.id.loc_address);
                        TextView loc_time = (TextView) locationView.findViewById(R.id.loc_time);
                        loc_name.setText(mLocation.getName());
                        loc_address.setText(mLocation.getAddr());
                        loc_time.setText(mLocation.getGpsTimestamp());
                        
                    } else {
                    	
                    	unEditLocation_ll.setVisibility(View.GONE);
                    	canEditLocation_ll.setVisibility(View.VISIBLE);
                    	
                    	TextView location_name = (TextView) locationView.findViewById(R.id.location_name);
                    	location_name.setText(mLocation.getName());
                    }
                    
                    // Clicking any visible slot, fixed or not, opens MapViewActivity with that
                    // slot's MLocation.
                    locationView.setOnClickListener(new BaseFeedOnClickListener(
                            feed, mContext) {
                        @Override
                        public void processClick(View v) {
                            Intent mIntent = new Intent(mContext, MapViewActivity.class);
                            mIntent.putExtra("location", mLocation);
                            mContext.startActivity(mIntent);
                        }
                    });
    			} else {
    				
    				locationView.setVisibility(View.GONE);
    			}
    		}    		
    	}
	}
	
	/**
	 * Only the feed is set; any other MViewFeed state keeps the value its constructor gives it.
	 */
	public static MViewFeed feedToViewFeed(MFeed feed){
		
		MViewFeed viewFeed = new MViewFeed();
		viewFeed.setFeed(feed); 
		
		return viewFeed;
	}
	
}
