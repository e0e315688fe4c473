/*
 * Inflates the feed header layout and holds its child views: avatar, author name, publish time,
 * the scope row with its icon and name, the tag view and the hidden-tag row. Callers fill these in
 * through the getters. The views are looked up in initView, so every getter returns null until
 * that has run. onFinishInflate only delegates to the superclass.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

public class FeedHeaderView extends MRelativeLayout {

	/**
	 * Returns the tag view found in initView. Like the other getters, it hands out the live child
	 * view, so anything a caller changes shows directly in the header.
	 */
	public TagView getTagName() {
		return tagName;
	}

	private ImageView userHead;
	private LinearLayout hiddenTag;
	private TagView tagName;

	private LinearLayout scopeLL;
	private IconView scopeIV;
	private TextView scopeName;
	private TextView publishAuthor;
	private TextView publishTime;
	
	public FeedHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FeedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedHeaderView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {

        View.inflate(mContext, R.layout.view_feed_head, this);

		userHead = (ImageView) findViewById(R.id.user_head);
		publishAuthor = (TextView) findViewById(R.id.publish_author);
		publishTime = (TextView) findViewById(R.id.publish_time);

		scopeLL = (LinearLayout) findViewById(R.id.scope_ll);
		scopeIV = (IconView) findViewById(R.id.scope_icon);
		scopeName = (TextView) findViewById(R.id.scope_name);
		
		tagName= (TagView) findViewById(R.id.tag_name);
		hiddenTag= (LinearLayout) findViewById(R.id.hidden_tag);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public ImageView getUserHead() {
		return userHead;
	}

	public LinearLayout getScopeLL() {
		return scopeLL;
	}

	public IconView getScopeIV() {
		return scopeIV;
	}

	public TextView getScopeName() {
		return scopeName;
	}

	public TextView getPublishAuthor() {
		return publishAuthor;
	}

	public TextView getPublishTime() {
		return publishTime;
	}

	public LinearLayout getHiddenTag() {
		return hiddenTag;
	}

}
