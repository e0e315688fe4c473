package com.cydetia.view.contact.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;

import java.util.List;

/**
 * 用户信息 Service 接口
 */
public interface PersonService {

    /**
     * 用户完整信息
     *
     * @param personID    用户 id
     * @param communityID 会话 id
     * @param handler     处理结果的回调
     */
    void find(final String personID, final String communityID, final DataCallbackHandler<Void, Void, MPersonComplete> handler);

    /**
     * 用户基本信息
     *
     * @param personID 用户 id
     * @param handler  处理结果的回调
     */
    void findBasic(final String personID, final DataCallbackHandler<Void, Void, MPersonBasic> handler);

    /**
     * 用户常用信息
     *
     * @param personID    用户 id
     * @param communityID 会话id
     * @param handler     处理结果的回调
     */
    void findCommon(final String personID, final String communityID, final DataCallbackHandler<Void, Void, MPersonCommon> handler);

    /**
     * 查询登录用户的账号
     *
     * @param handler 处理结果的回调
     */
    void findAccounts(final DataCallbackHandler<Void, Void, List<MPersonAccount>> handler);

    /**
     * 获取当前登录用户信息
     *
     * @param handler 处理结果的回调
     */
    void current(final DataCallbackHandler<Void, Void, MPersonCard> handler) throws AppException;

    /**
     * 查询联系人
     *
     * @param personID    用户 id
     * @param communityID 会话 id
     * @param handler     处理结果的回调
     */
    void findContactPerson(final String personID, final String communityID, final DataCallbackHandler<Void, Void, MContactPerson> handler);

    /**
     * 得到全部用户
     *
     * @param page        页码
     * @param count       每页大小
     * @param orgID       组织 id
     * @param communityID 会话 id
     * @param handler     处理结果的回调
     */
    void list(final Integer page, final Integer count, final String orgID,
              final String communityID, final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler);

    /**
     * 搜索用户
     *
     * @param communityID 会话 id
     * @param term        关键字
     * @param page        页码
     * @param count       每页大小
     * @param handler     处理结果的回调
     */
    void search(final String communityID, final String term, final Integer page, final Integer count, final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler);

    /**
     * 添加到黑名单
     *
     * @param communityID 会话 id
     * @param toPersonID  被加用户 id
     * @param handler     处理结果的回调
     */
    void addToBlackList(final String communityID, final String toPersonID, final DataCallbackHandler<Void, Void, MReturnData<Object>> handler) throws AppException;

    /**
     * 查询用户是否在黑名单
     */
    void checkInBlackList(final String communityID, final String toPersonID, final DataCallbackHandler<Void, Void, MReturnData<Integer>> handler) throws AppException;

    /**
     * 从黑名单删除
     */
    void deleteInBlack(final String communityID, final String toPersonID, final DataCallbackHandler<Void, Void, Void> handler) throws AppException;

    /**
     * 查询所有黑名单列表
     */
    void listBlack(final Integer page, final Integer count, final String communityID, final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler) throws AppException;

    /**
     * 申请增加好友
     */
    void addFriend(final String communityID, final String toPersonID, final String applyContent, final DataCallbackHandler<Void, Void, MReturnData<Integer>> handler) throws AppException;

    /**
     * 删除好友
     */
    void deleteFriend(final String communityID, final String toPersonID, final DataCallbackHandler<Void, Void, Void> handler) throws AppException;

    /**
     * 处理好友申请
     */
    void dealApplyFriend(final String inviteNotificationID, final String communityID, final String dealResult, final DataCallbackHandler<Void, Void, MReturnData<String>> handler) throws AppException;

    /**
     * 获取用户当前平台所有用户信息
     */
    void getAllPersonInCommunity(final Integer page, final Integer count, final String communityID, final DataCallbackHandler<Void, Void, MPageObject<MPersonPlatform>> handler) throws AppException;

    /**
     * 检查能否进行即时通讯
     */
    void getIMChatCheck(final String toPersonID, final String communityID, final DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler) throws AppException;
}
