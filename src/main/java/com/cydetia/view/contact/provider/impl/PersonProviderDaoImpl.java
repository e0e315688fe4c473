/*
 * Looks up one contact person in the local table cydetia_address by matching three columns: the id
 * returned by DJCacheUtil.readPersonID(), the community id and the person id. The first matching
 * row comes back from BaseDBProvider.query as a column-to-value map, and JSONUtil maps it onto an
 * MContactPerson. The lookup reads only this table, so the result depends on what has already been
 * written there.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseDBProvider;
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
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地数据 Dao 实现
 */
public class PersonProviderDaoImpl extends BaseDBProvider implements PersonProvider {

    /**
     * Local table holding cached contact rows, read by findContactPerson.
     */
    private final static String TABLE = "cydetia_address";

    /**
     * Matched against DJCacheUtil.readPersonID() rather than a caller argument, so rows are scoped
     * to whatever person id that cache holds when the query runs.
     */
    private final static String COLUMN_UID = "uid";
    private final static String COLUMN_CID = "communityID";
    /**
     * Holds the contact's own person id, matched against the personID argument.
     */
    private final static String COLUMN_PID = "pID";

    public PersonProviderDaoImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public MPersonComplete find(String personID, String communityID) throws AppException {
        return null;
    }

    @Override
    public MPersonCommon findCommon(String personID, String communityID) throws AppException {
        return null;
    }

    @Override
    public MPersonBasic findBasic(String personID) throws AppException {
        return null;
    }

    @Override
    public MPersonCard current(String token) throws AppException {
        return null;
    }

    @Override
    public MContactPerson findContactPerson(String personID, String communityID) throws AppException {
        // The column names are paired with whereValues by position: uid goes with readPersonID(),
        // communityID with communityID, and pID with personID. Reordering or adding a column here
        // without the matching change on the values array pairs a value with the wrong column.
        List<String> whereColumns = new ArrayList<>();
        whereColumns.add(COLUMN_UID);
        whereColumns.add(COLUMN_CID);
        whereColumns.add(COLUMN_PID);

        // The signed-in id is read from DJCacheUtil on every call, so the value used is whatever
        // that cache holds at query time.
        String[] whereValues = {DJCacheUtil.readPersonID(), communityID, personID};
        List<Map<String, Object>> list = super.query(TABLE, whereColumns, whereValues, null, null);

        MContactPerson data = null;
        // If query returns null or no rows, data stays null and null is returned. If several rows
        // match, only the first is used and the rest are ignored.
        if (list != null && list.size() > 0) {
            // The row's column-to-value map becomes the bean, so the fields filled are the ones
            // whose keys line up with MContactPerson.
            data = JSONUtil.mapToBean(list.get(0), MContactPerson.class);
        }

        return data;
    }

    @Override
    public MPageObject<MContactPerson> list(Integer page, Integer count, String orgID, String communityID) throws AppException {
        return null;
    }

    @Override
    public List<MPersonAccount> accounts() throws AppException {
        return null;
    }

    @Override
    public MPageObject<MContactPerson> search(String communityID, String term, Integer page, Integer count) throws AppException {
        return null;
    }

    @Override
    public MReturnData<Object> addToBlackList(String communityID, String toPersonID) {
        return null;
    }

    @Override
    public MReturnData<Integer> checkInBlackList(String communityID, String toPersonID) {
        return null;
    }

    @Override
    public void deleteInBlack(String communityID, String toPersonID) {

    }

    @Override
    public MPageObject<MContactPerson> listBlack(Integer page, Integer count, String communityID) {
        return null;
    }

    @Override
    public MReturnData<Integer> addFriend(String communityID, String toPersonID, String applayContent) {
        return null;
    }

    @Override
    public void deleteFriend(String communityID, String toPersonID) {

    }

    @Override
    public MReturnData<String> dealApplyFriend(String inviteNotificationID, String communityID, String dealResult) {
        return null;
    }

    @Override
    public MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count, String communityID) {
        return null;
    }

    @Override
    public MReturnData<Boolean> getIMChatCheck(String toPersonID, String communityID) {
        return null;
    }
}
