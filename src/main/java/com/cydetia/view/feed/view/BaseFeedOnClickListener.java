package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFeedOnClickListener implements View.OnClickListener {

	protected MFeed feed;
	protected Context mContext;
	protected boolean canBroadcast = true;
	protected boolean validVisitor = false;
	
	public BaseFeedOnClickListener(MFeed feed, Context mContext) {

		this.feed = feed;
		this.mContext = mContext;
	}

	public BaseFeedOnClickListener(MFeed feed, Context mContext, boolean canBroadcast) {

		this.feed = feed;
		this.mContext = mContext;
		this.canBroadcast = canBroadcast;
	}

	@Override
	public void onClick(View v) {
		
		if(!validVisitor || (validVisitor && !VisitorCommunityUtil.isVisitor(mContext))){
	
			readFeed(feed, mContext);
			
			processClick(v);
		}
	}

	public static void readFeed(MFeed feed, Context mContext){
		
		readFeed(feed, mContext, true);
	}

	public static void readFeed(MFeed feed, Context mContext, boolean canBroadcast){

		FeedActionService feedActionService = ServiceFactory.getFeedActionService(mContext);
		
		if (feed != null && (feed.getRead() == null || !feed.getRead().isOperated())) {

			String cid = DJCacheUtil.readCommunityID();
			MFeedAction action;

			if (feed.getRead() != null) {

				action = feed.getRead();
				action.setCount(action.getCount() + 1);
			} else {

				action = new MFeedAction();
				action.setCount(1);
			}
			action.setOperated(true);
			feed.setRead(action);

			if (canBroadcast) {
				// 广播到Feed首页更新至已读状态
				Intent msgIntent = new Intent();
				msgIntent.setAction("feed");
				List<String> typeList = new ArrayList<String>();
				typeList.add("feed_read");
				msgIntent.putExtra("type", (Serializable) typeList);
				msgIntent.putExtra("feed", feed);
				mContext.sendBroadcast(msgIntent);

				// 更新本地的已读状态
				ServiceFactory.getFeedService(mContext).updateFeed(cid, feed);
			}

			//记录未读信息变成已读信息
			feedActionService.feedUnreadCount(feed.getFeedID(), cid, new DefaultDataCallbackHandler<Void, Void, Void>() {});
		}
	}
	
	public void setValidVisitor(boolean validVisitor) {
		this.validVisitor = validVisitor;
	}

	public abstract void processClick(View v);

}
