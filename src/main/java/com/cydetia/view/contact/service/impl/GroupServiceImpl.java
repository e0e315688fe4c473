/*
 * Starts group operations without returning anything to the caller. Each public method builds a
 * fresh MAsyncTask around the caller's callback, puts a single group-provider call inside
 * doBackground and calls execute(). The provider is fetched from ProviderFactory with mContext
 * each time a task body runs. Arguments reach it only as captured final parameters, so calls share
 * no mutable state here. Where there is a result, it is the doBackground return value; operations
 * without one return null.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.ProviderFactory;

/**
 * Adds no fields of its own; the Context given to the constructor goes straight to BaseService.
 */
public class GroupServiceImpl extends BaseService implements GroupService {

    public GroupServiceImpl(Context context) {
        super(context);
    }

    /**
     * Arguments go to find in the same communityID, groupID order they arrive in. The MGroup found
     * is the task's result, and the caller can only get it through the callback handed to the
     * task.
     */
    @Override
    public void getGroup(final String communityID, final String groupID,
            final DataCallbackHandler<Void, String, MGroup> callback) {

        new MAsyncTask<Void, String, MGroup>(callback) {

            @Override
            protected MGroup doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).find(communityID, groupID);
            }

        }.execute();
    }

    /**
     * The task's result type is Void, so anything the provider's joinGroup gives back is dropped
     * and doBackground ends with null. The caller only learns of completion through the callback.
     */
    @Override
    public void joinGroup(final String communityID, final String groupID, final String groupType,
            final DataCallbackHandler<Void, Void, Void> callback) {

        new MAsyncTask<Void, Void, Void>(callback) {

            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getGroupProvider(mContext).joinGroup(communityID, groupID, groupType);

                return null;
            }

        }.execute();
    }

    /**
     * Mirrors joinGroup, with the same three arguments in the same order; only the provider method
     * differs.
     */
    @Override
    public void quitGroup(final String communityID, final String groupID, final String groupType,
            final DataCallbackHandler<Void, Void, Void> callback) {

        new MAsyncTask<Void, Void, Void>(callback) {

            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getGroupProvider(mContext).quitGroup(communityID, groupID, groupType);

                return null;
            }

        }.execute();
    }

    /**
     * Unlike joinGroup, this keeps the provider's MReturnObject as the task result instead of
     * discarding it.
     */
    @Override
    public void checkGroup(final String communityID, final String groupID,
            final DataCallbackHandler<Void, Void, MReturnObject> callback) {
        new MAsyncTask<Void, Void, MReturnObject>(callback) {

            @Override
            protected MReturnObject doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).checkGroup(communityID, groupID);
            }

        }.execute();
    }

    /**
     * This overload takes groupID before communityID, the reverse of getGroup, and forwards them
     * in that order. It differs from the paged overloads only in having no Integer paging
     * arguments and in producing an MGroup rather than a page.
     */
    @Override
    public void getUserGroups(final String groupID, final String communityID,
            final DataCallbackHandler<Void, Void, MGroup> callback) {
        new MAsyncTask<Void, Void, MGroup>(callback) {

            @Override
            protected MGroup doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).getUserGroups(groupID,
                        communityID);
            }

        }.execute();
    }

    /**
     * pageNo and pageSize are boxed Integers passed through unchanged, so null or out-of-range
     * values are left for the provider.
     */
    @Override
    public void getGroupMembers(final Integer pageNo, final Integer pageSize,
            final String groupID, final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MGroupPerson>>(callback) {

            @Override
            protected MPageObject<MGroupPerson> doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).getGroupMembers(pageNo, pageSize,
                        groupID, communityID);
            }

        }.execute();
    }

    /**
     * This paged overload takes three leading arguments (pageNo, pageSize, communityID). Adding
     * one more String turns a call into the personID overload at the end of the class.
     */
    @Override
    public void getUserGroups(final Integer pageNo, final Integer pageSize,
            final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MGroup>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MGroup>>(callback) {

            @Override
            protected MPageObject<MGroup> doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).getUserGroups(pageNo, pageSize,
                        communityID);
            }

        }.execute();
    }

    /**
     * term goes to the provider as given; nothing here trims it or checks for empty.
     */
    @Override
    public void searchGroup(final Integer pageNo, final Integer pageSize, final String term,
            final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MGroup>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MGroup>>(callback) {

            @Override
            protected MPageObject<MGroup> doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).searchGroup(pageNo, pageSize,
                        term, communityID);
            }

        }.execute();
    }

    /**
     * Uses the same paging and id order as getGroupMembers: pageNo, pageSize, groupID,
     * communityID.
     */
    @Override
    public void getGroupMessage(final Integer pageNo, final Integer pageSize,
            final String groupID, final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MGroupMessage>>(callback) {

            @Override
            protected MPageObject<MGroupMessage> doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).getGroupMessage(pageNo, pageSize,
                        groupID, communityID);
            }

        }.execute();
    }

    /**
     * All five strings, result and inviteNotificationID included, are forwarded in declaration
     * order. The task yields null, so the callback gets no outcome value.
     */
    @Override
    public void joinApproveGroup(final String communityID, final String groupID,
            final String personID, final String result, final String inviteNotificationID,
            final DataCallbackHandler<Void, Void, Void> callback) {
        new MAsyncTask<Void, Void, Void>(callback) {

            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getGroupProvider(mContext).joinApproveGroup(communityID, groupID,
                        personID, result, inviteNotificationID);
                return null;
            }

        }.execute();
    }

    /**
     * Same shape as joinApproveGroup; swapping the two calls only changes which provider method
     * runs.
     */
    @Override
    public void quitApproveGroup(final String communityID, final String groupID,
            final String personID, final String result, final String inviteNotificationID,
            final DataCallbackHandler<Void, Void, Void> callback) {
        new MAsyncTask<Void, Void, Void>(callback) {

            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getGroupProvider(mContext).quitApproveGroup(communityID, groupID,
                        personID, result, inviteNotificationID);
                return null;
            }

        }.execute();
    }

    /**
     * Takes no paging arguments yet produces an MPageObject, so any page sizing is left to the
     * provider.
     */
    @Override
    public void getRecommendGroups(final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MGroupAndMembers>>(callback) {

            @Override
            protected MPageObject<MGroupAndMembers> doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).getRecommendGroups(
                        communityID);
            }

        }.execute();
    }

    /**
     * In this paged overload personID sits between pageSize and communityID, and all four are
     * forwarded in that order. It differs from the three-argument overload only by this extra
     * String, so a wrong argument count silently selects the other one.
     */
    @Override
    public void getUserGroups(final Integer pageNo, final Integer pageSize,
            final String personID, final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MGroup>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MGroup>>(callback) {

            @Override
            protected MPageObject<MGroup> doBackground(Void... params) {
                return ProviderFactory.getGroupProvider(mContext).getUserGroups(pageNo, pageSize,
                        personID, communityID);
            }

        }.execute();
    }
}
