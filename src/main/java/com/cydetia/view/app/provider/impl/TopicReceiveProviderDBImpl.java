package com.cydetia.view.app.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicReceiveProviderDBImpl extends BaseDaoProvider<PresetMenu> implements TopicReceiveProvider {

	private static final String table = PresetMenu.TABLE;
	private static final String orderBy = PresetMenu.COLUMN_MORDER + " ASC";

	private Gson gson ;
	
	public TopicReceiveProviderDBImpl(Context context) {
		super(context, table);
		gson = new Gson();
	}

	@Override
	public List<PresetMenu> list(String communityID) throws AppException {
		PresetMenu query = new PresetMenu();
		query.setUserID(DJCacheUtil.readPersonID());
		query.setCommunityID(communityID);
		List<Map<String, Object>> temp = super.query(query,orderBy);
		List<PresetMenu> list = null;
		if (temp != null) {
			list = new ArrayList<PresetMenu>();
			for (Map<String, Object> p : temp) {
				PresetMenu m = new PresetMenu();
				m.setTopicPreset(JSONUtil.<MTopicPresetMini>parseJSON((String)p.get(PresetMenu.COLUMN_TOPICPRESET), MTopicPresetMini.class));
				m.setCode((String)p.get(PresetMenu.COLUMN_CODE));
				m.setContent((String)p.get(PresetMenu.COLUMN_CONTENT));
				m.setIcon((String)p.get(PresetMenu.COLUMN_ICON));
				
				String isNewValue =(String)p.get(PresetMenu.COLUMN_ISNEW);
				if(isNewValue!=null){
					m.setIsNew(Integer.valueOf(isNewValue));
				}else{
					m.setIsNew(0);
				}
				
				String unReadNum =(String)p.get(PresetMenu.COLUMN_UNREADNUM);
				if(unReadNum!=null){
					m.setUnReadNum(Integer.valueOf(unReadNum));
				}else{
					m.setUnReadNum(0);
				}
				m.setUnreadUpdateTime((String)p.get(PresetMenu.COLUMN_UNREAD_UPDATETIME));
				m.setmID((String) p.get(PresetMenu.COLUMN_MID));
				m.setmName((String) p.get(PresetMenu.COLUMN_MNAME));
				m.setTopicPreset(gson.fromJson((String)p.get(PresetMenu.COLUMN_TOPICPRESET), MTopicPresetMini.class));
				list.add(m);
			}
		}
		return list;
	}

	@Override
	public boolean save(String communityID, PresetMenu model) throws AppException {
		if (StringUtil.isBlank(model.get_id()))
			model.set_id(UUIDUtil.LongUUID());
		model.setCommunityID(communityID);
		model.setUserID(DJCacheUtil.readPersonID());
		return super.save(model);
	}

	@Override
	public synchronized Integer deleteAndSave(String communityID, List<PresetMenu> list) throws AppException {
		int i = 0;
		super.beginTransaction();
		try{
			delete(communityID, "");
			for (PresetMenu p : list) {
				if (save(communityID, p)) {
					i++;
				}
			}
			super.setTransactionSuccessful();
		}finally{
			super.endTransaction();
		}
		return i;
	}

	@Override
	public Integer delete(String communityID, String id) throws AppException {
		PresetMenu model = new PresetMenu();
		model.setCommunityID(communityID);
		model.setUserID(DJCacheUtil.readPersonID());
		if(StringUtil.isNotBlank(id)){
			model.setmID(id);
		}
		return super.delete(model);
	}

	@Override
	public Integer update(String communityID, List<PresetMenu> list) throws AppException {
		int i = 0;
		super.beginTransaction();
		try {
			for (PresetMenu p : list) {
				p.setUserID(DJCacheUtil.readPersonID());
				p.setCommunityID(communityID);
				if (update(p)) {
					i++;
				}
			}
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
		}
		return i;
	}

	
	@Override
	public boolean update(String communityID, PresetMenu p) throws AppException {
		Map<String,String> ps = new HashMap<String, String>();
		ps.put(PresetMenu.COLUMN_COMMUNITYID, communityID);
		ps.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID());
		ps.put(PresetMenu.COLUMN_MID, p.getmID());
		ContentValues values  = new ContentValues();

		values.put(PresetMenu.COLUMN_ISNEW, p.getIsNew());
		//判断更新的行数是否等于1
		return update(this.table,values,ps)==1;
	}

	@Override
	public boolean updateUnreadCount(String communityID,String mID, Integer count,String unreadUpdataTime) throws AppException {
		Map<String,String> ps = new HashMap<String, String>();
		ps.put(PresetMenu.COLUMN_COMMUNITYID, communityID);
		ps.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID());
		ps.put(PresetMenu.COLUMN_MID, mID);
		ContentValues values  = new ContentValues();
		values.put(PresetMenu.COLUMN_UNREADNUM, count);
		if(StringUtil.isNotEmpty(unreadUpdataTime))
			values.put(PresetMenu.COLUMN_UNREAD_UPDATETIME, unreadUpdataTime);
		//判断更新的行数是否等于1
		return update(this.table,values,ps)==1;
	}

	@Override
	public boolean updateUnreadTime(String communityID, String unreadUpdataTime)
			throws AppException {
		Map<String,String> ps = new HashMap<String, String>();
		ps.put(PresetMenu.COLUMN_COMMUNITYID, communityID);
		ps.put(PresetMenu.COLUMN_USERID, DJCacheUtil.readPersonID());
		ContentValues values  = new ContentValues();
		values.put(PresetMenu.COLUMN_UNREAD_UPDATETIME, unreadUpdataTime);
		values.put(PresetMenu.COLUMN_UNREADNUM, 0);
		//判断更新的行数是否等于1
		return update(this.table,values,ps)==1;
	}

	

	@Override
	public PresetMenu loadPresetMenuByID(String communityID, String mID) throws AppException {
		PresetMenu queryPresetMenu = new PresetMenu();
		queryPresetMenu.setUserID(DJCacheUtil.readPersonID());
		queryPresetMenu.setCommunityID(communityID);
		queryPresetMenu.setmID(mID);
		List<Map<String, Object>> list = super.query(queryPresetMenu);
		PresetMenu model = null;
		if (list != null && list.size() > 0) {
			Map<String, Object> p = list.get(0);
			model = new PresetMenu();
			
			model.setTopicPreset(JSONUtil.<MTopicPresetMini>parseJSON((String)p.get(PresetMenu.COLUMN_TOPICPRESET), MTopicPresetMini.class));
			model.setCode((String)p.get(PresetMenu.COLUMN_CODE));
			model.setContent((String)p.get(PresetMenu.COLUMN_CONTENT));
			model.setIcon((String)p.get(PresetMenu.COLUMN_ICON));
			
			String status =(String)p.get(PresetMenu.COLUMN_STATUS);
			if(status!=null){
				model.setStatus(Integer.valueOf(status));
			}
			
			String isNewValue =(String)p.get(PresetMenu.COLUMN_ISNEW);
			if(isNewValue!=null){
				model.setIsNew(Integer.valueOf(isNewValue));
			}else{
				model.setIsNew(0);
			}
			
			String unReadNum =(String)p.get(PresetMenu.COLUMN_UNREADNUM);
			if(unReadNum!=null){
				model.setUnReadNum(Integer.valueOf(unReadNum));
			}else{
				model.setUnReadNum(0);
			}
			model.setUnreadUpdateTime((String)p.get(PresetMenu.COLUMN_UNREAD_UPDATETIME));
			model.setmID((String) p.get(PresetMenu.COLUMN_MID));
			model.setmName((String) p.get(PresetMenu.COLUMN_MNAME));
		}
		return model;
	}
}
