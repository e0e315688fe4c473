/*
 * Implements the IM service by wrapping each handler-based lookup in an MAsyncTask that is started
 * with execute(). Token requests go to the IM info provider from ProviderFactory, and the refresh
 * variant calls the provider's refresh method instead. Person lookups search three sources in
 * turn: the local address book, then a strangers table, then the person provider. A person found
 * only through the provider is written to the strangers table, where a later lookup can find it.
 */
package com.cydetia.view.im.service.impl;

import android.content.Context;
import android.net.Uri;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.im.provider.impl.StrangeContactDao;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;

import io.rong.imlib.model.UserInfo;

/**
 * 功能：IM相关服务接口实现
 *
 */
public class MIMInfoServiceImpl extends BaseService implements MIMInfoService{

	/**
	 * 功能：IM相关服务接口实现
	 */
	public MIMInfoServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getMIMTokenInfo(DataCallbackHandler<Void,Void,MReturnWXUser<MIMTokenInfo>> handler ) {
		new MAsyncTask<Void,Void,MReturnWXUser<MIMTokenInfo>>(handler){

			@Override
			protected MReturnWXUser<MIMTokenInfo> doBackground(Void... params) {
				MIMInfoProvider mimTokenInfoProvider = ProviderFactory.getIMInfoProvider(mContext);
				return mimTokenInfoProvider.getMIMTokenInfo();
			}
			
		}.execute();
	}

	@Override
	public void refreshMIMTokenInfo(
			DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> handler) {
		// Matches getMIMTokenInfo except that it calls the provider's refresh method, which the
		// interface describes as forcing a remote fetch.
		new MAsyncTask<Void,Void,MReturnWXUser<MIMTokenInfo>>(handler){

			@Override
			protected MReturnWXUser<MIMTokenInfo> doBackground(Void... params) {
				MIMInfoProvider mimTokenInfoProvider = ProviderFactory.getIMInfoProvider(mContext);
				return mimTokenInfoProvider.refreshMIMTokenInfo();
			}
			
		}.execute();
	}

	@Override
	public void getIMPersonInfos(final String personID,
			DataCallbackHandler<Void, Void, UserInfo> handler) {
		new MAsyncTask<Void,Void,UserInfo>(handler){

			@Override
			protected UserInfo doBackground(Void... arg0) {
				// Reuses the synchronous lookup, so async and sync callers get the same fallback
				// order and the same stranger-table write.
				return getIMPersonInfosSync(personID);
			}
			
		}.execute();
	}
	
	@Override
	public void getPersonInfos(final String personID, DataCallbackHandler<Void, Void, MPersonBasic> handler) {
		new MAsyncTask<Void,Void,MPersonBasic>(handler){

			@Override
			protected MPersonBasic doBackground(Void... arg0) {
       		 	return ProviderFactory.getPersonProvider(mContext).findBasic(personID);
			}
		}.execute();
	}
	
	/**
	 * Returns null when none of the three sources knows the person.
	 */
	public UserInfo getIMPersonInfosSync(final String personID) {
		//找到数据的ID时要传对应的IMID 
		UserInfo userInfoReturn = null;
		
		AddressDao addressDao = new AddressDao(mContext);
        // The lookup is scoped by the cached current person and community IDs, so the same
        // personID can resolve differently for another logged-in user or community.
        MContactPerson person = addressDao.findOnePersonByUid(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), personID);
        if (person != null) {
        	// The UserInfo ID is the IM form of the pID, not the raw pID; the avatar URL uses the
        	// same "1" argument as the conversation list adapter.
        	userInfoReturn = new UserInfo(IMUserUtil.convertPIDToIMUserID(person.getpID()), person.getpName(),
        			Uri.parse(UrlUtil.getPersonAvatarUrl(person.getpID(), "1")));
		} else { 
			//去陌生人表查询，如数据库不存在，去服务器查询
			StrangeContactDao strangeContactDao = new StrangeContactDao(mContext);
			// The strangers table is keyed by the current user's ID plus the requested personID.
			userInfoReturn = strangeContactDao.findUserByPid(DJCacheUtil.readPersonID(), personID);
			if (userInfoReturn == null) {
				//在陌生人表中未查询到，从服务器查
       		 	MPersonBasic personBasic = ProviderFactory.getPersonProvider(mContext).findBasic(personID);
       		 	if (personBasic != null) {
       		 		userInfoReturn = new UserInfo(IMUserUtil.convertPIDToIMUserID(personBasic.getpID()), personBasic.getpName(),
                				Uri.parse(UrlUtil.getPersonAvatarUrl(personBasic.getpID(), "1")));
       		 		// The entry is stored under the current user's ID, so only that user's later
       		 		// lookups find it in the strangers table.
       		 		strangeContactDao.insertToUser(DJCacheUtil.readPersonID(), userInfoReturn);
				}
			}
		}
        
		return userInfoReturn;
	}
}
