/*
 * Fills the text parts of a feed row for plain and forwarded feeds on top of BaseFeedView. The
 * spannable main text is built once and stored on the MViewFeed. The rendered line count is
 * measured once after layout and stored as well, so later bindings reuse both. The ellipsis marker
 * appears only when the text exceeds MAX_LINES, and never in the detail view.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.MTextView;

/**
 * 普通动态（文字、图片、语音、位置及其转发）的视图
 */
public class DefaultFeedView extends BaseFeedView {

	/** 超过该行数显示省略提示 */
	private static final int MAX_LINES = 7;

	public DefaultFeedView(Context context, GlobalApplication mApplication, Integer adapterType) {
		super(context, mApplication, adapterType);
	}

	public DefaultFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setupContentView(final MViewFeed viewFeed) {
		// The row may have shown another feed kind before, so the blog and push parts are hidden
		// and the marker stays hidden until measured.
		feed_blog.setVisibility(View.GONE);
		feed_push.setVisibility(View.GONE);
		feed_message.setVisibility(View.VISIBLE);
		timeline_apostrophe.setVisibility(GONE);
		MFeed mFeed = viewFeed.getFeed();
		// Empty content hides the text and skips measurement, so the stored line count is left
		// unchanged.
		if (StringUtil.isEmpty(mFeed.getContent())) {
			timeline_content.setVisibility(GONE);
			return;
		}
		timeline_content.setVisibility(VISIBLE);
		timeline_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
		// Reusing the stored spannable avoids rebuilding links and tags each time the row is
		// bound.
		if (viewFeed.getSpannableContent() == null) {
			// The theme view leaves tag names out of the text.
			String tagName = FEED_VIEW_THEME.equals(adapterType) ? null : mFeed.getTagNames();
			viewFeed.setSpannableContent(SpannableUtil.getSpannableString(mContext, mFeed, mFeed.getContent(),
					mFeed.getFeedID(), null, true, tagName));
		}
		timeline_content.setText(viewFeed.getSpannableContent());
		// The detail view shows the full text, so no marker is needed.
		if (FEED_VIEW_DETAIL.equals(adapterType)) {
			return;
		}
		// A stored count other than -1 is used directly: 9 shows the marker and 7 hides it.
		if (viewFeed.getLineCount() != -1) {
			timeline_apostrophe.setVisibility(viewFeed.getLineCount() > MAX_LINES ? View.VISIBLE : View.GONE);
		} else {
			// getLineCount is valid only after layout, so the check is posted to run once the text
			// has been laid out.
			timeline_content.post(new Runnable() {

				@Override
				public void run() {
					// This only turns the marker on, because it was already hidden above.
					if (timeline_content.getLineCount() > MAX_LINES) {
						timeline_apostrophe.setVisibility(View.VISIBLE);
					}
					// Storing the count lets later bindings of this feed skip the posted
					// measurement.
					viewFeed.setLineCount(timeline_content.getLineCount());
				}
			});
		}
	}

	@Override
	public void setupContentFwdView(final MViewFeed viewFeed) {
		feed_blog_fwd.setVisibility(View.GONE);
		feed_message_fwd.setVisibility(View.VISIBLE);
		MFeed mFeed = viewFeed.getFeed();
		// Forwarded text is rebuilt on every bind, not stored like the main content, and it
		// carries no tag names.
		if (StringUtil.isEmpty(mFeed.getContentFwd())) {
			timeline_content_fwd.setVisibility(GONE);
			return;
		}
		timeline_content_fwd.setVisibility(VISIBLE);
		timeline_content_fwd.setText(SpannableUtil.getSpannableString(mContext, mFeed, mFeed.getContentFwd(),
				mFeed.getFeedIDFwd(), null, true, null));
	}

	@Override
	protected void setSettopView(final MViewFeed viewFeed) {
		// A missing feed or missing content clears the pinned text instead of leaving the previous
		// text in place.
		if (viewFeed != null && viewFeed.getFeed() != null && !StringUtil.isEmpty(viewFeed.getFeed().getContent())) {
			settop_content.setText(SpannableUtil.getText(viewFeed.getFeed().getContent(), true));
		} else {
			settop_content.setText(null);
		}
	}
}
