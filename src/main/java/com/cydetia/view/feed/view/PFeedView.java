/*
 * Binds a push-style feed item whose body is an MFeedRichText rather than plain text.
 * setupContentView hides the blog and message sections and picks one of three layouts from the
 * rich text's list style. It then fills that layout's cover image, title and summary. A feed
 * without rich text hides the push section entirely. setSettopView shows the rich text title in
 * the pinned row.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;

public class PFeedView extends BaseFeedView {
	private RelativeLayout feed_push_rl1;
	private RelativeLayout feed_push_rl2;
	private RelativeLayout feed_push_rl3;

	public PFeedView(Context context, GlobalApplication mApplication, Integer adapterType) {
		super(context, mApplication, adapterType);
	}

	public PFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setSettopView(final MViewFeed viewFeed) {
		if(viewFeed != null && viewFeed.getFeed() != null && viewFeed.getFeed().getText() != null) {
			settop_content.setText(viewFeed.getFeed().getText().getTitle());
		}else {
			settop_content.setText(null);
		}
	}

	@Override
	public void setupContentView(MViewFeed viewFeed) {
		feed_blog.setVisibility(View.GONE);
		feed_message.setVisibility(View.GONE);
		timeline_apostrophe.setVisibility(GONE);
		feed_push.setVisibility(View.VISIBLE);

		// The three layout containers are looked up on every bind, and they must be set before
		// switchType runs because it toggles them.
		feed_push_rl1 = (RelativeLayout) this.findViewById(R.id.feed_push_rl1);
		feed_push_rl2 = (RelativeLayout) this.findViewById(R.id.feed_push_rl2);
		feed_push_rl3 = (RelativeLayout) this.findViewById(R.id.feed_push_rl3);

		// 获取显示view
		final MFeed mFeed = viewFeed.getFeed();
		final MFeedRichText richText = mFeed.getText();
		if (richText != null) {
			// A missing list style falls back to 1, the left layout.
			final RelativeLayout showView = switchType(richText.getListStyle() == null ? 1 : richText.getListStyle());
			setUpField(showView, richText);
		} else {
			feed_push.setVisibility(View.GONE);
		}

	}

	/** 根据列表样式显示对应的布局 */
	private RelativeLayout switchType(int listStyle) {
		RelativeLayout temp = null;
		// For 1, 2 or 3, exactly one container becomes visible and is returned; for any other
		// value no visibility changes and null is returned.
		switch (listStyle) {
		case PUSH_SHOW_TYPE_LEFT:
			feed_push_rl1.setVisibility(View.VISIBLE);
			feed_push_rl2.setVisibility(View.GONE);
			feed_push_rl3.setVisibility(View.GONE);
			temp = feed_push_rl1;
			break;
		case PUSH_SHOW_TYPE_RIGHT:
			feed_push_rl1.setVisibility(View.GONE);
			feed_push_rl2.setVisibility(View.VISIBLE);
			feed_push_rl3.setVisibility(View.GONE);
			temp = feed_push_rl2;
			break;
		case PUSH_SHOW_TYPE_TOP:
			feed_push_rl1.setVisibility(View.GONE);
			feed_push_rl2.setVisibility(View.GONE);
			feed_push_rl3.setVisibility(View.VISIBLE);
			temp = feed_push_rl3;
			break;
		}
		return temp;

	}

	/** 填充封面、标题和摘要 */
	private void setUpField(final View view, final MFeedRichText richText) {
		// Each layout has its own children with the same IDs, so the lookup is scoped to the
		// chosen container.
		ImageView feed_push_iv = (ImageView) view.findViewById(R.id.feed_push_iv);
		TextView feed_push_title = (TextView) view.findViewById(R.id.feed_push_title);
		TextView feed_push_summary = (TextView) view.findViewById(R.id.feed_push_summary);

		feed_push_iv.setImageResource(R.drawable.pic_default);

		//有封面图就加载网络图片，否则使用模板对应的本地封面
		String imageUrl;
		if (!StringUtil.isBlank(richText.getCoverPicID())) {
			imageUrl = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), richText.getCoverPicID(), 3);
		} else {//没有图片就设置为默认图片
			File localCover =  ImageUtil.getLocalCover(mContext, richText.getTemplateID());
			imageUrl = "file://"+localCover.getAbsolutePath();
		}
		ImageLoader.displayImage(imageUrl, feed_push_iv);
		
		Log.e("PFeedView", ""+richText.getTitle());
		// A blank title or summary hides its TextView and clears its text, so a reused view keeps
		// nothing from an earlier feed.
		if (!StringUtil.isBlank(richText.getTitle())) {
			feed_push_title.setVisibility(View.VISIBLE);
			feed_push_title.setText(richText.getTitle());
		} else {
			feed_push_title.setVisibility(View.GONE);
			feed_push_title.setText("");
		}
		if (!StringUtil.isBlank(richText.getSummary())) {
			feed_push_summary.setVisibility(View.VISIBLE);
			feed_push_summary.setText(richText.getSummary());
		} else {
			feed_push_summary.setText("");
			feed_push_summary.setVisibility(View.GONE);
		}
	}

	/**
	 * Values of the rich text list style that switchType maps to the left, right and top layouts.
	 */
	public static final int PUSH_SHOW_TYPE_LEFT = 1;
	public static final int PUSH_SHOW_TYPE_RIGHT = 2;
	public static final int PUSH_SHOW_TYPE_TOP = 3;
	
}
