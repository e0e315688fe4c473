/*
 * Shows a sheet of share platforms plus optional actions (forward, delete, report, refresh, open
 * in browser) and returns the user's choice to the caller as the activity result. loadLayout reads
 * the flags and the optional menu parameter from the intent, findView uses them to choose which
 * action rows are visible, and processLogic adds one tile per platform. Every exit finishes with
 * no transition animation. A platform choice returns result code 1 with data, each action returns
 * a ShareUtils constant, and dismissing sets no result.
 */
package com.cydetia.view.share.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.yqbang.R;

import java.util.Arrays;
import java.util.List;

public class ShareActivity extends CydetiaBaseActivity {
	/**
	 * Web menu item identifiers; when non-null they override the action flags and also decide
	 * which platforms ShareManager lists.
	 */
	private String[] optMenus;
	/**
	 * Handed back unchanged with a platform choice; ShareUtils treats null as a native share
	 * rather than a web one.
	 */
	private JSShowOptMenuParam menuParam;
	private boolean canForward;
	/**
	 * When false, platforms are still listed, but picking an installed one returns
	 * RESULT_FORBIDDEN instead of the platform.
	 */
	private boolean canShare;
	private boolean isMe;
	private boolean canTipoff;
	private boolean canRefresh;
	private boolean canBrowser;

	private LinearLayout platform_ll;
	private RelativeLayout outside;
	private Button share_cancel;
	private RelativeLayout inside;

