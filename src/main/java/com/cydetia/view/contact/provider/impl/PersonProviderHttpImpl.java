/*
 * Fetches and changes person, contact, blacklist and friend data over HTTP. Each method builds a
 * parameter map, gets its endpoint URL from Configuration using mContext, and sends it with
 * BaseHttpProvider.requestGet or requestPost. Reads use GET. Blacklist add/delete, friend
 * add/delete and answering a friend application use POST. Response JSON is turned into model
 * objects by JSONUtil.parseJSON: a class literal is used for plain models, and a Gson TypeToken
 * Type is used for generic wrappers such as MPageObject, MReturnData and List.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络数据 Http 实现
 */
public class PersonProviderHttpImpl extends BaseHttpProvider implements PersonProvider {

    public PersonProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public MPersonComplete find(String personID, String communityID) throws AppException {
        // The map keys are handed to requestGet as the parameter names, so they must match the
        // names the endpoint expects exactly, including case.
        Map<String, String> param = new HashMap<>();
        param.put("personID", personID);
        param.put("communityID", communityID);

        // The URL is resolved per call from Configuration using mContext, so the endpoint follows
        // whatever that configuration returns. The whole response body is parsed as a single
        // MPersonComplete.
        String json = requestGet(Configuration.getPersonShow(mContext), param);
        return JSONUtil.parseJSON(json, MPersonComplete.class);
    }

    @Override
    public MPersonCommon findCommon(String personID, String communityID) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("personID", personID);
        param.put("communityID", communityID);

        String json = this.requestGet(Configuration.getPersonCommon(mContext), param);
        return JSONUtil.parseJSON(json, MPersonCommon.class);
    }

    @Override
    public MPersonBasic findBasic(String personID) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        param.put("personID", personID);

        String json = this.requestGet(Configuration.getPersonBasic(mContext), param);
        return JSONUtil.parseJSON(json, MPersonBasic.class);
    }

    @Override
    public MPersonCard current(String token) throws AppException {
        Map<String, String> param = new HashMap<String, String>();
        // The token is supplied by the caller and sent as the access_token parameter. This call
        // adds no person or community id.
        param.put("access_token", token);

        String json = this.requestGet(Configuration.getPersonCurrent(mContext), param);
        return JSONUtil.parseJSON(json, MPersonCard.class);
    }

    @Override
    public MPageObject<MContactPerson> list(Integer page, Integer count, String orgID, String communityID) throws AppException {
        // The map is typed Map<String, Object> because page and count are Integers. The
        // String-only maps above could not hold them.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("page", page);
        param.put("count", count);
        param.put("orgID", orgID);
        param.put("communityID", communityID);

        String json = this.requestGet(Configuration.getPersonList(mContext), param);
        // The anonymous TypeToken subclass keeps the full generic type
        // MPageObject<MContactPerson>, which a class literal cannot express. Gson can then build
        // the contained items as MContactPerson rather than untyped maps.
        Type typeToken = new TypeToken<MPageObject<MContactPerson>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public List<MPersonAccount> accounts() throws AppException {
        // No parameters are added. The request goes out with an empty map and relies on the
        // endpoint alone.
        Map<String, Object> param = new HashMap<String, Object>();

        String json = this.requestGet(Configuration.getPersonAccount(mContext), param);
        // The response is expected to be a top-level JSON array, which is parsed into a List of
        // MPersonAccount.
        Type typeToken = new TypeToken<List<MPersonAccount>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public MContactPerson findContactPerson(String personID, String communityID) throws AppException {
        return null;
    }

    @Override
    public MPageObject<MContactPerson> search(String communityID, String term, Integer page, Integer count) throws AppException {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("term", term);
        param.put("page", page);
        param.put("count", count);
        // A HashMap has no ordering, so the order of the put calls above has no bearing on the
        // request.
        String json = this.requestGet(Configuration.getSearchPerson(mContext), param);
        Type typeToken = new TypeToken<MPageObject<MContactPerson>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public MReturnData<Object> addToBlackList(String communityID, String toPersonID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("toPersonID", toPersonID);

        // Sent with requestPost because it changes blacklist state. The reply is parsed into
        // MReturnData<Object>, leaving the payload type open.
        String json = this.requestPost(Configuration.addToBlackList(mContext), param);
        Type typeToken = new TypeToken<MReturnData<Object>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public MReturnData<Integer> checkInBlackList(String communityID, String toPersonID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("toPersonID", toPersonID);

        // Reads blacklist membership with GET. The answer comes back as an Integer inside
        // MReturnData, not a Boolean.
        String json = this.requestGet(Configuration.checkBlackList(mContext), param);
        Type typeToken = new TypeToken<MReturnData<Integer>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public void deleteInBlack(String communityID, String toPersonID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("toPersonID", toPersonID);

        // The string returned by requestPost is discarded, so the caller receives nothing from the
        // server's reply.
        this.requestPost(Configuration.deleteInBlackList(mContext), param);
    }

    @Override
    public MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("page", page);
        param.put("count", count);
        param.put("communityID", communityID);

        String json = this.requestGet(Configuration.listBlackList(mContext), param);
        Type typeToken = new TypeToken<MPageObject<MContactPerson>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public MReturnData<Integer> addFriend(String communityID, String toPersonID, String applayContent) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("toPersonID", toPersonID);
        // The parameter is sent under the key "applayContent" exactly as written. Changing the
        // spelling changes the parameter the server receives.
        param.put("applayContent", applayContent);

        String json = this.requestPost(Configuration.addFriend(mContext), param);
        Type typeToken = new TypeToken<MReturnData<Integer>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public void deleteFriend(String communityID, String toPersonID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        param.put("toPersonID", toPersonID);

        // As in deleteInBlack, the POST response is not read.
        this.requestPost(Configuration.deleteFriend(mContext), param);

    }

    @Override
    public MReturnData<String> dealApplyFriend(String inviteNotificationID, String communityID, String dealResult) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("communityID", communityID);
        // inviteNotificationID names the friend application being answered, and dealResult is sent
        // as the caller's string unchanged.
        param.put("inviteNotificationID", inviteNotificationID);
        param.put("dealResult", dealResult);

        String json = this.requestPost(Configuration.dealApplyFriend(mContext), param);
        Type typeToken = new TypeToken<MReturnData<String>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count, String communityID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("page", page);
        param.put("count", count);
        param.put("communityID", communityID);

        String json = this.requestGet(Configuration.getAllPersonInCommunity(mContext), param);
        // Unlike list, search and listBlack, this page holds MPersonPlatform items, so the
        // TypeToken uses that element type.
        Type typeToken = new TypeToken<MPageObject<MPersonPlatform>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }

    @Override
    public MReturnData<Boolean> getIMChatCheck(String toPersonID, String communityID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("toPersonID", toPersonID);
        param.put("communityID", communityID);

        String json = this.requestGet(Configuration.getIMChatCheck(mContext), param);

        // The Boolean inside MReturnData carries the check result. The caller must unwrap it from
        // the returned object.
        Type typeToken = new TypeToken<MReturnData<Boolean>>() {
        }.getType();
        return JSONUtil.parseJSON(json, typeToken);
    }
}
