/*
 * Static facade over the CacheUserData singleton. It stores strings, numbers, booleans, the person
 * ID, the token, the selected community, per-community role lists and the last location, each
 * under a string key. init picks the store name from the experience state before fetching the
 * instance, and resetCache repeats that choice after dropping the held instance, so calls made
 * after a state change use the matching store. Role lists and locations are kept as JSON text and
 * parsed back on read. clear can wipe the current store or either named store.
 */
package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.context.GlobalApplication;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DJCacheUtil {
	
	/**
	 * Key for the selected community ID; it is private, so the value is only reached through
	 * keepCommunityID and readCommunityID.
	 */
	private static final String COMMUNITY_ID = "communityID";
	
	public static final String ROLENAME = "roleName";
	public static final String COMMUNITY_NAME = "communityName";
	public static final String COMMUNITY_LOGO = "communityLogo";
	public static final String COMMUNITY_SHORTCHAIN = "communityShortChain";
	public static final String PERSON_ROLES = "PERSON_ROLES";

	/**
	 * 身份信息
	 */
	public static CacheUserData init(){
		// Any state other than ExpStateNo uses a store named with an extra "_EXP" suffix, which
		// keeps experience-mode data apart from the normal store's keys.
		if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(GlobalApplication.getContext())) {
			CacheUserData.setSpName(BaseConstant.CACHE_USER_DATA + "_EXP");
		}else {
			CacheUserData.setSpName(BaseConstant.CACHE_USER_DATA);
		}
		return CacheUserData.getInstance();
	}
	
	/**
	 * 重置缓存
	 */
	public static void resetCache(){
		// The held instance is cleared before init, so getInstance is asked again only after the
		// store name has been reapplied.
		CacheUserData.cacheUserData = null;
		DJCacheUtil.init();
	}
	
	/**
	 * 记住当前select的 CommunityID ，便于初始化数据
	 * 
	 * @param cid
	 */
	public static void keepCommunityID(String cid){
		CacheUserData.getInstance().keep(COMMUNITY_ID, cid);
	}
	
	/**
	 * 读取当前CommunityID
	 * 
	 * @return cid
	 */
	public static String readCommunityID(){
		// Returns null when no community has been kept.
		return CacheUserData.getInstance().read(COMMUNITY_ID, null);
	}
	
	/**
	 * 按社圈记录人员在当前社圈的权限
	 */
	public static void keepPersonRoles(String personID,String communityID,List<Integer> roleTypes) {
		// The key is built by StringUtil.makeupStringWithUnderline from the person ID, the
		// community ID and PERSON_ROLES, so each person has a separate role list per community;
		// the list is stored as JSON text.
		CacheUserData.getInstance().keep(StringUtil.makeupStringWithUnderline(personID,communityID,PERSON_ROLES), JSONUtil.toJSON(roleTypes));
	}
	
	/**
	 * 读取人员在当前社圈的权限
	 * @param personID
	 * @param communityID
	 * @return
	 */
	public static List<Integer> readPersonRoles(String personID,String communityID){
		// A new list is always returned, empty when nothing is stored or the JSON parses to null,
		// so callers need no null check and may modify it.
		List<Integer> rTypes = new ArrayList<Integer>();
		String roleJson = CacheUserData.getInstance().read(StringUtil.makeupStringWithUnderline(personID,communityID,PERSON_ROLES));
		if (StringUtil.isNotEmpty(roleJson)) {
			// The TypeToken subclass carries the List<Integer> element type into the parser.
			List<Integer> tempTypes = JSONUtil.parseJSON(roleJson, new TypeToken<List<Integer>>(){}.getType());
			if (tempTypes != null) {
				rTypes.addAll(tempTypes);
			}
		}
		return rTypes;
	}
	
	/**
	 * 保存
	 */
	public static void keep(String key, String value){
		CacheUserData.getInstance().keep(key, value);
	}
	
	/**
	 * 读取
	 */
	public static String read(String key){
		return CacheUserData.getInstance().read(key, null);
	}
	
	/**
	 * 读取
	 */
	public static String read(String key, String defaultValue){
		return CacheUserData.getInstance().read(key, defaultValue);
	}
	
	/**
	 * 保存
	 */
	public static void keepInt(Context context, String key, int value){
		CacheUserData.getInstance().keepInt(key, value);
	}
	
	/**
	 * 读取
	 */
	public static int readInt(Context context, String key, int defaultValue){
		return CacheUserData.getInstance().readInt(key, defaultValue);
	}
	
	/**
	 * 保存
	 */
	public static void keepLong(Context context, String key, long value){
		CacheUserData.getInstance().keepLong(key, value);
	}
	
	/**
	 * 读取
	 */
	public static long readLong(Context context, String key, long defaultValue){
		return CacheUserData.getInstance().readLong(key, defaultValue);
	}
	
	/**
	 * 保存
	 */
	public static void keepBoolean(Context context, String key, boolean value){
		CacheUserData.getInstance().keepBoolean(key, value);
	}
	
	/**
	 * 读取
	 */
	public static boolean readBoolean(Context context, String key, boolean defaultValue){
		return CacheUserData.getInstance().readBoolean(key, defaultValue);
	}
	
	/**
	 * 保存
	 */
	public static void keepPersonID(Context context, String pid){
		CacheUserData.getInstance().keepPersonID(pid);
	}
	
	/**
	 * 读取
	 */
	public static String readPersonID(){
		return CacheUserData.getInstance().readPersonID();
	}
	
	/**
	 * 读取
	 */
	public static String readToken(){
		return CacheUserData.getInstance().readToken();
	}
	
	/**
	 * 保存 -> 最后一次的定位信息
	 */
	public static void keepLocation(Context context, MLocation lastLocation){
		// A null location is ignored, which leaves the previously kept location in place.
		if (lastLocation != null) {
			CacheUserData.getInstance().keep("LastLocation", JSONUtil.toJSON(lastLocation));
		}
	}
	
	/**
	 * 读取 -> 最后一次的定位信息
	 */
	public static MLocation readLocation(Context context){
		// Stays null when no location has been kept under "LastLocation".
		MLocation location = null;
		String lastLocation = CacheUserData.getInstance().read("LastLocation");
		if (StringUtil.isNotEmpty(lastLocation)) {
			location = JSONUtil.parseJSON(lastLocation, MLocation.class);
		}
		
		return location;
	}
	
	/**
	 * Selects which store clear wipes: both stores, the one in current use, the experience store
	 * or the normal store.
	 */
	public static enum ClearType{
		ClearTypeAll,
		ClearTypeCurrent,
		ClearTypeExperienced,
		ClearTypeFormal
	}
	
	/**
	 * 清除缓存
	 */
	public static boolean clear(ClearType type){
		
		switch (type) {
		// This case first switches the state back to ExpStateNo, then clears both stores by name;
		// every other case clears exactly one store.
		case ClearTypeAll:
			Configuration.setMISEXP(GlobalApplication.getContext(), Configuration.ExpState.ExpStateNo);	// 从体验环境回到正式环境
			CacheUserData.getInstance().clear(BaseConstant.CACHE_USER_DATA + "_EXP");				// 清除体验库
			CacheUserData.getInstance().clear(BaseConstant.CACHE_USER_DATA);							// 清除正式库
			break;
		case ClearTypeCurrent:
			CacheUserData.getInstance().clear();
			break;
		case ClearTypeFormal:
			CacheUserData.getInstance().clear(BaseConstant.CACHE_USER_DATA);
			break;
		case ClearTypeExperienced:
			CacheUserData.getInstance().clear(BaseConstant.CACHE_USER_DATA + "_EXP");
			break;
		default:
			break;
		}
		
		// The result is true for every type, so callers cannot learn from it whether anything was
		// cleared.
		return true;
	}
	
	/**
	 * 清除缓存
	 */
	public static boolean remove(String key) {
		return CacheUserData.getInstance().remove(key);
	}
	
	/**
	 * 保存token
	 */
	public static void keepToken(Context context, AccessToken accessToken) {
		CacheUserData.getInstance().keepToken(accessToken);
	}
}
