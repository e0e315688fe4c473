/*
 * Renders a feed item as a blog card on top of BaseFeedView's shared layout, showing the blog
 * section and hiding the message section. The feed content is a JSON string that Gson parses into
 * FeedContent for the title and summary, and the first picture, if any, is loaded as a thumbnail.
 * Tapping the card opens BlogDetailActivity, and setSettopView reuses the parsed title as the
 * pinned-item text.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.ui.BlogDetailActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.List;

/**
 * 博客
 */
public class BFeedView extends BaseFeedView {

	public BFeedView(Context context, GlobalApplication application, Integer adapterType) {
		super(context, application, adapterType);
	}

	public BFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setupContentView(MViewFeed viewFeed) {

		feed_blog.setVisibility(VISIBLE);
		feed_message.setVisibility(GONE);

		final MFeed mFeed = viewFeed.getFeed();

		// The icon comes from the feed's tag names, through the application's tag-to-icon lookup.
		title_iv.setText(
				ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(mFeed.getTagNames()))
						.intValue());

		// Every path sets the title and the summary visibility, so a reused view never keeps the
		// previous feed's text.
		if (StringUtil.isNotBlank(mFeed.getContent())) {

			Gson gson = new Gson();
			FeedContent feedContent = gson.fromJson(mFeed.getContent(), FeedContent.class);
			if(!StringUtil.isEmpty(feedContent.title)){
				title_tv.setText(feedContent.title);
			} else {
				
				title_tv.setText("");
			}
			
			if (StringUtil.isNotBlank(feedContent.summary)) {
				
				summary_tv.setVisibility(VISIBLE);
				summary_tv.setText(feedContent.summary);
			} else {
				
				summary_tv.setVisibility(GONE);
			}
		} else {
			
			title_tv.setText("");
			summary_tv.setVisibility(GONE);
		}

		List<MAttachment> mPics = mFeed.getPics();
		if(mPics == null || mPics.size() == 0){

			blog_img.setVisibility(View.GONE);
		} else {
			
			blog_img.setVisibility(View.VISIBLE);
			
			// The default picture is set before the asynchronous load, so a reused view does not
			// briefly show the previous blog's image. Only the first picture is used.
			blog_img.setImageResource(R.drawable.icon_blog_picture_def);

				String url = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(),
						mPics.get(0).getFileID(), 3);
				ImageLoader.displayImage(url, blog_img);
		}

		// Nothing opens when the source info ID is empty. The content is parsed again at click
		// time so its summary can be passed along.
		blog_ll.setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext) {
			@Override
			public void processClick(View v) {
				if (!StringUtil.isEmpty(mFeed.getSourceInfoID())) {
					final Intent regIntent = new Intent(mContext, BlogDetailActivity.class);
					regIntent.putExtra("mBlogID", mFeed.getSourceInfoID());
					regIntent.putExtra("feedID", mFeed.getFeedID());
					
					if (StringUtil.isNotBlank(mFeed.getContent())) {

						Gson gson = new Gson();
						FeedContent feedContent = gson.fromJson(mFeed.getContent(), FeedContent.class);
						regIntent.putExtra("mBlogContent", feedContent.summary);
					}
					
					mContext.startActivity(regIntent);
				}
			}
		});

	}

	@Override
	protected void setSettopView(MViewFeed viewFeed) {
		
		// A null wrapper, a null feed or blank content clears the pinned text. Otherwise it shows
		// the parsed title, which may itself be null.
		if (viewFeed == null || viewFeed.getFeed() == null|| !StringUtil.isNotBlank(viewFeed.getFeed().getContent())) {
			
			settop_content.setText(null);
		} else{
		
			Gson gson = new Gson();
			FeedContent feedContent = gson.fromJson(viewFeed.getFeed().getContent(), FeedContent.class);
			
			settop_content.setText(feedContent.title);
		}
	}
}
