/*
 * Runs feed operations off the caller's thread and returns each result to a caller-supplied
 * callback handler. Most methods wrap one call in an MAsyncTask. Its doBackground gets a provider
 * from ProviderFactory and calls either the HTTP feed provider or a local database provider, and
 * the handler receives whatever doBackground returns. The cached home list uses two tables
 * together: feed rows hold each feed serialized as JSON, keyed by feed ID and community ID, and
 * relation rows tagged AllMessageType record which feeds the list holds and in what order.
 * updateFeed, updateFeedCommentCount and removeFeed are the exceptions and run directly on the
 * calling thread.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * feed业务实现
 * 
 */
public class FeedServiceImpl extends BaseService implements FeedService {

	/**
	 * Relation type that marks rows belonging to the home "all messages" list. The insert methods
	 * write it and listAllMessageInDB reads it back, so all three must use the same value.
	 */
	public static final String AllMessageType	= "allMessage";

	/**
	 * The context goes to BaseService; every method here obtains its providers through mContext.
	 */
	public FeedServiceImpl(Context mContext) {
		super(mContext);
	}

	/**
	 * 查询单个说说
	 * 
	 * @param feedID
	 * @param communityID
	 * @param handler
	 */
	@Override
	public void getFeed(final String feedID, final String communityID, DefaultDataCallbackHandler<Void, Void, MFeed> handler) {
		// Cache first: the stored row is used when present, and the network is queried only
		// otherwise. A feed fetched over HTTP is returned as is and not written to the local table
		// here.
		new MAsyncTask<Void, Void, MFeed>(handler) {
			@Override
			protected MFeed doBackground(Void... params) {

				MFeed feed = null;
				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
				MFeedDB feedDB = feedDBProvider.find(feedID, communityID);
				// A row that exists but has empty JSON counts as a miss. For example, a row for
				// feed "12" with an empty feedJson string falls through to the HTTP lookup.
				if (feedDB != null && !StringUtil.isEmpty(feedDB.getFeedJson())) {
					feed = JSONUtil.parseJSON(feedDB.getFeedJson(), MFeed.class);
				} else {
					FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
					feed = feedHttpProvider.find(feedID, communityID);
				}

				return feed;
			}
		}.execute();
	}

	/**
	 * 查询某一时间轴的说说
	 * 
	 * @param communityID
	 * @param page
	 * @param count
	 * @param sinceTime
	 * @param maxTime
	 * @param groupID
	 * @param attentionCategoryID
	 * @param tagID
	 * @param tagName
	 * @param handler
	 */
	@Override
	public void findTimelineFeed(final String communityID, final Integer page, final Integer count, final String sinceTime, final String maxTime,
			final String groupID, final String attentionCategoryID, final String tagID, final String tagName,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// Always goes to the network. The only local side effect is the unread bookkeeping on the
		// topic table that follows the request.
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);

				// All filter arguments reach the HTTP provider unchanged, including nulls, and no
				// local cache is consulted.
				MPageObject<MFeed> mPageObject = feedHttpProvider.findTimelineFeed(communityID, page, count, sinceTime, maxTime, groupID,
						attentionCategoryID, tagID, tagName);
				// 请求完动态之后，将topic表的最后查看时间更新；无tagID时更新整体时间，否则清零该tag的未读数
				if (mPageObject != null && StringUtil.isNotEmpty(mPageObject.getQueryTime())) {
					TopicReceiveProvider db = ProviderFactory.getTopicReceiveProviderDB(mContext);
					// The stored time is the server's query time from the page, not the device
					// clock. With tagID null or empty, only the community-wide unread time moves.
					// With tagID "7", the unread count for tag "7" is set to 0 at that time. If
					// the page is null or has no query time, the topic table is left untouched and
					// the page, possibly null, is still returned.
					if (StringUtil.isEmpty(tagID)) {
						db.updateUnreadTime(communityID, mPageObject.getQueryTime());
					} else {
						db.updateUnreadCount(communityID, tagID, 0, mPageObject.getQueryTime());
					}
				}

