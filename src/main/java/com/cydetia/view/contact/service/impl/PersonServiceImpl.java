/*
 * Exposes person and contact operations as calls that return nothing: profile lookups, lists and
 * search, blacklist and friend requests, and a chat check. Each method wraps one provider call in
 * a new MAsyncTask, built with the caller's callback and started with execute(). Every call except
 * findContactPerson goes through ProviderFactory.getPersonProvider(mContext); findContactPerson
 * uses the local person provider instead. current also reads a token from DJCacheUtil. No state is
 * kept between calls beyond mContext, so the methods can be called in any order.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.util.List;

/**
 * Adds no fields; the constructor's Context goes straight to BaseService.
 */
public class PersonServiceImpl extends BaseService implements PersonService {

    public PersonServiceImpl(Context context) {
        super(context);
    }

    /**
     * Produces the MPersonComplete form of a person as the task result. findCommon and findBasic
     * below fetch the other profile shapes the same way.
     */
    @Override
    public void find(final String personID, final String communityID,
            final DataCallbackHandler<Void, Void, MPersonComplete> callback) {

        new MAsyncTask<Void, Void, MPersonComplete>(callback) {

            @Override
            protected MPersonComplete doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).find(personID, communityID);
            }
        }.execute();
    }

    @Override
    public void findCommon(final String personID, final String communityID,
            final DataCallbackHandler<Void, Void, MPersonCommon> callback) {
        new MAsyncTask<Void, Void, MPersonCommon>(callback) {

            @Override
            protected MPersonCommon doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).findCommon(personID, communityID);
            }

        }.execute();
    }

    /**
     * Unlike find and findCommon, this takes no communityID, so only personID reaches the
     * provider.
     */
    @Override
    public void findBasic(final String personID,
            final DataCallbackHandler<Void, Void, MPersonBasic> callback) {
        new MAsyncTask<Void, Void, MPersonBasic>(callback) {

            @Override
            protected MPersonBasic doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).findBasic(personID);
            }

        }.execute();
    }

    /**
     * Takes no person id; the provider is asked for the card that matches the token read from
     * DJCacheUtil.
     */
    @Override
    public void current(final DataCallbackHandler<Void, Void, MPersonCard> callback)
            throws AppException {
        new MAsyncTask<Void, Void, MPersonCard>(callback) {

            @Override
            protected MPersonCard doBackground(Void... params) {
                // The token is read inside doBackground, not when current() is called, so it
                // reflects the cache at the moment the task body runs.
                return ProviderFactory.getPersonProvider(mContext).current(DJCacheUtil.readToken());
            }

        }.execute();
    }

    /**
     * Passes pageNo, pageSize, orgID and communityID to the provider in that order. The boxed
     * Integers are forwarded as they are, nulls included.
     */
    @Override
    public void list(final Integer pageNo, final Integer pageSize, final String orgID,
            final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(callback) {

            @Override
            protected MPageObject<MContactPerson> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).list(pageNo, pageSize, orgID,
                        communityID);
            }

        }.execute();
    }

    /**
     * This goes to getLocalPersonProvider rather than getPersonProvider, so for the same personID
     * its data source can differ from that of find.
     */
    @Override
    public void findContactPerson(final String personID, final String communityID,
            final DataCallbackHandler<Void, Void, MContactPerson> callback) {

        new MAsyncTask<Void, Void, MContactPerson>(callback) {

            @Override
            protected MContactPerson doBackground(final Void... voids) {
                return ProviderFactory.getLocalPersonProvider(mContext).findContactPerson(personID,
                        communityID);
            }

        }.execute();
    }

    /**
     * Needs no arguments. The list from the provider's accounts() is the task result and reaches
     * the caller only through the callback.
     */
    @Override
    public void findAccounts(final DataCallbackHandler<Void, Void, List<MPersonAccount>> callback) {

        new MAsyncTask<Void, Void, List<MPersonAccount>>(callback) {

            @Override
            protected List<MPersonAccount> doBackground(Void... voids) {
                return ProviderFactory.getPersonProvider(mContext).accounts();
            }
        }.execute();
    }

    /**
     * The argument order here is communityID, term, pageNo, pageSize, whereas searchGroup in the
     * group service puts paging first. The provider receives them in this same order.
     */
    @Override
    public void search(final String communityID, final String term, final Integer pageNo,
            final Integer pageSize,
            final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(callback) {
            @Override
            protected MPageObject<MContactPerson> doBackground(Void... voids) {
                return ProviderFactory.getPersonProvider(mContext).search(communityID, term, pageNo, pageSize);
            }
        }.execute();
    }

    /**
     * Keeps the provider's MReturnData as the result, whereas deleteInBlack discards the outcome
     * of its provider call.
     */
    @Override
    public void addToBlackList(final String communityID, final String toPersonID,
            final DataCallbackHandler<Void, Void, MReturnData<Object>> callback) {
        new MAsyncTask<Void, Void, MReturnData<Object>>(callback) {

            @Override
            protected MReturnData<Object> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).addToBlackList(communityID, toPersonID);
            }

        }.execute();
    }

    /**
     * The Integer inside the MReturnData comes straight from the provider; no meaning is given to
     * it here.
     */
    @Override
    public void checkInBlackList(final String communityID, final String toPersonID,
            final DataCallbackHandler<Void, Void, MReturnData<Integer>> callback) {
        new MAsyncTask<Void, Void, MReturnData<Integer>>(callback) {

            @Override
            protected MReturnData<Integer> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).checkInBlackList(communityID,
                        toPersonID);
            }

        }.execute();
    }

    /**
     * The result type is Void, so doBackground returns null after the provider call and the
     * callback receives no outcome data.
     */
    @Override
    public void deleteInBlack(final String communityID, final String toPersonID,
            final DataCallbackHandler<Void, Void, Void> callback) {
        new MAsyncTask<Void, Void, Void>(callback) {

            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getPersonProvider(mContext).deleteInBlack(communityID, toPersonID);

                return null;
            }

        }.execute();
    }

    /**
     * Paged like list, with pageNo and pageSize first and communityID last.
     */
    @Override
    public void listBlack(final Integer pageNo, final Integer pageSize,
            final String communityID,
            final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(callback) {

            @Override
            protected MPageObject<MContactPerson> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).listBlack(pageNo, pageSize,
                        communityID);
            }

        }.execute();
    }

    /**
     * applayContent goes to the provider as the third argument exactly as given, with no length or
     * empty check here.
     */
    @Override
    public void addFriend(final String communityID, final String toPersonID, final String applayContent,
            final DataCallbackHandler<Void, Void, MReturnData<Integer>> callback) {
        new MAsyncTask<Void, Void, MReturnData<Integer>>(callback) {

            @Override
            protected MReturnData<Integer> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).addFriend(communityID, toPersonID,
                        applayContent);
            }

        }.execute();
    }

    /**
     * As in deleteInBlack, nothing from the provider call is kept, and the task yields null.
     */
    @Override
    public void deleteFriend(final String communityID, final String toPersonID,
            final DataCallbackHandler<Void, Void, Void> callback) {
        new MAsyncTask<Void, Void, Void>(callback) {

            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getPersonProvider(mContext).deleteFriend(communityID, toPersonID);
                return null;
            }

        }.execute();
    }

    /**
     * inviteNotificationID comes first and dealResult last, while the blacklist and friend methods
     * put communityID first. The provider gets them in this same order.
     */
    @Override
    public void dealApplyFriend(final String inviteNotificationID, final String communityID,
            final String dealResult, final DataCallbackHandler<Void, Void, MReturnData<String>> callback) {
        new MAsyncTask<Void, Void, MReturnData<String>>(callback) {

            @Override
            protected MReturnData<String> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).dealApplyFriend(inviteNotificationID, communityID, dealResult);
            }

        }.execute();
    }

    /**
     * callback is not declared final because it is only passed to the MAsyncTask constructor and
     * never read inside doBackground. pageNo, pageSize and communityID are captured by the
     * anonymous body and so are final.
     */
    @Override
    public void getAllPersonInCommunity(final Integer pageNo, final Integer pageSize, final String communityID,
                                        DataCallbackHandler<Void, Void, MPageObject<MPersonPlatform>> callback) {
        new MAsyncTask<Void, Void, MPageObject<MPersonPlatform>>(callback) {

            @Override
            protected MPageObject<MPersonPlatform> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).getAllPersonInCommunity(pageNo, pageSize,
                        communityID);
            }

        }.execute();
    }

    /**
     * toPersonID comes before communityID here, the reverse of the blacklist and friend methods.
     * The Boolean comes back from the provider wrapped in MReturnData.
     */
    @Override
    public void getIMChatCheck(final String toPersonID, final String communityID,
                               DataCallbackHandler<Void, Void, MReturnData<Boolean>> callback) {
        new MAsyncTask<Void, Void, MReturnData<Boolean>>(callback) {

            @Override
            protected MReturnData<Boolean> doBackground(Void... params) {
                return ProviderFactory.getPersonProvider(mContext).getIMChatCheck(toPersonID,
                        communityID);
            }

        }.execute();
    }
}
