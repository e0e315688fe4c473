/*
 * Shows the user's communities, lets them pick the active one, switch an edit mode on and off, add
 * a community, or close the screen. loadLayout reads the launch extras "from" and "force" and the
 * cached community id and name. processLogic builds the list header and the adapter over
 * mCommunityMsgList, then requests the community list and refills that same list on success.
 * Picking an item writes the choice to the cache and returns to the main screen. The value of
 * "from" (2, 5 or any other) decides how the close button and the back key leave.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.adapter.CommunityAdapter;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class MCommunityActivity extends BaseTopActivity{
	/**
	 * Besides 2, the value 5 also changes how the screen is left; the value is read from the
	 * launch intent and passed to the adapter and to every intent this screen starts.
	 */
	private int from = 0;//默认为正常操作，2为分享中途产生的退回
	private List<KeyValue<MCommunity, Integer>> mCommunityMsgList;
	/**
	 * When force equals "force", the close button and the back key do nothing here; mCommunityID
	 * stays null when from is 2 or 5.
	 */
	private String force,mCommunityID,mCommunityName;
	private TrackBackGroundButton button_add;//添加可互相通讯的圈子
	private CommunityAdapter communityAdapter;
	private ListView community_list;
	private View bottom_bar;
	private View header_ll;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_mcommunity);
		from = getIntent().getIntExtra("from", 0);
		force = getIntent().getStringExtra("force");
		// With from 2 or 5 the request in processLogic gets a null community id, and the exit
		// check when leaving edit mode is skipped because the id is blank.
		if(from!=2 && from!=5){
			mCommunityID = DJCacheUtil.readCommunityID();
		}
		
		
		mCommunityName = DJCacheUtil.read("communityName");
		// The adapter holds this same list object, so results are cleared and added in place
		// rather than replaced.
		mCommunityMsgList = new ArrayList<KeyValue<MCommunity,Integer>>();
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_community);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV(getResources().getString(R.string.community_manage));
		community_list = (ListView)findViewById(R.id.community_list);
		button_add = (TrackBackGroundButton)findViewById(R.id.button_add);
		bottom_bar = findViewById(R.id.bottom_bar);
		
		// The same switch is checked again when edit mode ends, so the bottom bar stays hidden
		// whenever the switch is off.
		if(!Configuration.isCustomizationSupport(mContext,R.string.join_community_switch)){
			bottom_bar.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		
		customViews.add(new CustomView(button_add, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine.getInstance().getColor("titleColor",R.color.topbar_blue)));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		
		button_add.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.topbar_right:{
				// Any state other than ExpStateNo only shows the login prompt, and edit mode is
				// not toggled.
				if(Configuration.ExpState.ExpStateNo!=Configuration.getMISEXP(mContext)){
					DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
					break;
				}
				
				//兩态切换
				if(communityAdapter.isEdit()){
					communityAdapter.setEdit(false);
					topbarView.setLeftClickListener(this);
					topbarView.setLeftImageVisibility(View.VISIBLE);//展示左侧按钮
					topbarView.setRightTV(getResources().getString(R.string.community_manage));
					if(Configuration.isCustomizationSupport(mContext,R.string.join_community_switch)){
						bottom_bar.setVisibility(View.VISIBLE);
					}
					
					//当前进入圈子非选择圈子，则关闭
					if(!StringUtil.isBlank(mCommunityID)&&!mCommunityID.equals(DJCacheUtil.readCommunityID())){
						setResult(Constants.RESULT_ADD_COMMUNITY);
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.community_already_exit)+
								mCommunityName+
								getResources().getString(R.string.community_will_enter)+
								DJCacheUtil.read("communityName"));
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								MCommunityActivity.this.finish();
							}
						},1000);
					}
				}else{
					// While editing, the left button is hidden and its listener is removed, so
					// "done" is the only way back to normal mode.
					communityAdapter.setEdit(true);
					//需要屏蔽bar背景按钮
					topbarView.setLeftClickListener(null);//左侧按钮无效
					topbarView.setLeftImageVisibility(View.GONE);//不展示左侧按钮
					topbarView.setRightTV(getResources().getString(R.string.btn_done));
					bottom_bar.setVisibility(View.GONE);
				}
				
				communityAdapter.notifyDataSetChanged();
			}
			break;
			case R.id.topbar_left:
				// Runs unless force is "force": from 2 exits the app, from 5 returns to the main
				// screen, any other value just finishes; each of these then uses the slide-down
				// animation.
				if (!(!TextUtils.isEmpty(force) && force.equals("force"))) {
				if (2 == from) {
						mApplication.exitApp(null);
				}else if(from==5){
					mApplication.exitToMainActivity(mContext);
				} else{
					finish();
				}
				
				overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
				}
			break;
			case R.id.button_add:{
				if(Configuration.ExpState.ExpStateNo!=Configuration.getMISEXP(mContext)){
					DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
					break;
				}
				
				// Started with request code 0, which onActivityResult handles; in the share flow
				// (from 2) the share bundle of this screen's intent is copied onto the new intent.
				Intent intent = new Intent(mContext,CommunityCategoryActivity.class);
				intent.putExtra("from", from);
				
				if(from == 2){
					SystemShareUtil.transShareBundle(intent, ((CydetiaBaseActivity) mContext).getIntent());
				}
				startActivityForResult(intent, 0);
			}
			break;
			case R.id.header_ll:
				// A tap on the header opens the template list only outside edit mode.
				if (!communityAdapter.isEdit()) {
					IntentUtil.openTemplateList(mContext, Constants.WEB_COMMUNITY_TEMPLATE);
				}
				
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The header is inflated and added before setAdapter, and header_ll must exist before the
		// request callback sets its visibility.
		initHeader();
		
		communityAdapter = new CommunityAdapter(mContext, from, mCommunityMsgList);
		communityAdapter.setOnItemClickListener(new OnAdapterItemClickListener<MCommunity>() {
			
			@Override
			public void onAdapterItemClick(MCommunity mCommunity) {
				// Saves the chosen community's id, name and short chain, then returns to the main
				// screen with "from"; in the share flow NewActivity is also started with the
				// original share bundle.
				DJCacheUtil.keepCommunityID(mCommunity.getcID());//保存
				DJCacheUtil.keep("communityName", mCommunity.getcName());//保存
				DJCacheUtil.keep("communityShortChain", mCommunity.getShortChain());//保存
				
				Intent intent = new Intent();
				intent.putExtra("from", from);
				mApplication.exitToMainActivity(mContext,intent);
				if(2==from){
					Intent intent0 = new Intent(mContext,NewActivity.class);//假设在分享的情况下，传递原进出页面
					SystemShareUtil.transShareBundleEnd(intent0, getIntent());
					startActivity(intent0);
				}
				overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
			}
		});
		community_list.setAdapter(communityAdapter);
		
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getCommunityMsg(DJCacheUtil.readPersonID(), mCommunityID, new DataCallbackHandler<Void, Void, List<KeyValue<MCommunity,Integer>>>(errorHandler){
			@Override
			public void onSuccess(List<KeyValue<MCommunity, Integer>> result) {
				
				// The header is shown only if a per-user flag, keyed by the person id joined to
				// "useTemplate", is true; it defaults to false. A null result leaves the list as
				// it is.
				boolean useTemplate = DJCacheUtil.readBoolean(mContext,StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"useTemplate"),false);//默认不显示
				
				if(useTemplate){
					header_ll.setVisibility(View.VISIBLE);
				}else{
					header_ll.setVisibility(View.GONE);
				}
				
				if(result != null){
					mCommunityMsgList.clear();
					mCommunityMsgList.addAll(result);
					communityAdapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}
		});
		
	}
	
	/**
	 * The header starts hidden and is shown only by the request callback.
	 */
	public void initHeader() {
		View header_mycommunity = View.inflate(mContext, R.layout.header_mycommunity, null);
		
		header_ll = header_mycommunity.findViewById(R.id.header_ll);
		header_ll.setOnClickListener(this);
		
		community_list.addHeaderView(header_mycommunity);

		header_ll.setVisibility(View.GONE);
		
	}

	/**
	 * 处理类似分享回退.(共用同一业务)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_ADD_COMMUNITY returns to the main screen, in the same
		// way as picking an item but without writing to the cache; all other results go to super.
		switch (requestCode) {
			case 0:{
				switch (resultCode) {
					case Constants.RESULT_ADD_COMMUNITY: {//刷新
						Intent intent = new Intent();
						intent.putExtra("from", from);
						mApplication.exitToMainActivity(mContext,intent);
						if(2==from){
							Intent intent0 = new Intent(mContext,NewActivity.class);//假设在分享的情况下，传递原进出页面
							SystemShareUtil.transShareBundleEnd(intent0, getIntent());
							startActivity(intent0);
						}
						super.onActivityResult(requestCode, resultCode, data);
					}
					break;
					default:
						super.onActivityResult(requestCode, resultCode, data);
						break;
				}
			}
			break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returns true after leaving the screen; with force "force" it returns false without
			// calling super, so this method does not close the screen.
			if (!(!TextUtils.isEmpty(force) && force.equals("force"))) {// 非强制选择社区时执行
				if (2 == from) {
						mApplication.exitApp(null);
				}else if(from==5){
					mApplication.exitToMainActivity(mContext);
				} else{
					finish();
				}
				overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
				return true;
			} else {
				return false;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public String getPageID() {
		// Page identifier returned by getPageID.
		return "SwitchCommunity";
	}
	
}
