/*
 * Shows a ranked list of people fetched from the plaza service for one widget, following the same
 * flow as the group screen but without broadcast updates. Intent extras give the title, widget id,
 * widget type and page size; processLogic reads them and loads page 1. The callback replaces the
 * list contents and switches between the list, an empty hint and an error hint. findView and
 * setListener must have run before processLogic, since loading uses the hint view, the list and
 * the adapter they create.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;
import com.cydetia.view.feed.adapter.HotPersonAdapter;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门人物界面
 */
public class HotPersonActivity extends BaseTopActivity {
	
	/**
	 * Shared with the adapter; loads clear and refill it rather than replace it.
	 */
	private List<MRankingPerson> hotperson;
	private ListView hot_person_lv;
	private HotPersonAdapter adapter;
	private PlazaService plazaService;
	private HintView hintView;
	
	private String widgetName;
	private String widgetID;
	private String widgetType;
	/**
	 * Page size from the intent, 0 when the extra is absent.
	 */
	private int pageCount;
	/**
	 * Not changed anywhere here, so both the first load and a reload request page 1.
	 */
	private int curPage = 1;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_hotperson);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.tab_hot_person);
		topbarView.setLeftImage(R.drawable.button_back);
		hot_person_lv = (ListView) findViewById(R.id.hot_person_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				loadHotPerson(curPage);
			}
		});
	}

	@Override
	protected void setListener() {
		// Must exist before the first load, because the success callback writes into it.
		hotperson = new ArrayList<MRankingPerson>();
		adapter = new HotPersonAdapter(mContext, hotperson);
		hot_person_lv.setAdapter(adapter);
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.topbar_left:
				finish();
				break;
		}
	}

	@Override
	protected void processLogic() {
		plazaService = ServiceFactory.getPlazaService(mContext);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A non-empty widget name overrides the title set in findView.
		widgetName = bundle.getString("widgetName");
		if (!StringUtil.isEmpty(widgetName))
			topbarView.setTitle(widgetName);
		
		widgetID = bundle.getString("widgetId");
		widgetType = bundle.getString("widgetType");
		pageCount = bundle.getInt("pageCount");
		
		loadHotPerson(curPage);
	}
	
	private void loadHotPerson(int curPage) {
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		plazaService.getCommunityPiazaPerson(curPage, pageCount,
				DJCacheUtil.readCommunityID(), widgetID, widgetType,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MRankingPerson>>(
						errorHandler) {
					@Override
					public void onSuccess(MPageObject<MRankingPerson> data) {
						// Clearing before adding keeps a reload from duplicating rows.
						hotperson.clear();
						if(data!=null && data.getContent()!=null)
							hotperson.addAll(data.getContent());
						// An empty result, including a null page or null content, shows the empty
						// hint and hides the list.
						resetNullNotification();
						adapter.notifyDataSetChanged();
						super.onSuccess(data);
					}
					@Override
					public void onError(AppException e) {
						// The list stays invisible and the error hint lets the user retry through
						// the reload listener.
						hot_person_lv.setVisibility(View.INVISIBLE);
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(HintView.STATE_NET_ERROR);
						super.onError(e);
					}
		});
	}
	
	/**
	 * 重置空状态
	 * */
	private void resetNullNotification(){
		if(hotperson.size() == 0) {
			hot_person_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_EMPTY);
		}else{
			hot_person_lv.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public String getPageID() {
		return "PlazaWidget";
	}

	@Override
	public String getTagName() {
		return widgetType;
	}

}
