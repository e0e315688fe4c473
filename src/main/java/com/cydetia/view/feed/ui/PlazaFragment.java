/*
 * Shows the community plaza, a mixed list of items from PlazaService, through HotAdapter. On first
 * display it loads from the local copy and the network. Later fetches go to the network through
 * pull-down refresh, or through onForceRefresh when TimeUtil says the saved time is old enough. A
 * broadcast receiver keeps the list current when a feed is deleted or changed and when a comment
 * is sent. plazaList is shared by the adapter and every callback and is always refilled in place.
 * The dataLoaded flag decides whether an empty list shows the blank view.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlazaFragment extends BaseFragment {

    private String mUserID;
    private String mCommunityID;

	/**
	 * False while a load started by loadPlazaData is pending or after a failed fetch, and true
	 * after a successful one. resetNullNotification reads it to choose between the empty state and
	 * the list.
	 */
	private boolean dataLoaded = true; 
    /**
     * Null until the first fetch. It is passed to TimeUtil.useNetRequest with 600000L to decide
     * whether a new network fetch is due.
     */
    private String  lastPlazaRefreshTime;

    private MessageReceiver messageReceiver;

    private List<Object> plazaList;
    private HotAdapter hotAdapter;
    private MListView community_plaza_lv;
    private BlankView plazaBlankView;

    private PlazaService plazaService;
    protected FeedActionService feedActionService;//帖子操作服务
    
    @Override
    protected int getContentView() {
        setCanLog(false);
        return R.layout.fragment_plaza;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        //广播消息处理
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("feed");
        filter.addAction("notification");
        filter.addAction("comment");
        filter.addAction("feedrange");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // fragment's view logic.
        mContext.registerReceiver(messageReceiver, filter);
        
        plazaService = ServiceFactory.getPlazaService(mContext);
        feedActionService = ServiceFactory.getFeedActionService(mContext);
    }

    @Override
    protected void findView() {
        community_plaza_lv = (MListView)findViewById(R.id.community_plaza_lv);
        community_plaza_lv.setTag("community_plaza_lv");
        
        community_plaza_lv.setPullLoadEnable(false);
        community_plaza_lv.setRefreshTimeVisiable(true);
        plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);
    }
	
    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
    }

    @Override
    protected void setListener() {
        community_plaza_lv.setXListViewListener(new MListView.IXListViewListener(){

            @Override
            public void onRefresh() {
                MLogger.onEvent(mContext, "PullDown", "Plaza");
                // Asks for network data only (useLocal false, useNet true). Unlike
                // getNewPlazaList, it does not update lastPlazaRefreshTime.
                plazaService.getCommunityPiazaConfig(mCommunityID, false, true, new DefaultDataCallbackHandler<Void, Void, List<Object>>(errorHandler) {
                	@Override
                	public void onSuccess(List<Object> result) {
                		// The list is cleared even when the result is null, so a null result
                		// empties the screen and, with dataLoaded true, shows the blank view.
                		plazaList.clear();
                        if (result != null) {
                            plazaList.addAll(result);
                        }
                        dataLoaded = true;
                        resetNullNotification(plazaList);
                        hotAdapter.notifyDataSetChanged();
                		super.onSuccess(result);
                	}
                	
                	@Override
					public void onHandleFinal() {
 						// The indicator is stopped and the refresh-time label updated from the
 						// final hook rather than from onSuccess.
 						onHotLoad();
                		super.onHandleFinal();
					}
                	
                	@Override
					public void onError(AppException e) {
                		dataLoaded = false;
						super.onError(e);
					}
                });
            }
            
            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onClickEvent(View v) {

    }
	
    /**
     * Marks data as not loaded before anything is fetched, so an empty list hides the blank view.
     * Called from processLogic right after plazaList is created, the list is empty, so the first
     * call always fetches with getNewPlazaList(true, true). A later call with items and a recent
     * fetch makes no request.
     */
    private void loadPlazaData() {
        MLogger.onPageEnd(mContext, "AllFeedList");
        MLogger.onPageBegin(mContext, "Plaza");
        dataLoaded = false; 
        boolean usePlazaNet = TimeUtil.useNetRequest(lastPlazaRefreshTime, 600000L);
        if (plazaList.size() == 0 || usePlazaNet) {
        	getNewPlazaList(plazaList.size() == 0 ? true : false, true);
            // Stamped when the request starts and again in onSuccess, so a failed fetch still
            // postpones the next timed fetch.
            lastPlazaRefreshTime = TimeUtil.getTime();
        }
        resetNullNotification(plazaList);
    }
    
    private void onHotLoad() {
        community_plaza_lv.stopRefresh();
        community_plaza_lv.stopLoadMore();

        // Builds the label from now and the time saved on the previous load. If there is no usable
        // text, it uses now against now.
        String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "refresh_plaza_time"));
        if (StringUtil.isEmpty(time)) {
            time = DateUtil.getDateFot(new Date(), new Date());
        }
        community_plaza_lv.setRefreshTime(time);

        // Saves this load's time under the user id, community id and "refresh_plaza_time", joined
        // with no separator, so the next label measures from this load.
        DJCacheUtil.keep(mUserID + mCommunityID + "refresh_plaza_time", DateUtil.getDateYMDHMSSample(new Date()));
    }

    @Override
    protected void processLogic() {
        if (mActivity.getIntent() != null && mActivity.getIntent().getSerializableExtra("presetMenu") != null) {
            PresetMenu presetMenu = (PresetMenu) mActivity.getIntent().getSerializableExtra("presetMenu");
            setTitle(presetMenu.getmName());
        }
        // Created once here and never replaced. The adapter, every fetch callback and the receiver
        // all work on this same object.
        plazaList = new ArrayList<Object>();
        hotAdapter = new HotAdapter(mApplication, mContext, plazaList);
        community_plaza_lv.setAdapter(hotAdapter);
        loadPlazaData();
    }
    
    @Override
	public void onForceRefresh() {
        // Unlike loadPlazaData, this only checks the time and never reads the local copy (useLocal
        // false).
        boolean useNet = TimeUtil.useNetRequest(lastPlazaRefreshTime, 600000L);
        if (useNet) {
        	getNewPlazaList(false, true);
        }
		super.onForceRefresh();
	}

    /**
     * 根据列表数据显示或隐藏空白提示
     */
    private void resetNullNotification(List<?> dataList) {
        // There are three outcomes. A non-empty list hides the blank view while keeping its space.
        // An empty list after a successful load shows it. An empty list while loading or after an
        // error shows the list view and removes the blank view.
        if (dataList != null && dataList.size() != 0) {
        	plazaBlankView.setVisibility(View.INVISIBLE);
        } else {
        	if (dataLoaded) {
        		plazaBlankView.setVisibility(View.VISIBLE);
        	} else {
                community_plaza_lv.setVisibility(View.VISIBLE);
                plazaBlankView.setVisibility(View.GONE);
        	}
        }
    }

    @Override
    protected void showToast(String text) {
        if (text != null) {
            DJToastUtil.showMessage(mContext, text);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering prevents a second unregister, which Android
        // rejects with IllegalArgumentException.
        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }
    
    private class MessageReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("feed".equals(action)) {
	            // The "type" extra is a list of strings. A feed is acted on only when both it and
	            // the "feed" extra are present.
	            List<String> type = (List<String>) intent.getSerializableExtra("type");
	            if (type != null) {
	            	MFeed feed = (MFeed) intent.getSerializableExtra("feed");
	            	if (feed != null) {
		            	if (type.contains("feed_delete")) {//删除帖子
		            		// On a delete, the list is rebuilt from the local copy only (useLocal
		            		// true, useNet false). dataLoaded and the blank view are not touched.
		            		plazaService.getCommunityPiazaConfig(mCommunityID, true, false, new DefaultDataCallbackHandler<Void, Void, List<Object>>(errorHandler) {
		            			@Override
		            			public void onSuccess(List<Object> result) {
		            				plazaList.clear();
	                                if (result != null) {
	                                    plazaList.addAll(result);
	                                }
	                                hotAdapter.notifyDataSetChanged();
		            				super.onSuccess(result);
		            			}
							});
		            	} else {//刷新帖子
	                        // The adapter is notified only when FeedUtil reports a change to an
	                        // entry in plazaList.
	                        if (FeedUtil.refreshFeed(feed, plazaList)) {
	                        	hotAdapter.notifyDataSetChanged();
	                        }
		            	}
	            	}
	            }
            } else if ("comment".equals(action)) {
            	String type = intent.getStringExtra("type");
                if ("message_send_success".equals(type)) {
                    String feedID = intent.getStringExtra("feedID");
                    // Only a "message_send_success" comment bumps the count for its feedID, and
                    // the adapter is notified only when an entry changed.
                    if (FeedUtil.addFeedCommentNum(feedID, plazaList)) {
                    	hotAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    
    /**
     * 获取广场列表
     */
    public void getNewPlazaList(boolean useLocal, boolean useNet) {
    	// Shows the refresh indicator. onHotLoad, reached from onHandleFinal, stops it.
    	community_plaza_lv.startListViewRefresh();
    	plazaService.getCommunityPiazaConfig(mCommunityID, useLocal, useNet, new DefaultDataCallbackHandler<Void, Void, List<Object>>(errorHandler) {
        	@Override
        	public void onSuccess(List<Object> result) {
        		lastPlazaRefreshTime = TimeUtil.getTime();
        		
        		plazaList.clear();
                if (result != null) {
                    plazaList.addAll(result);
                }
                dataLoaded = true;
                resetNullNotification(plazaList);
                hotAdapter.notifyDataSetChanged();
        		super.onSuccess(result);
        	}
        	
        	@Override
			public void onHandleFinal() {
					onHotLoad();
        		super.onHandleFinal();
			}
        	
        	@Override
			public void onError(AppException e) {
        		dataLoaded = false;
				super.onError(e);
			}
        });
    }
    
	@Override
	public void onStartFragment() {
		MLogger.onPageBegin(mContext, "Plaza");
		super.onStartFragment();
	}
	
	@Override
	public String getPageID() {
		// Returns no page id. Page tracking for "Plaza" is done by the MLogger calls in
		// loadPlazaData, onStartFragment and onStop.
		return null;
	}
	
	@Override
	public void onStop() {
		MLogger.onPageEnd(mContext, "Plaza");
		super.onStop();
	}
	
	@Override
	public void onPause() {
		// Stops the shared DJPlayer when the fragment pauses.
		DJPlayer.player().stop();//停止播放
		super.onPause();
	}
	
}