	private RelativeLayout operate_more;
	private LinearLayout ll_forward;
	private LinearLayout ll_delete;
	private LinearLayout ll_tipoff;
	private LinearLayout ll_refresh;
	private LinearLayout ll_browser;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_share);
		setSwipeBackEnable(false);
		Intent intent = getIntent();
		// Missing extras leave menuParam and optMenus null and every flag false, so the sheet then
		// shows platforms only.
		menuParam = (JSShowOptMenuParam) intent
				.getSerializableExtra("menuParam");
		if (menuParam != null) {
			optMenus = menuParam.getOptList();
		}
		canForward = intent.getBooleanExtra("canForward", false);
		canShare = intent.getBooleanExtra("canShare", false);
		isMe = intent.getBooleanExtra("isMe", false);
		canTipoff = intent.getBooleanExtra("canTipoff", false);
		canRefresh = intent.getBooleanExtra("canRefresh", false);
		canBrowser = intent.getBooleanExtra("canBrowser", false);
		setCanLog(false);
	}

	@Override
	protected void findView() {
		platform_ll = (LinearLayout) findViewById(R.id.platform_ll);
		outside = (RelativeLayout) findViewById(R.id.outside);
		share_cancel = (Button) findViewById(R.id.share_cancel);
		inside = (RelativeLayout) findViewById(R.id.inside);

		operate_more = (RelativeLayout) findViewById(R.id.operate_more);
		ll_browser = (LinearLayout) findViewById(R.id.ll_browser);
		ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		ll_tipoff = (LinearLayout) findViewById(R.id.ll_tipoff);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		// Relies on loadLayout having set the flags. With no action allowed, the action area is
		// removed and the panel shrinks by 55dp to close the gap. canShare is left out of this
		// test because it only affects platform clicks.
		if (!canTipoff && !isMe && !canForward && !canRefresh && !canBrowser) {// 隐藏更多布局
			operate_more.setVisibility(View.GONE);
			// 减小分享界面的高度
			inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 55);
		} else {
			ll_forward.setVisibility(canForward ? View.VISIBLE : View.GONE);
			ll_delete.setVisibility(isMe ? View.VISIBLE : View.GONE);
			ll_refresh.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
			ll_browser.setVisibility(canBrowser ? View.VISIBLE : View.GONE);
			// Users cannot report their own item: canTipoff with isMe hides the report row, and
			// the delete row shows instead.
			if (canTipoff) {
				ll_tipoff.setVisibility(isMe ? View.GONE : View.VISIBLE);
			} else {
				ll_tipoff.setVisibility(View.GONE);
			}
		}
		// A web menu list wins over the intent flags: browser and refresh follow its items, and
		// forward, delete and report are always hidden. For example, a list holding only
		// menuItem:refresh shows just the refresh row, even with canBrowser true.
		if (optMenus != null) {
			if (Arrays.asList(optMenus).contains("menuItem:openWithBrowser")) {// 显示浏览器打开功能
				ll_browser.setVisibility(View.VISIBLE);
			} else {
				ll_browser.setVisibility(View.GONE);
			}

			if (Arrays.asList(optMenus).contains("menuItem:refresh")) {// 显示重新加载功能
				ll_refresh.setVisibility(View.VISIBLE);
			} else {
				ll_refresh.setVisibility(View.GONE);
			}
			ll_forward.setVisibility(View.GONE);
			ll_delete.setVisibility(View.GONE);
			ll_tipoff.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		// Any touch on the outer area, including the first ACTION_DOWN, closes the sheet without a
		// result; returning true consumes the event.
		outside.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ShareActivity.this.finish();
				ShareActivity.this.overridePendingTransition(0, 0);
				return true;
			}
		});
		ll_browser.setOnClickListener(this);
		ll_forward.setOnClickListener(this);
		ll_delete.setOnClickListener(this);
		ll_tipoff.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		share_cancel.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		// No result is set, so the caller receives Activity.RESULT_CANCELED, which ShareUtils
		// ignores.
		case R.id.share_cancel:
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_forward:
			// Action rows return only a result code with no data intent.
			setResult(ShareUtils.RESULT_TRANFORM);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_browser:
			setResult(ShareUtils.RESULT_BROWSER);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_refresh:
			setResult(ShareUtils.RESULT_REFRESH);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_tipoff:
			setResult(ShareUtils.RESULT_TIPOFF);
			finish();
			overridePendingTransition(0, 0);
			break;

		case R.id.ll_delete:
			setResult(ShareUtils.RESULT_DELETE);
			finish();
			overridePendingTransition(0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		initPlatForm();
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * The icon is text taken from a string resource looked up by the name stored in the platform.
	 */
	@SuppressLint("InflateParams")
	private void initPlatForm() {
		String pkgName = mContext.getPackageName();
		LayoutInflater mInflater = getLayoutInflater();
		List<PlatForm> platforms = ShareManager
				.getPlatforms(mContext, optMenus);
		int platformCount = platforms.size();
		for (int i = 0; i < platformCount; i++) {
			final PlatForm platform = platforms.get(i);
			View view = mInflater.inflate(R.layout.view_share_page_item, null);
			RecCircleView rcv = (RecCircleView) view
					.findViewById(R.id.adapter_shareitem_iv);
			TextView tv = (TextView) view
					.findViewById(R.id.adapter_shareitem_tv);
			rcv.setText(getResources().getIdentifier(platform.getIcon(),
					"string", pkgName));
			rcv.setCirclePaintColor(mContext.getResources().getColor(
					platform.getNormalColor()));
			tv.setText(platform.getTitle());
			final BaseShare share = ShareFactory.getSharePlatform(mContext,
					platform.getType());
			// Clients that are not installed stay listed but are drawn grey. Tapping one only
			// shows a toast naming the platform and leaves the sheet open.
			if (!share.isInstalled()) {
				rcv.setCirclePaintColor(mContext.getResources().getColor(
						R.color.color_999999));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (share.isInstalled()) {
						// Code 1 equals Activity.RESULT_FIRST_USER and is the only result carrying
						// data: the platform type and the original menu parameter.
						if (canShare) {
							Intent data = new Intent();
							data.putExtra("platform", platform.getType());
							data.putExtra("menuParam", menuParam);
							setResult(1, data);
						} else {
							setResult(ShareUtils.RESULT_FORBIDDEN);
						}
						finish();
						overridePendingTransition(0, 0);
					} else {
						ToastUtil.showMessage(mContext,
								getResources().getString(R.string.share_uninstalled)
								+ platform.getTitle() + getResources().
								getString(R.string.share_low_version));
					}

				}
			});
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layout.setMargins(PhoneUtil.dip2px(mContext, 5), 0,
					PhoneUtil.dip2px(mContext, 5), 0);
			layout.gravity = Gravity.CENTER_VERTICAL;
			platform_ll.addView(view, layout);
		}
	}

}
