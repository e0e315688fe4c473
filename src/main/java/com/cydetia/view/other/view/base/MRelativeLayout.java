/*
 * Base RelativeLayout for custom views, with a three-step lifecycle: initView() in every
 * constructor, buildView() called by the owner once data is ready, and refreshView() from
 * IRefreshView for theme changes. All three steps are empty hooks for subclasses to override.
 * mContext and skinManager are set before initView() runs, so subclasses can use them there.
 */
package com.cydetia.view.other.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.other.component.skin.SkinManager;

/**
 * 自定义View的基类：构造时调用initView()加载布局；
 * buildView()在数据就绪后由使用方调用，refreshView()在主题变化时调用
 */
public class MRelativeLayout extends RelativeLayout implements IRefreshView {

	protected Context mContext;

	/**
	 * The SkinManager for this context, fetched through SkinManager.getInstance() in each
	 * constructor.
	 */
	protected SkinManager skinManager;

	public MRelativeLayout(Context context) {
		super(context);
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		// Called from the constructor, so subclass field initializers have not yet run at this
		// point.
		initView();
	}

	public MRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		initView();
	}

	public MRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		skinManager = SkinManager.getInstance(context);
		initView();
	}

	/**
	 * 加载布局、查找子View
	 */
	protected void initView() {
	}

	/**
	 * 设置数据与监听
	 */
	public void buildView() {
	}

	/**
	 * 主题刷新
	 */
	@Override
	public void refreshView() {
	}
}
