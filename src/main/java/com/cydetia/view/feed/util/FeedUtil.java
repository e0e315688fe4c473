/*
 * Finds a feed or group by id in an in-memory list and updates it in place: removes it, replaces
 * it with a newer copy, sets its reader or liker persons, increments its comment count, or marks
 * it as waiting for a network refresh. Feed lists are raw Lists that may mix MViewFeed and
 * MHotPicFeedRow items. Each helper handles only the types it tests for, stops at the first
 * matching id, and returns whether it changed anything. The class also converts MFeed lists to
 * PortalFeed summaries and MFeedSms lists to checkable MyFeedSms items.
 */
package com.cydetia.view.feed.util;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedUtil {

	public static Gson gson = new Gson();

	// 数据检查
	public static boolean checkFeed(String feedID, List<MFeed> feedList) {
		// Stops at the first match, and every MFeed in the list must have a non-null feed id,
		// since equals is called on it.
		Boolean isInFeedList = false;
		for (int i = 0; i < feedList.size(); i++) {
			if (feedList.get(i).getFeedID().equals(feedID)) {
				isInFeedList = true;
				break;
			}
		}
		return isInFeedList;
	}

	// 删除已删除的feed
	public static boolean deleteFeed(String feedID, List feedList) {
		// Returns inside the loop, so only the first item with this id is removed. Items of other
		// types are skipped.
		for (int i = 0; i < feedList.size(); i++) {
			Object obj = feedList.get(i);
			if (obj instanceof MViewFeed) {
				MViewFeed feed = (MViewFeed) obj;
				if ((feed != null)
						&& (feed.getFeed().getFeedID().equals(feedID))) {
					return feedList.remove(feed);
				}
			} else if (obj instanceof MHotPicFeedRow) {
				MHotPicFeedRow feed = (MHotPicFeedRow) obj;
				if ((feed != null)
						&& (feed.getmFeed().getFeedID().equals(feedID))) {
					return feedList.remove(feed);
				}
			}
		}
		return false;
	}

	// 刷新feed
	public static boolean refreshFeed(MFeed feed, List feedList) {
		// MViewFeed items are replaced by the fresh wrapper from compareFeed. Hot-picture rows are
		// updated in place with setmFeed instead of being replaced.
		for (int i = 0; i < feedList.size(); i++) {
			Object obj = feedList.get(i);
			if (obj instanceof MViewFeed) {
				MViewFeed oldFeed = (MViewFeed) obj;
				MViewFeed mFeed = FeedUtil.compareFeed(feed, oldFeed);
				if (mFeed != null) {
					feedList.set(i, mFeed);
					return true;
				}
			} else if (obj instanceof MHotPicFeedRow) {
				MHotPicFeedRow oldFeed = (MHotPicFeedRow) obj;
				MFeed mFeed = oldFeed.getmFeed();
				// Only this branch checks feed for null. In the MViewFeed branch, a null feed also
				// gives no match, because compareFeed returns null.
				if (feed != null && mFeed != null
						&& feed.getFeedID().equals(mFeed.getFeedID())) {
					oldFeed.setmFeed(feed);
					return true;
				}
			}

		}
		return false;
	}

	// 添加阅读、点赞的人员列表
	public static boolean addFeedRange(String feedID, MFeedRange range,
			List feedList) {
		// A blank id or a null range changes nothing and returns false.
		if (range == null || StringUtil.isBlank(feedID)) {
			return false;
		}
		/** Range Persons **/
		List<MActionPerson> persons = range.getPersons();
		for (int i = 0; i < feedList.size(); i++) {
			Object obj = feedList.get(i);
			if (obj instanceof MViewFeed) {
				MViewFeed mViewFeed = (MViewFeed) obj;
				if (mViewFeed != null
						&& mViewFeed.getFeed() != null
						&& feedID.equals(mViewFeed.getFeed()
								.getFeedID())) {
					MFeed mFeed = mViewFeed.getFeed();
					MFeedRange mRange = mFeed.getRange();
					// Overwrites the persons on the feed's existing range object, so getRange()
					// must not return null. The set calls that follow store the same objects back.
					mRange.setPersons(persons);
					mFeed.setRange(mRange);
					mViewFeed.setFeed(mFeed);
					// 修改成功 添加 退出循环
					feedList.set(i, mViewFeed);
					return true;
				}
			} else if (obj instanceof MHotPicFeedRow) {
				MHotPicFeedRow mHotRow = (MHotPicFeedRow) obj;
				MFeed mFeed = mHotRow.getmFeed();
				if (mFeed != null && feedID.equals(mFeed.getFeedID())) {
					MFeedRange mRange = mFeed.getRange();
					mRange.setPersons(persons);
					mFeed.setRange(mRange);
					mHotRow.setmFeed(mFeed);
					return true;
				}
			}
		}
		return false;
	}

	// 添加评论数量
	public static boolean addFeedCommentNum(String feedID, List feedList) {
		for (int i = 0; i < feedList.size(); i++) {
			Object obj = feedList.get(i);
			if (obj instanceof MViewFeed) {
				MViewFeed mViewFeed = (MViewFeed) obj;
				if (mViewFeed != null
						&& mViewFeed.getFeed() != null
						&& feedID.equals(mViewFeed.getFeed().getFeedID())) {
					MFeed mFeed = mViewFeed.getFeed();
					Integer commentnum = mFeed.getCommentsNum();
					// A null count is treated as zero and becomes 1; otherwise, for example, 4
					// becomes 5.
					commentnum = commentnum == null ? 1 : commentnum + 1;
					mFeed.setCommentsNum(commentnum);
					mViewFeed.setFeed(mFeed);
					feedList.set(i, mViewFeed);
					return true;
				}
			} else if (obj instanceof MHotPicFeedRow) {
				MHotPicFeedRow mHotRow = (MHotPicFeedRow) obj;
				MFeed mFeed = mHotRow.getmFeed();
				if (mFeed != null && feedID.equals(mFeed.getFeedID())) {
					Integer commentnum = mFeed.getCommentsNum();
					commentnum = commentnum == null ? 1 : commentnum + 1;
					mFeed.setCommentsNum(commentnum);
					mHotRow.setmFeed(mFeed);
					return true;
				}
			}
		}
		return false;
	}

	// 添加等待联网刷新
	public static boolean addFeedWaiteNetToRefresh(String feedID, List feedList) {
		// Only MViewFeed items are checked, so hot-picture rows are never marked.
		for (int i = 0; i < feedList.size(); i++) {
			Object obj = feedList.get(i);
			if (obj instanceof MViewFeed) {
				MViewFeed mViewFeed = (MViewFeed) obj;
				if (mViewFeed != null
						&& mViewFeed.getFeed() != null
						&& feedID.equals(mViewFeed.getFeed().getFeedID())) {
					// 3: 等待联网刷新
					mViewFeed
							.setFailedFeed(3);
					return true;
				}
			}
		}
		return false;
	}

	// 比较两条动态
	public static MViewFeed compareFeed(MFeed newFeed, MViewFeed oldMViewFeed) {
		// Returns null unless both sides exist and share the feed id; newFeed's id must not be
		// null. Only the two line counts are copied from the old wrapper into the new one that
		// carries newFeed.
		if (newFeed != null && oldMViewFeed != null
				&& oldMViewFeed.getFeed() != null
				&& newFeed.getFeedID().equals(oldMViewFeed.getFeed()
						.getFeedID())) {
			MViewFeed mViewFeed = new MViewFeed();
			mViewFeed.setLineCount(oldMViewFeed.getLineCount());
			mViewFeed.setLineCountFwd(oldMViewFeed.getLineCountFwd());
			mViewFeed.setFeed(newFeed);
			return mViewFeed;
		}
		return null;
	}

	// 删除已删除的组
	public static boolean deleteGroup(String gID, List<MGroup> groupList) {
		// Removes the first group whose id equals gID. Every group in the list must have a
		// non-null id.
		for (int i = 0; i < groupList.size(); i++) {
			if (groupList.get(i).getgID().equals(gID)) {
				return groupList.remove(groupList.get(i));
			}
		}
		return false;
	}

	// 刷新组信息
	public static boolean refreshGroup(MGroup group, List<MGroup> groupList) {
		for (int i = 0; i < groupList.size(); i++) {
			// group and its id must not be null. The matching entry is replaced by the passed
			// object itself.
			if (group.getgID().equals(groupList.get(i).getgID())) {
				groupList.set(i, group);
				return true;
			}
		}
		return false;
	}

	/**
	 * 将MFeed转换为PortalFeed
	 */
	public static List<PortalFeed> convertFeedToPortal(List<MFeed> mFeeds) {
		// Stays null when mFeeds is null or empty, so callers get null rather than an empty list
		// in both cases.
		List<PortalFeed> portalFeeds = null;
		if (mFeeds != null) {
			for (MFeed mFeed : mFeeds) {
				if (portalFeeds == null) {
					portalFeeds = new ArrayList<PortalFeed>();
				}
				// The view type decides where title, content and picId come from. For any other
				// type, all three stay null.
				ViewType viewType = FeedViewUtils.viewTypeWithFeed(mFeed);
				String feedID = mFeed.getFeedID();
				String personID = mFeed.getAuthor().getAuthID();
				String personName = mFeed.getAuthor().getAuthName();
				// The current time is passed along with the publish time to build the display
				// string.
				String time = DateUtil.getDateFot(new Date(),
						mFeed.getPublishTime());
				// getRead, getPraise and getAuthor must all return non-null values here.
				Integer readNum = mFeed.getRead().getCount();
				Integer commentNum = mFeed.getCommentsNum();
				Integer praiseNum = mFeed.getPraise().getCount();
				String content = null;
				String title = null;
				String picId = null;
				if (ViewType.ViewTypeNB == viewType) {
					title = null;
					content = SpannableUtil.getText(mFeed.getContent(), true);
				} else if (ViewType.ViewTypeBB == viewType) {
					// The content is parsed as JSON into FeedContent, and only its title is used,
					// placed in content rather than title.
					FeedContent obj = JSONUtil.parseJSON(mFeed.getContent(),
							FeedContent.class);
					if (StringUtil.isNotBlank(obj.title)) {
						content = obj.title;
					}
				} else if (ViewType.ViewTypeP == viewType) {
					MFeedRichText text = mFeed.getText();
					if (StringUtil.isNotBlank(text.getTitle())) {
						title = text.getTitle();
					}
					if (StringUtil.isNotBlank(text.getSummary())) {
						content = text.getSummary();
					}
					if (StringUtil.isNotBlank(text.getCoverPicID())) {
						picId = text.getCoverPicID();
					} else {
						// Without a cover picture id, picId is built from the template id; for
						// example, template id 3 gives "template_cover_3".
						picId = "template_cover_" + text.getTemplateID();
					}
				} else if (ViewType.ViewTypeDefault == viewType) {
					title = null;
					content = SpannableUtil.getText(mFeed.getContent(), true);
				}
				// 替换文本中的所有特殊字符
				if (StringUtil.isNotBlank(content)) {
					// Double quotes are dropped, and newline, carriage return, tab, backspace and
					// NUL characters become spaces; for example, a\n"b" becomes a b.
					content = content.replaceAll("\"", "").replaceAll("\n", " ").replaceAll("\r", " ")
					                 .replaceAll("\t", " ").replaceAll("\b", " ").replaceAll("\0", " ");
				}
				PortalFeed portalFeed = new PortalFeed(feedID, personID,
						personName, title, content, picId, time, readNum,
						commentNum, praiseNum);
				portalFeeds.add(portalFeed);
			}
		}
		return portalFeeds;
	}

	/**
	 * 转换List<MFeedSms>对象
	 */
	public static List<MyFeedSms> swapMyFeedSms(String smsID,
			List<MFeedSms> mFeedSmsList) {
		// Builds one MyFeedSms per input, in the same order, and marks as checked only items whose
		// id equals smsID. Every input needs a non-null sms id, and a null smsID leaves all items
		// unchecked.
		List<MyFeedSms> myFeedSmsList = new ArrayList<MyFeedSms>();
		for (int i = 0; i < mFeedSmsList.size(); i++) {
			MyFeedSms myFeedSms = new MyFeedSms();
			MFeedSms mFeedSms = mFeedSmsList.get(i);
			myFeedSms.setSmsID(mFeedSms.getSmsID());
			if (mFeedSms.getSmsID().equals(smsID)) {
				myFeedSms.setIsCheck(true);
			} else {
				myFeedSms.setIsCheck(false);
			}
			myFeedSms.setContent(mFeedSms.getContent());
			myFeedSmsList.add(myFeedSms);
		}

		return myFeedSmsList;
	}
}
