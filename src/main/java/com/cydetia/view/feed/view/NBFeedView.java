/*
 * Binds a message-style feed item into the views inherited from BaseFeedView. setupContentView
 * shows the feed text as a clickable spannable and builds it once, caching it on the MViewFeed.
 * Outside the detail screen it also shows timeline_apostrophe when the text wraps past seven
 * lines. setupContentFwdView fills the forwarded-blog card with the author, tag, title and summary
 * parsed from JSON, the first picture, and a click that opens BlogDetailActivity. setSettopView
 * puts the feed's plain content into the pinned row. Because the spannable and the line count are
 * cached on MViewFeed, only the first bind of a feed builds and measures its text.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.List;

public class NBFeedView extends BaseFeedView {

	public NBFeedView(Context context, GlobalApplication mApplication, Integer adapterType) {
		super(context, mApplication, adapterType);
	}

	public NBFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupContentView(final MViewFeed viewFeed) {
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.VISIBLE);
		final MFeed mFeed = viewFeed.getFeed();
		// Hidden up front so a reused view never keeps the hint from a previous feed; only the
		// line-count checks below can show it again.
		timeline_apostrophe.setVisibility(GONE);
		if (StringUtil.isNotBlank(mFeed.getContent())) {
			String toGroupID = null;
			// In the group list, a range of type 2 passes its first person's ID to SpannableUtil
			// as toGroupID; in every other case toGroupID stays null.
			if (mFeed.getRange() != null && 2 == mFeed.getRange().getType() && FEED_VIEW_GROUP.equals(adapterType)) {
				List<MActionPerson> persons = mFeed.getRange().getPersons();
				if(persons != null && persons.size() != 0) toGroupID = persons.get(0).getPersonID();
			}
			if (!StringUtil.isEmpty(mFeed.getContent())) {
				timeline_content.setVisibility(VISIBLE);
				timeline_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
				
				String tagName = null;
				if(FEED_VIEW_THEME != adapterType) { //feed话题页面，不需要置灰显示
					tagName = mFeed.getTagNames();
				}
				//先判断VIEW是否有缓存
					if (viewFeed.getSpannableContent() == null) {
						viewFeed.setSpannableContent(SpannableUtil.getSpannableString(mContext, mFeed, mFeed.getContent(), mFeed.getFeedID(), toGroupID, true, tagName));
					}
					timeline_content.setText(viewFeed.getSpannableContent());
				if (FEED_VIEW_DETAIL != adapterType){
					// A line count of -1 means the text has not been measured yet; once a count is
					// stored, the hint is decided without waiting for layout. For example, a
					// stored count of 9 shows the hint and a count of 7 hides it.
					if (viewFeed.getLineCount() != -1) {
						if (viewFeed.getLineCount() > 7) {
							timeline_apostrophe.setVisibility(View.VISIBLE);
						} else {
							timeline_apostrophe.setVisibility(View.GONE);
						}
					} else {
						// Posted so that getLineCount runs after the TextView has laid out the new
						// text; the result is saved on the MViewFeed for later binds.
						timeline_content.post(new Runnable() {

							@Override
							public void run() {
								if(timeline_content.getLineCount() > 7) {
									timeline_apostrophe.setVisibility(View.VISIBLE);
								}
								viewFeed.setLineCount(timeline_content.getLineCount());
							}
						});
					}
				}
			} else {
				timeline_content.setVisibility(GONE);
			}
		} else {
			timeline_content.setVisibility(GONE);
		}
	}

	@Override
	public void setupContentFwdView(final MViewFeed viewFeed) {
		feed_blog_fwd.setVisibility(VISIBLE);
		feed_message_fwd.setVisibility(GONE);
		final MFeed mFeed = viewFeed.getFeed();
		title_iv_fwd.setText(ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(mFeed.getTagNamesFwd())).intValue());
		
		MFeedAuth authorFwd = mFeed.getAuthorFwd();
		if (authorFwd != null && !StringUtil.isEmpty(authorFwd.getAuthName())) {
			timeline_user_name_fwd.setText(authorFwd.getAuthName() + ":");
		} else {
			timeline_user_name_fwd.setText("");
		}
		
		if(StringUtil.isNotBlank(mFeed.getTagNamesFwd())) {
			timeline_tag_fwd.setVisibility(VISIBLE);
			timeline_tag_fwd.setText(mFeed.getTagNamesFwd());
			timeline_tag_fwd.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
				@Override
				public void processClick(View v) {
					Intent data = new Intent();
			        data.putExtra("tagName", mFeed.getTagNamesFwd());
			        IntentUtil.openIntent(mContext, data, "shareInfo");
				}
			});
		} else {
			timeline_tag_fwd.setVisibility(GONE);
		}
		
		// The forwarded content is a JSON string mapped onto FeedContent; an empty string clears
		// the title and hides the summary.
		if (!StringUtil.isEmpty(mFeed.getContentFwd()) ) {
			Gson gson = new Gson();
			FeedContent feedContent = gson.fromJson(mFeed.getContentFwd(), FeedContent.class);
			if (!StringUtil.isEmpty(feedContent.title)) {
				title_tv_fwd.setText(feedContent.title);
			} else {
				title_tv_fwd.setText("");
			}
			
			if(!StringUtil.isEmpty(feedContent.summary)) {
				summary_tv_fwd.setVisibility(View.VISIBLE);
				summary_tv_fwd.setText(feedContent.summary);
			} else {
				summary_tv_fwd.setVisibility(View.GONE);
			}
		} else {
			title_tv_fwd.setText("");
			summary_tv_fwd.setVisibility(View.GONE);
		}
		
		List<MAttachment> mPics = mFeed.getPicsFwd();
		if (mPics == null || mPics.size() == 0) {
			blog_img_fwd.setVisibility(View.GONE);
		} else {
			blog_img_fwd.setVisibility(View.VISIBLE);
			// The placeholder is set before the asynchronous load so that a reused row does not
			// show the previous picture while the first attachment's image downloads.
			blog_img_fwd.setImageResource(R.drawable.icon_blog_picture_def);
			String url = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), mPics.get(0).getFileID(), 3);
			ImageLoader.displayImage(url, blog_img_fwd);
		}
		
		blog_ll_fwd.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
			@Override
			public void processClick(View v) {
				// Without a source info ID the click does nothing. Otherwise the blog ID, the
				// forwarded feed ID and, when the content is not blank, the summary parsed again
				// from the JSON content are passed to BlogDetailActivity.
				if (!StringUtil.isEmpty(mFeed.getSourceInfoIDFwd())) {
					Intent regIntent = new Intent(mContext, BlogDetailActivity.class);
					regIntent.putExtra("mBlogID", mFeed.getSourceInfoIDFwd());
					regIntent.putExtra("feedID", mFeed.getFeedIDFwd());
					if(StringUtil.isNotBlank(mFeed.getContentFwd())) {
						Gson gson = new Gson();
						regIntent.putExtra("mBlogContent",gson.fromJson(mFeed.getContentFwd(), FeedContent.class).summary);
					}
					mContext.startActivity(regIntent);
				}
			}
		});
	}

	@Override
	protected void setSettopView(final MViewFeed viewFeed) {
		// A null view feed, a null feed or empty content clears the pinned text.
		if(viewFeed != null && viewFeed.getFeed() != null && !StringUtil.isEmpty(viewFeed.getFeed().getContent())) {
			String text = viewFeed.getFeed().getContent();
			settop_content.setText(SpannableUtil.getText(text, true));
		}else {
			settop_content.setText(null);
		}
	}
}