				return mPageObject;
			}
		}.execute();
	}

	/**
	 * 获取本地所有的消息
	 * 
	 * @param communityID
	 * @param handler
	 */
	@Override
	public void listAllMessageInDB(final String communityID, DataCallbackHandler<Void, Void, List<MFeed>> handler) {
		new MAsyncTask<Void, Void, List<MFeed>>(handler) {
			@Override
			protected List<MFeed> doBackground(Void... params) {
				FeedRelationProvider feedRelationDBProvider = ProviderFactory.getFeedRelationDBProvider(mContext);

				FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);

				// 返回结果
				List<MFeed> feedList = null;
				// Relation rows give the membership and order of the cached home list. The result
				// follows the order in which the provider returns them.
				List<FeedRelation> feedRelationList = feedRelationDBProvider.findFeedByType(communityID, AllMessageType);
				// A null relation list makes the method return null rather than an empty list, so
				// the handler must accept null.
				if (feedRelationList != null) {
					feedList = new ArrayList<MFeed>();
					for (FeedRelation feedRelation : feedRelationList) {
						// Each relation is followed to its feed row. A relation whose row is
						// missing or has empty JSON is deleted instead of returned. For example,
						// with relations A, B and C where B has no row, the result is [A, C] and
						// B's relation is removed, so later reads stop finding it.
						MFeedDB feedDB = feedDBProvider.find(feedRelation.getFeedID(), communityID);
						if (feedDB != null && StringUtil.isNotEmpty(feedDB.getFeedJson())) {
							MFeed feed = JSONUtil.parseJSON(feedDB.getFeedJson(),MFeed.class);
							feedList.add(feed);
						} else {
							feedRelationDBProvider.clearRelationByFeedID(communityID, feedRelation.getFeedID());
						}
					}

					// Runs once after the loop, and only when relation rows were found.
					feedDBProvider.clearRelation(communityID);
				}

				return feedList;
			}
		}.execute();
	}
	
	/**
	 * 将用于“首页”显示的多条信息保存到数据库中
	 * @param communityID
	 * @param feedList
	 * @param handler
	 */
	@Override
	public void insertAllMessageToDB(final String communityID, final List<MFeed> feedList, DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler) {
			@Override
			protected Boolean doBackground(Void... params) {
				// The flag is never set to false. A null list and a completed write both return
				// true, so it does not report provider failures.
				Boolean success = true;
				if (feedList != null) {
					FeedRelationProvider feedRelationDBProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);

					List<MFeedDB> mfeedDBList = new ArrayList<MFeedDB>();
					List<FeedRelation> FeedRelationList = new ArrayList<FeedRelation>();
					// The loop index becomes the relation's seq, which keeps list order. The first
					// feed gets seq 0 and the third gets seq 2.
					for (int index = 0; index < feedList.size(); index++) {
						MFeed feed = feedList.get(index);
						// Any existing row for the feed is removed first. The lookup uses the
						// feed's own community ID, while the new row is stored under the
						// communityID argument.
						feedDBProvider.remove(feed.getFeedID(), feed.getCommunityID());
						MFeedDB feedDB = new MFeedDB();
						// The owner ID comes from the cached person ID. The same value is stamped
						// on both the feed row and its relation row.
						feedDB.setUid(DJCacheUtil.readPersonID());
						feedDB.setCommunityID(communityID);
						feedDB.setFeedID(feed.getFeedID());
						String feedJsonString = JSONUtil.toJSON(feed);
						feedDB.setFeedJson(feedJsonString);
						mfeedDBList.add(feedDB);
						FeedRelation feedRelation = new FeedRelation();
						feedRelation.setcID(communityID);
						feedRelation.setuID(DJCacheUtil.readPersonID());
						feedRelation.setFeedID(feed.getFeedID());
						feedRelation.setSeq(index);
						feedRelation.setType(AllMessageType);
						FeedRelationList.add(feedRelation);
					}

					// Feed rows are written before the relation list. The relation list for this
					// community and type then goes to the provider in a single deleteAndSave call.
					feedDBProvider.insertFeedList(communityID, mfeedDBList);
					feedRelationDBProvider.deleteAndSave(communityID, AllMessageType, FeedRelationList);

				}
				return success;
			}
		}.execute();
	}
	
	/**
	 * 将“首页”的一条信息保存到数据库中
	 * 
	 * @param communityID
	 * @param feed
	 * @param handler
	 */
	@Override
	public void insertOneMessageToDB(final String communityID, final MFeed feed, DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler) {
			@Override
			protected Boolean doBackground(Void... params) {
				Boolean success = true;
				// A null feed writes nothing and still returns true.
				if ( feed != null ) {
					FeedRelationProvider feedRelationDBProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
					FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
					
					// Clears any earlier copy of this feed, looked up with the feed's own
					// community ID, before the new JSON row is built.
					feedDBProvider.remove(feed.getFeedID(), feed.getCommunityID());
					// 插入说说内容
					MFeedDB feedDB = new MFeedDB();
					feedDB.setUid(DJCacheUtil.readPersonID());
					feedDB.setCommunityID(communityID);
					feedDB.setFeedID(feed.getFeedID());
					String feedJsonString = JSONUtil.toJSON(feed);
					feedDB.setFeedJson(feedJsonString);
					
					FeedRelation feedRelation = new FeedRelation();
					feedRelation.setcID(communityID);
					feedRelation.setuID(DJCacheUtil.readPersonID());
					feedRelation.setFeedID(feed.getFeedID());
					// The single relation is always given seq 0. How existing rows are reordered
					// around it is up to SaveForOne.
					feedRelation.setSeq(0);
					feedRelation.setType(AllMessageType);
					
					// The feed row is inserted before its relation, matching the order used by the
					// batch insert above.
					feedDBProvider.insertOneFeed( communityID, feedDB);
					
					feedRelationDBProvider.SaveForOne( communityID, AllMessageType, feedRelation);
				}
				
				return success;
			}
		}.execute();
	}

	/**
	 * Runs on the caller's thread. It replaces the stored JSON with a fresh serialization of the
	 * given feed, keyed by its feed ID and the communityID argument.
	 */
	@Override
	public void updateFeed(String communityID, MFeed feed) {
		MFeedDB feedDB = new MFeedDB();
		feedDB.setUid(DJCacheUtil.readPersonID());
		feedDB.setCommunityID(communityID);
		feedDB.setFeedID(feed.getFeedID());
		feedDB.setFeedJson(JSONUtil.toJSON(feed));
		FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
		feedDBProvider.updateFeed(feedDB);
	}

	/**
	 * Read-modify-write on the cached JSON, run on the caller's thread. The stored count is
	 * parsed, shifted by increaseCount and written back. For example, a stored count of 5 with
	 * increaseCount -1 saves 4. If there is no row or the JSON is blank, nothing is changed.
	 */
	@Override
	public void updateFeedCommentCount(String communityID, String feedID, int increaseCount) {
		FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
		
		MFeedDB mFeedDB = feedDBProvider.find(feedID, communityID);
		if ( mFeedDB != null && StringUtil.isNotBlank(mFeedDB.getFeedJson()) ) {
			MFeed mFeed = JSONUtil.parseJSON(mFeedDB.getFeedJson(), MFeed.class);
			Integer commentCount = NumberParser.parseInteger(mFeed.getCommentsNum() ) + increaseCount;
			mFeed.setCommentsNum(commentCount);
			mFeedDB.setFeedJson(JSONUtil.toJSON(mFeed));
			feedDBProvider.updateFeed(mFeedDB);
		}
	}

	@Override
	public void removeFeed(String communityID, String feedID)  {
		// Removes the local copy only, first the feed row and then its relation rows, so
		// listAllMessageInDB stops returning the feed. Nothing is sent to the server.
		FeedDBProvider feedDBProvider = ProviderFactory.getFeedDBProvider(mContext);
		
		MFeedDB feedDB = new MFeedDB();
		feedDB.setUid(DJCacheUtil.readPersonID());
		feedDB.setCommunityID(communityID);
		feedDB.setFeedID(feedID);
		feedDBProvider.deleteFeed(feedDB);
		
		// 清除当前feed在关系表中的记录
		FeedRelationProvider feedRelationDBProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
		feedRelationDBProvider.clearRelationByFeedID(communityID, feedID);
	}
	
	/**
	 * 获取搜索历史记录
	 * @param handler
	 */
	@Override
	public void getSearchHistory(final String uid, final String communityID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler){
		// Reads stored search history for one user and community in the background. The list is
		// handed to the handler as the provider returns it.
		new MAsyncTask<Void, Void, List<FeedSearchModel>>(handler) {
			@Override
			protected List<FeedSearchModel> doBackground(Void... params) {
				FeedSearchProvider feedSearchProvider = ProviderFactory.getFeedSearchProvider(mContext);
				return feedSearchProvider.getSearchHistory(uid,communityID);
			}
		}.execute();
	}

	/**
	 * 删除所有的历史记录
	 * @param uid
	 * @param communityID
	 * @param handler
	 */
	@Override
	public void delAllHistory(final String uid, final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		// Deletes every stored search entry for this user and community. The handler receives null
		// when it finishes.
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				FeedSearchProvider feedSearchProvider = ProviderFactory.getFeedSearchProvider(mContext);
				feedSearchProvider.delAllHistory(uid,communityID);
				return null;
			}
		}.execute();
	}

	/**
	 * 删除当前查询记录
	 * @param _id
	 * @param handler
	 */
	@Override
	public void delOneHistory(final String _id, DataCallbackHandler<Void, Void, Void> handler) {
		// Deletes a single history entry by its row ID.
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				FeedSearchProvider feedSearchProvider = ProviderFactory.getFeedSearchProvider(mContext);
				feedSearchProvider.delOneHistory(_id);
				return null;
			}
		}.execute();
	}
	
	
	/**
	 * 插入一条记录
	 * @param model
	 * @param handler
	 */
	@Override
	public void insertOneSearchRecord(final FeedSearchModel model,DataCallbackHandler<Void, Void, Void> handler){
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				FeedSearchProvider feedSearchProvider = ProviderFactory.getFeedSearchProvider(mContext);
				//先获取是否已经存在相同内容的记录,如果存在则更新count,同时更新查询时间
				FeedSearchModel oldmodel = feedSearchProvider.getSearchHistoryByContent(model.getUid(), model.getCommunityID(), model.getSearchText());
				if(oldmodel != null){
					// The match key is uid, community and exact search text, taken from model, so
					// model must be non-null. A repeated search updates the existing entry instead
					// of adding a new one: a count of 3 becomes 4 and the time becomes the current
					// epoch milliseconds as a string.
					feedSearchProvider.updateSearchCountAndTime(oldmodel.get_id(), oldmodel.getCount() + 1, System.currentTimeMillis() + "");
				}else{
					feedSearchProvider.insertOneSearchRecord(model);
				}
				return null;
			}
		}.execute();
	}
	
	@Override
	public void updateSearchCount(final Integer _id,final Integer count, DataCallbackHandler<Void, Void, Void> handler){
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				return null;
			}
		}.execute();
	}

	

	@Override
	public void getSearchFeed(final Integer page, final Integer count,
			final String communityID, final String content,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// Server-side feed search, with paging passed through as Integer values.
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.getSearchFeed(page, count, communityID, content);
			}
		}.execute();
	}

	@Override
	public void getGroupFeed(final String communityID, final String page,
			final String count, final String type, final String maxTime,
			final String groupID,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// Group timeline from the server. Here page and count are passed as strings, unlike the
		// Integer paging in the other methods.
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.getGroupFeed(communityID, page, count, type, maxTime, groupID);
			}
		}.execute();
	}

	@Override
	public void getTopicFeed(final Integer page, final Integer count,
			final String groupID, final String topicID, final String topicName,
			final String type, final String communityID, final String maxTime,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// Topic timeline from the server. All filters are forwarded in the provider's own argument
		// order.
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.getTopicFeed(page, count, groupID, topicID, topicName, type, communityID, maxTime);
			}
		}.execute();
	}
	
	@Override
	public void getPraisePerson(final String feedID, final String communityID, final String page,
			final String count, DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> handler) {
		
		// Pages through the people who liked a feed, using string page and count.
		new MAsyncTask<Void, Void, MPageObject<MActionPerson>>(handler){
			@Override
			protected MPageObject<MActionPerson> doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.getPraisePerson(feedID, communityID, page, count);
			}
		}.execute();
	}

	@Override
	public void getSharePage(final String communityID, final String infoId, final int requestType,
			DataCallbackHandler<Void, Void, String> handler) {
		
		// Asks the server for share content for an item. requestType selects the kind of item and
		// is forwarded unchanged.
		new MAsyncTask<Void, Void, String>(handler){
			@Override
			protected String doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.getSharePage(communityID, infoId, requestType);
			}
		}.execute();
	}

	@Override
	public void deleteFeed(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, MError> handler) {
		// Deletes on the server only and returns the provider's MError to the handler. The local
		// cache is untouched; removeFeed clears it.
		new MAsyncTask<Void, Void, MError>(handler){
			@Override
			protected MError doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.deleteFeed(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void getUserFeed(final String personID, final String communityID,
			final Integer page, final Integer count, final String type,
			final String maxTime,
			DataCallbackHandler<Void, Void, MPageObject<MFeed>> handler) {
		// One person's feeds from the server, paged and filtered by type and maxTime.
		new MAsyncTask<Void, Void, MPageObject<MFeed>>(handler) {
			@Override
			protected MPageObject<MFeed> doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedHttpProvider.getUserFeed(personID, communityID, page, count, type, maxTime);
			}
		}.execute();
	}

	@Override
	public void insertFeed(final String smsID, final boolean sendWeixin,
			final MFeed feed, final String communityID,
			final HashMap<String, String> atPersons,
			final HashMap<String, String> persons,
			final HashMap<String, String> groups,
			final HashMap<String, String> categories,
			final String topicPresetID, final Map<String, String> pics,
			final Integer sendNotice,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				// Publishes a new feed. The mention, visibility, category and picture maps are
				// forwarded as given, and the server's MReturnObject goes to the handler.
				return feedHttpProvider.insertFeed(smsID, sendWeixin, feed, communityID, atPersons, persons, groups, categories, topicPresetID, pics, sendNotice);
			}
		}.execute();
	}

	@Override
	public void insertPraise(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				// Whatever the provider returns is discarded, so the handler receives null whether
				// or not the like succeeded.
				feedHttpProvider.insertPraise(feedID, communityID);
				
				return null;
			}
		}.execute();
	}

	@Override
	public void deletePraise(final String feedID, final String communityID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				FeedProvider feedHttpProvider = ProviderFactory.getFeedHttpProvider(mContext);
				// Same shape as insertPraise: the provider's result is dropped and null is
				// delivered.
				feedHttpProvider.deletePraise(feedID, communityID);
				
				return null;
			}
		}.execute();
	}
	
	@Override
	public void search(final String communityID, final String content, final Integer page, final Integer count, final String tagName,
			DataCallbackHandler<Void, Void, com.cydetia.mobile.esn.model.common.MPageObject<MSearchFeed>> handler) {
		
		// Uses the fully qualified name of the same MPageObject type imported above, paging
		// MSearchFeed results filtered by tagName.
		new MAsyncTask<Void, Void, com.cydetia.mobile.esn.model.common.MPageObject<MSearchFeed>>(handler){

			@Override
			protected com.cydetia.mobile.esn.model.common.MPageObject<MSearchFeed> doBackground(Void... params) {
				FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return  feedProvider.search(communityID, content, page, count, tagName);
			}
		}.execute();
	}

	@Override
	public void sendFeed(UploadFeedBean mUploadFeedBean,
			DataCallbackHandler<Void, Void, MReturnObject> handler)
	{
		new MAsyncTask<Void, Void, MReturnObject>(handler){

			@Override
			protected MReturnObject doBackground(Void... params)
			{
				return null;
			}
		}.execute();
	}

	@Override
	public void getTheSMS(final String tagID, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MFeedSms>> handler){
		// Fetches SMS data for a tag and community from the server.
		new MAsyncTask<Void, Void, MPageObject<MFeedSms>>(handler) {
			@Override
			protected MPageObject<MFeedSms> doBackground(Void... params) {
				FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedProvider.getTheSMS(tagID, communityID);
			}
		}.execute();
	}
	@Override
	public void checkTheWechat(final String communityID,
			DataCallbackHandler<Void, Void, MReturnData<Boolean>> handler){
		// Server check for a community, returned as MReturnData wrapping a Boolean.
		new MAsyncTask<Void, Void, MReturnData<Boolean>>(handler) {
			
			@Override
			protected MReturnData<Boolean> doBackground(Void... params) {
				FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedProvider.checkTheWechat(communityID);
			}
		}.execute();
	}

	@Override
	public void getSmsCount(final String communityID,
			DataCallbackHandler<Void, Void, MReturnData<Integer>> handler)
	{
		// Server count for a community, returned as MReturnData wrapping an Integer.
		new MAsyncTask<Void, Void, MReturnData<Integer>>(handler) {
			@Override
			protected MReturnData<Integer> doBackground(Void... params) {
				FeedProvider feedProvider = ProviderFactory.getFeedHttpProvider(mContext);
				return feedProvider.getSmsCount(communityID);
			}
		}.execute();
	}

}
