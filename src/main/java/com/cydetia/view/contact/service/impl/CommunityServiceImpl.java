/*
 * Community and contact operations for the app. Each interface operation builds an MAsyncTask
 * around the caller's DataCallbackHandler and does its work in doBackground, mostly through the
 * community HTTP provider. Contact and community-list loads reconcile server data with local rows
 * from AddressDao and CommunityDao. When a logo changes they delete the cached avatar or QR code,
 * and for contacts they may also refresh the RongIM user info cache, before new rows are written.
 * State shared across calls lives in DJCacheUtil: the current person ID, the current community ID,
 * a contact update timestamp, "personName" and a per-person useTemplate flag.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.impl.AddressDao;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every overridden method returns as soon as its task is started, and the result reaches the
 * handler later. compareOldAndNew and the three-argument getCommunityMsg run synchronously on the
 * calling thread.
 */
public class CommunityServiceImpl extends BaseService implements CommunityService {

	public CommunityServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getAllUsers(final String communityID, final String orgID, DataCallbackHandler<Void, String, List<MContactPerson>> handler) {

		new MAsyncTask<Void, String, List<MContactPerson>>(handler) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {
				// Page numbers start at 1. totalNumber comes from the first successful page and is
				// updated on every later page.
				int page = 1;
				int count = Constants.LARGE_PAGE_SIZE;
				long totalNumber = 0;

				CommunityProvider provider = ProviderFactory.getCommunityHttpProvider(mContext);

				MPageObject<MContactPerson> mPageObject;
				List<MContactPerson> newList = new ArrayList<MContactPerson>();

				String userID = DJCacheUtil.readPersonID();

				do {
					mPageObject = provider.getAllContact(communityID, page, count, orgID);
					if (mPageObject != null && mPageObject.getContent() != null) {
						totalNumber = mPageObject.getTotalNumber();
						newList.addAll(mPageObject.getContent());

						// Progress text is "loaded/total", for example "50/120" after the first
						// page of 50 out of 120.
						publishProgress(newList.size() + "/" + totalNumber);
					} else {
						// A null page or null content aborts the whole sync. Pages already fetched
						// are discarded and the local store is left untouched.
						return null;
					}

				} while (page++ * count < totalNumber);

				AddressDao addressDao = new AddressDao(mContext);

				// newList is never null here. The size check only skips the avatar comparison when
				// the server returned no contacts, yet insertToPerson below is still called with
				// the empty list.
				if (newList != null && newList.size() != 0) {
					List<MContactPerson> oldList = addressDao.findAllPersonByUid(userID, communityID);
					compareOldAndNew(oldList, newList);
				}

				addressDao.insertToPerson(userID, communityID, newList);

				return newList;
			}

		}.execute();
	}

	@Override
	public void getUserFromLocalElseNet(String communityID, String orgID, DataCallbackHandler<Void, String, List<MContactPerson>> handler) {

		new MAsyncTask<Void, String, List<MContactPerson>>(handler) {

			@Override
			protected List<MContactPerson> doBackground(Void... params) {

				int page = 1;
				int count = Constants.LARGE_PAGE_SIZE;
				long totalNumber = 0;

				String userID = DJCacheUtil.readPersonID();

				AddressDao addressDao = new AddressDao(mContext);

				// The local contacts are read first, so a cached list can be shown before any
				// network request.
				List<MContactPerson> oldList = addressDao.findAllPersonByUid(userID, communityID);

				if (oldList != null && oldList.size() > 0) {
					// The cached list is passed out through post before the freshness check, so
					// the caller has data even when the method later returns null.
					post(oldList);

					// The key combines the person ID, the community ID read from DJCacheUtil (not
					// the communityID argument) and "ContactUpdateTime". It matches the key
					// written after a successful sync.
					String lastUpdateTime = DJCacheUtil.read(userID + DJCacheUtil.readCommunityID() + "ContactUpdateTime", "");
					// When the refresh interval has not passed, the network is skipped entirely.
					// Returning null is fine here because the cached list was already posted.
					if (!TimeUtil.useNetRequest(lastUpdateTime, Constants.CONTACT_REFRESH_TIME)) {
						Logger.E(getClass().getSimpleName(), "通讯录不需要更新");
						return null;
					}

					Logger.E(getClass().getSimpleName(), "通讯录需要更新");
				}

				CommunityProvider provider = ProviderFactory.getCommunityHttpProvider(mContext);

				MPageObject<MContactPerson> mPageObject;
				List<MContactPerson> newList = new ArrayList<MContactPerson>();
				// Unlike getAllUsers, a failed page here breaks out of the loop so the result can
				// depend on whether a cache existed.
				boolean fetchFailed = false;

				do {
					mPageObject = provider.getAllContact(communityID, page, count, orgID);
					if (mPageObject != null && mPageObject.getContent() != null) {
						totalNumber = mPageObject.getTotalNumber();
						newList.addAll(mPageObject.getContent());

						publishProgress(newList.size() + "/" + totalNumber);
					} else {
						fetchFailed = true;
						break;
					}

				} while (page++ * count < totalNumber);

				if (fetchFailed) {
					// On failure nothing is saved and the timestamp is not updated, so the next
					// call tries again. With a cache the result is null, because the cache was
					// already posted. Without one, the pages fetched so far are returned, possibly
					// an empty list.
					return (oldList != null && oldList.size() != 0) ? null : newList;
				}

				// compareOldAndNew does nothing when oldList is null, so a first sync goes
				// straight to insertion.
				compareOldAndNew(oldList, newList);
				addressDao.insertToPerson(userID, communityID, newList);

				// The timestamp is written only after a complete fetch and insert.
				// TimeUtil.useNetRequest compares against it on the next call.
				DJCacheUtil.keep(DJCacheUtil.readPersonID() + DJCacheUtil.readCommunityID() + "ContactUpdateTime",
								DateUtil.getDateYMDHMS(new Date()));

				// The fresh list is returned only when no cache was posted earlier. Otherwise it
				// is stored locally but not delivered here.
				if (oldList != null && oldList.size() != 0) {
					return null;
				} else {
					return newList;
				}
			}

		}.execute();
	}

	/**
	 * Does nothing unless both lists are non-null. Each new contact is matched to an old one by
	 * pID in a nested loop, which takes new size times old size comparisons. If the current user
	 * appears in newList, their name is saved under "personName".
	 */
	public void compareOldAndNew(List<MContactPerson> oldList, List<MContactPerson> newList) {
		if (oldList != null && newList != null) {
			for (MContactPerson newMContactPerson : newList) {
				if (newMContactPerson.getpID().equals(DJCacheUtil.readPersonID())) {
					DJCacheUtil.keep("personName", newMContactPerson.getpName());
				}
				for (MContactPerson oldMContactPerson : oldList) {
					if (newMContactPerson.getpID().equals(oldMContactPerson.getpID())) {
						// Only a non-null old logo that differs triggers cleanup. A contact whose
						// logo goes from null to set is ignored, while one whose logo goes from
						// set to null is cleaned up.
						if (oldMContactPerson.getLogo() != null && !oldMContactPerson.getLogo().equals(newMContactPerson.getLogo())) {
							// 头像改变以后，删掉缓存中旧的头像
							AvatarUtil.deleteUserAvatar(mContext, oldMContactPerson.getpID());

							// The IM cache is refreshed only when the im_switch setting is
							// supported. It receives the new name and an avatar URL built from the
							// pID with "1".
							if (Configuration.isSupport(mContext, R.string.im_switch)) {
								// 用户信息改变以后，要刷新自己维护的用户信息缓存
								UserInfo userInfo = new UserInfo(IMUserUtil.convertPIDToIMUserID(newMContactPerson.getpID()), newMContactPerson.getpName(),
												Uri.parse(UrlUtil.getPersonAvatarUrl(oldMContactPerson.getpID(), "1")));
								RongIM.getInstance().refreshUserInfoCache(userInfo);
							}
						}
						// Stops at the first old entry with the same pID, whether or not the logo
						// changed, so later duplicates in oldList are never examined.
						break;
					}
				}
			}
		}
	}

	@Override
	public void getCommunityMsg(final String userID, final String curCommunityID, DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler) {
		// Gives two results per call: unread counts for locally cached communities are posted
		// first, then the list rebuilt from the server's myCommunity response is returned.
		new MAsyncTask<Void, Void, List<KeyValue<MCommunity, Integer>>>(handler) {

			@Override
			protected List<KeyValue<MCommunity, Integer>> doBackground(Void... params) {
				CommunityDao communityDao = new CommunityDao(mContext);
				List<MCommunity> communityList = communityDao.findCommunityByUid(userID);
				// These stay null when no communities are cached, which makes
				// deleteCommunityAvatar skip its comparison.
				HashMap<String, Integer> allNotification = null;
				List<KeyValue<MCommunity, Integer>> communityMsgList = null;

				NotificationDao notificationDao = new NotificationDao(mContext);
				if (communityList != null) {
					allNotification = notificationDao.findAllNotificationUnReadByUid(userID, communityList);

					communityMsgList = getCommunityMsg(curCommunityID, communityList, allNotification);

					post(communityMsgList);
				}

				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// The remaining steps run only if the config and its community list are non-null.
				// Otherwise the task returns null after any cached list was posted.
				MCommunityConfig communityConfig = communityProvider.myCommunity();

				List<KeyValue<MCommunity, Integer>> newCommunityMsgList = null;

				if (communityConfig != null && communityConfig.getcList() != null) {

					// The useTemplate flag is stored under a key built from the person ID and
					// "useTemplate".
					DJCacheUtil.keepBoolean(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "useTemplate"),
									communityConfig.isUseTemplate());

					communityDao.insertToCommunity(userID, communityConfig.getcList());
					// Unread counts are looked up again against the server's list, so communities
					// missing from the local cache also get counts.
					allNotification = notificationDao.findAllNotificationUnReadByUid(userID, communityConfig.getcList());
					newCommunityMsgList = getCommunityMsg(curCommunityID, communityConfig.getcList(), allNotification);

					deleteCommunityAvatar(communityMsgList, newCommunityMsgList);
				}

				return newCommunityMsgList;
			}

		}.execute();
	}

	/**
	 * For each new community, finds the old entry with the same cID. If the new logo is non-blank
	 * and differs, it deletes both the cached avatar and the QR code for that cID. Example: old c1
	 * with logo "a" and new c1 with logo "b" clears c1's files, while a blank new logo leaves
	 * them. Either list being null or empty skips all work.
	 */
	private void deleteCommunityAvatar(List<KeyValue<MCommunity, Integer>> oldCommunityMsgList, List<KeyValue<MCommunity, Integer>> newCommunityMsgList) {
		try {
			if (oldCommunityMsgList != null && oldCommunityMsgList.size() != 0 && newCommunityMsgList != null && newCommunityMsgList.size() != 0) {
				KeyValue<MCommunity, Integer> keyv;
				MCommunity newC;
				for (int i = 0; i < newCommunityMsgList.size(); i++) {
					keyv = newCommunityMsgList.get(i);

					newC = keyv.key;
					MCommunity oldC;
					for (int j = 0; j < oldCommunityMsgList.size(); j++) {
						oldC = oldCommunityMsgList.get(j).key;

						if (StringUtil.isNotBlank(newC.getLogo()) && newC.getcID().equals(oldC.getcID()) && !newC.getLogo().equals(oldC.getLogo())) {
							// 删掉缓存中旧的头像
							AvatarUtil.deleteCommunityAvatar(mContext, oldC.getcID());
							AvatarUtil.deleteCommunityQrCode(mContext, oldC.getcID());
							// The inner loop stops only after a deletion. When logos match it
							// keeps scanning the rest of the old list.
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null cID or a null key, is only printed, so list loading
			// continues without the cleanup.
			e.printStackTrace();
		}
	}

	/**
	 * Pairs each community with its unread count, keeping the order of communityList, which must
	 * not be null. A missing entry counts as 0. The count stored under "20000" is added only to
	 * the community whose ID equals curCommunityID. Example: counts {c1:3, "20000":2} with current
	 * community c1 give c1 the value 5 and an absent c2 the value 0.
	 */
	public List<KeyValue<MCommunity, Integer>> getCommunityMsg(String curCommunityID, List<MCommunity> communityList, HashMap<String, Integer> allNotification) {
		List<KeyValue<MCommunity, Integer>> mCommunityMsgList = new ArrayList<KeyValue<MCommunity, Integer>>();
		MCommunity community;
		KeyValue<MCommunity, Integer> keyValue;
		Integer count;
		Integer commonGroupCount = null;

		if (allNotification != null) {
			commonGroupCount = allNotification.get("20000");
		}

		for (int i = 0; i < communityList.size(); i++) {
			community = communityList.get(i);
			keyValue = new KeyValue<MCommunity, Integer>();

			if (allNotification == null) {
				count = null;
			} else {
				count = allNotification.get(community.getcID());
			}

			keyValue.key = community;

			// A blank curCommunityID means no community receives the extra "20000" count.
			if (!StringUtil.isBlank(curCommunityID) && curCommunityID.equals(community.getcID())) {
				keyValue.value = (count == null ? 0 : count) + (commonGroupCount == null ? 0 : commonGroupCount);
			} else {
				keyValue.value = count == null ? 0 : count;
			}

			mCommunityMsgList.add(keyValue);
		}

		return mCommunityMsgList;
	}

	@Override
	public void joinCommunity(final String userID, final String communityID, final DataCallbackHandler<Void, Void, MCommunityInfo> handler) {
		new MAsyncTask<Void, Void, MCommunityInfo>(handler) {

			@Override
			protected MCommunityInfo doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				MCommunityInfo communityInfo = communityProvider.join(communityID);
				// Integer.valueOf(1).equals avoids unboxing a null failTag. The community is
				// stored locally only when failTag is 1 and its status is a non-null 0. The
				// provider's object is returned either way.
				if (communityInfo != null && Integer.valueOf(1).equals(communityInfo.getFailTag()) && communityInfo.getCommunity() != null) {
					MCommunity community = communityInfo.getCommunity();
					if (community.getStatus() != null && community.getStatus().intValue() == 0) {
						CommunityDao communityDao = new CommunityDao(mContext);
						communityDao.insertToCommunity(userID, community);
					}
				}
				return communityInfo;
			}

		}.execute();
	}

	@Override
	public void joinCommunity(final String userID, final String communityID, final String groupID, final DataCallbackHandler<Void, Void, MCommunityInfo> handler) {
		new MAsyncTask<Void, Void, MCommunityInfo>(handler) {

			@Override
			protected MCommunityInfo doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				MCommunityInfo communityInfo = communityProvider.join(communityID, groupID);
				if (communityInfo != null && Integer.valueOf(1).equals(communityInfo.getFailTag()) && communityInfo.getCommunity() != null) {
					MCommunity community = communityInfo.getCommunity();
					if (community.getStatus() != null && community.getStatus().intValue() == 0) {
						CommunityDao communityDao = new CommunityDao(mContext);
						communityDao.insertToCommunity(userID, community);
					}
				}
				return communityInfo;
			}

		}.execute();
	}

	@Override
	public void accessCommunity(final String userID, final String communityID, final DataCallbackHandler<Void, Void, MCommunity> handler) {
		new MAsyncTask<Void, Void, MCommunity>(handler) {

			@Override
			protected MCommunity doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// The community is stored locally only when its status is a non-null 0. A null
				// result is passed to the handler unchanged.
				MCommunity communityMini = communityProvider.find(communityID);
				if (communityMini != null && communityMini.getStatus() != null && communityMini.getStatus().intValue() == 0) {
					CommunityDao communityDao = new CommunityDao(mContext);
					communityDao.insertToCommunity(userID, communityMini);
				}
				return communityMini;
			}

		}.execute();
	}

	@Override
	public void quitCommunity(final String communityID, final DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				MReturnObject mReturnObject = communityProvider.quitCommunity(communityID);
				// 删除本地缓存
				CommunityDao communityDao = new CommunityDao(mContext);
				// The local row is deleted no matter what the server returned, even when
				// mReturnObject is null. It is keyed by the person ID from DJCacheUtil rather than
				// by a caller argument.
				communityDao.deleteCommunityByID(DJCacheUtil.readPersonID(), communityID);
				return mReturnObject;
			}

		}.execute();
	}

	@Override
	public void canAddCommunity(final String communityID, final DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// Passes the provider's answer straight through without any local storage.
				return communityProvider.canAdd(communityID);
			}

		}.execute();
	}

	@Override
	public void getCommunityCategory(final Integer page, final Integer count, final DataCallbackHandler<Void, Void, List<CommunityCategoryView>> handler) {
		new MAsyncTask<Void, Void, List<CommunityCategoryView>>(handler) {

			@Override
			protected List<CommunityCategoryView> doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				MPageObject<MCommunityTag> pageObject = communityProvider.getCommunityCategoryList(page, count);
				// The raw page is turned into two-column rows before it reaches the handler.
				return buildCategoryView(pageObject);
			}

		}.execute();
	}

	/**
	 * Returns null for a null, content-less or empty page. Otherwise the row count is n/2 rounded
	 * up.
	 */
	private List<CommunityCategoryView> buildCategoryView(MPageObject<MCommunityTag> pageObject) {
		List<CommunityCategoryView> result = null;
		if (pageObject != null && pageObject.getContent() != null && pageObject.getContent().size() != 0) {
			List<MCommunityTag> list = pageObject.getContent();
			CommunityCategoryView view = null;
			result = new ArrayList<CommunityCategoryView>();
			int count;
			if (list.size() % 2 == 0) {
				count = list.size() / 2;
			} else {
				count = list.size() / 2 + 1;
			}
			for (int i = 0; i < count; i++) {
				view = new CommunityCategoryView();
				view.setLeftView(list.get(i * 2));
				// Gives the last row no right cell when the count is odd. With 5 tags: 3 rows,
				// (0,1), (2,3), and (4) alone, since 2*2+1 equals the size 5.
				if ((i * 2 + 1) != list.size()) {
					view.setRightView(list.get(i * 2 + 1));
				}
				result.add(view);
			}
		}

		return result;
	}

	@Override
	public void getSearchCommunity(final Integer page, final Integer count, final String term, final String companyID, final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// Search, outer and tag lookups return the provider's page as is, including null,
				// with no caching.
				return communityProvider.getSearchCommunityList(page, count, term, companyID);
			}

		}.execute();
	}

	@Override
	public void getOuterCommunityList(final Integer page, final Integer count, final String companyID, final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				return communityProvider.outer(page, count, companyID);
			}

		}.execute();
	}

	@Override
	public void getTagCommunityList(final Integer page, final Integer count, final String tagID, final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				return communityProvider.getTagCommunityList(page, count, tagID);
			}

		}.execute();
	}

	@Override
	public void getCommunityComplate(final String communityID, final DataCallbackHandler<Void, Void, MCommunityComplate> handler) {
		new MAsyncTask<Void, Void, MCommunityComplate>(handler) {

			@Override
			protected MCommunityComplate doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				MCommunityComplate communityComplate = communityProvider.getCommunityComplate(communityID);
				if (communityComplate != null) {
					if (communityComplate.getCommunity() != null) {
						// 如果通过网络请求拿到新的社区对象，先检查logo是否有变化
						String oldLogo = null;
						// The previously saved config supplies the old logo. A blank or missing
						// old logo never triggers deletion.
						MCommunityComplate oldCommunityComplate = ConfigManager.readConfig(mContext);
						if (oldCommunityComplate != null && oldCommunityComplate.getCommunity() != null) {
							oldLogo = oldCommunityComplate.getCommunity().getLogo();
						}
						if (StringUtil.isNotBlank(oldLogo) && !oldLogo.equals(communityComplate.getCommunity().getLogo())) {
							// logo改变以后，删掉缓存中旧的logo
							AvatarUtil.deleteCommunityAvatar(mContext, communityID);
							AvatarUtil.deleteCommunityQrCode(mContext, communityID);
						}
					}
					// The config is saved whenever a result arrives, even if it has no community
					// object.
					ConfigManager.keepConfig(mContext, communityComplate);
				}

				return communityComplate;
			}

		}.execute();

		// Runs on the calling thread right after the task starts, so it does not wait for the
		// config to be saved.
		ServiceFactory.getTopicService(mContext).receive(communityID, null);
	}

	@Override
	public void listCommunityInLocation(final String cityID, final Integer page, final Integer count, final String companyID, final String locationID,
			final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MCommunity>>(handler) {

			@Override
			protected MPageObject<MCommunity> doBackground(Void... params) {

				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// Pass-through of the provider's page for the given city, company and location.
				// Nothing is stored locally.
				return communityProvider.listCommunityInLocation(cityID, page, count, companyID, locationID);
			}

		}.execute();
	}

	@Override
	public void listLocationInCompany(final String companyID, final DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>> handler) {

		new MAsyncTask<Void, Void, List<MCommunityLocationGrade>>(handler) {

			@Override
			protected List<MCommunityLocationGrade> doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// The location grades are returned exactly as the provider gives them.
				return communityProvider.listLocationInCompany(companyID);
			}

		}.execute();
	}

	@Override
	public void listAllContacts(final int page, final int count, final String companyID, final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler) {

		new MAsyncTask<Void, Void, MPageObject<MContactPerson>>(handler) {

			@Override
			protected MPageObject<MContactPerson> doBackground(Void... params) {
				CommunityProvider communityProvider = ProviderFactory.getCommunityHttpProvider(mContext);
				// Fetches a single page chosen by the caller, unlike getAllUsers, which loops over
				// every page, and nothing is written to AddressDao.
				return communityProvider.listAllContacts(page, count, companyID);
			}

		}.execute();
	}
}
