package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.view.NotifyProgressView;
import com.cydetia.view.app.widget.MWebView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateWindowParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppFragment extends BaseFragment {

	public static int RESPONSE_CODE_READ_CACHE = 1;
	public static int RESPONSE_CODE_NEED_UPDATE = 2;
	public static int RESPONSE_CODE_IS_NEW = 3;
	public static int RESPONSE_CODE_FAILED = 4;
	public static int RESPONSE_CODE_TO_MEMBER = 110;
	public static int RESPONSE_CODE_TO_VISITOR = 101;

	boolean isInit = false;

	private String mUserID, mCommunityID, mCommunityName;

	private RelativeLayout topbarView;
	private TextView community_name2, switchCommunityTV, icon_switch;
	private View notification_unread, notifyView, scan;
	private View button_menu, searchContainer;
	private View searchLL;
	private MWebView appView;
	private NotifyProgressView notifyProgressView;
	private NotifyErrorView notifyErrorView;
	private PortalService portalService;
	private String lastRefreshTime;

	@Override
	protected int getContentView() {
		return R.layout.fragment_app;
	}

	@Override
	protected void initData(Bundle bundle) {
		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityName = DJCacheUtil.read("communityName");
		mUserID = DJCacheUtil.readPersonID();

		portalService = ServiceFactory.getPortalService(mContext);
	}

	@Override
	protected void findView() {
		button_menu = findViewById(R.id.button_menu);
		switchCommunityTV = (TextView) findViewById(R.id.switchCommunityTV);
		icon_switch = (TextView) findViewById(R.id.icon_switch);

		scan = findViewById(R.id.scan);
		if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
			switchCommunityTV.setVisibility(View.GONE);
			icon_switch.setText(R.string.icon_goback);
		}
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("032")) {
			switchCommunityTV.setText(R.string.i_switch_city);
			scan.setVisibility(View.INVISIBLE);
		}

		notification_unread = findViewById(R.id.unread_message);

		appView = (MWebView) findViewById(R.id.appView);
		settingWebView();
		community_name2 = (TextView) findViewById(R.id.community_name2);
		
		topbarView = (RelativeLayout) findViewById(R.id.topbarView);

		notifyView = findViewById(R.id.notifyView);
		notifyProgressView = (NotifyProgressView) findViewById(R.id.notifyProgressView);
		notifyErrorView = (NotifyErrorView) findViewById(R.id.notifyErrorView);
		searchLL = findViewById(R.id.searchRL);
		searchContainer = findViewById(R.id.searchContainer);
		
		appView.setSearchContainer(searchContainer);
		
	}
	
	@Override
	protected void addCutomeViews() {
		addCustomViews(notifyProgressView);
		super.addCutomeViews();
	}

	@Override
	protected void setListener() {
		button_menu.setOnClickListener(this);
		scan.setOnClickListener(this);

		// 注册广播接收器
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("notification");
		filter.addAction("topic");
		mContext.registerReceiver(messageReceiver, filter);

		// 重试
		notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {

			@Override
			public void onRetry() {
				AppFragment.this.loadView(false);
			}
		});

		searchLL.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchRL:
			IntentUtil.openIntent(mContext, SearchActivity.class);
			break;
		case R.id.button_try_again:
			this.loadView(false);
			break;
		case R.id.button_menu: {
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				if (Configuration.ExpState.ExpStateFormal == Configuration.getMISEXP(mContext)) {
					DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeExperienced);
					Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
					mApplication.exitToMainActivity(mContext);
					Intent communityIntent = new Intent(mContext, MCommunityActivity.class);
					startActivityForResult(communityIntent, 0);
					IntentUtil.openTemplateList(mContext, Constants.WEB_COMMUNITY_TEMPLATE);
				} else {
					IntentUtil.openTemplateList(mContext, Constants.WEB_COMMUNITY_TEMPLATE_NO_SUBMIT);
				}
				return;
			}
			Intent communityIntent = new Intent(mContext, MCommunityActivity.class);
			startActivityForResult(communityIntent, 0);
			mActivity.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			break;
		}
		case R.id.scan: {
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
				return;
			}
			Intent scanIntent = new Intent(mContext, QrcodeScanActivity.class);
			startActivityForResult(scanIntent, 0);
			mActivity.overridePendingTransition(R.anim.push_up_in, R.anim.hold);
			break;
		}
		}
	}

	@Override
	protected void processLogic() {
		setNotificationUnRead(mCommunityID);

		community_name2.setText(mCommunityName);

		accessCommunity();
		loadView(true);
	}

	public void loadView(final boolean loadCache) {
		notifyView.setVisibility(View.VISIBLE);
		notifyProgressView.setVisibility(View.VISIBLE);
		notifyErrorView.setVisibility(View.INVISIBLE);
		portalService.loadHomePage(DJCacheUtil.readCommunityID(), loadCache,
				new DataCallbackHandler<Void, Integer, Response<String>>() {

					@Override
					public void onSuccess(Response<String> result) {
						Intent themIntent = new Intent();
						themIntent.setAction("theme");
						mContext.sendBroadcast(themIntent);
						boolean isSuccess = true;
						if (result != null && StringUtil.isNotBlank(result.getData())) {
							if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(result.getCode())) {
								DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_in_prompt),
										mContext.getResources().getString(R.string.visitor_button_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// 模拟用户重新进入小区
												mApplication.exitToMainActivity(mContext);
												dialog.dismiss();
											}
										}, null, null, false);
							} else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(result.getCode())) {
								DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_out_prompt),
										mContext.getResources().getString(R.string.visitor_button_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												mApplication.exitToMainActivity(mContext);
												dialog.dismiss();
											}
										}, null, null, false);
							}
							try {
								File file = new File(result.getData());
								String html = new String(FileUtil.getBytes(file.getAbsolutePath()), "UTF-8");
								appView.loadDataWithBaseURL("file://" + file.getParent() + "/", html, "text/html",
										"UTF-8", null);
							} catch (Exception e) {
								isSuccess = false;
								e.printStackTrace();
							}
						} else {
							isSuccess = false;
						}

						if (!isSuccess) {
							notifyView.setVisibility(View.VISIBLE);
							notifyProgressView.setVisibility(View.INVISIBLE);
							notifyErrorView.setVisibility(View.VISIBLE);
						}

						super.onSuccess(result);
					}

					@Override
					public void onProgressUpdate(Integer... values) {
						notifyProgressView.getProgressView().setProgress(values[0]);
						super.onProgressUpdate(values);
					}

					@Override
					public void onError(AppException error) {
						notifyView.setVisibility(View.VISIBLE);
						notifyProgressView.setVisibility(View.INVISIBLE);
						notifyErrorView.setVisibility(View.VISIBLE);

						super.onError(error);
					}
				});

	}

	public void onForceRefresh() {
		if (appView != null) {
			portalService.loadHomePage(DJCacheUtil.readCommunityID(), false,
					new DataCallbackHandler<Void, Integer, Response<String>>() {

						@Override
						public void onSuccess(Response<String> result) {
							Intent themIntent = new Intent();
							themIntent.setAction("theme");
							mContext.sendBroadcast(themIntent);
							if (result != null) {
								if (Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(result.getCode())) {
									if (StringUtil.isNotBlank(result.getData())) {
										try {
											File file = new File(result.getData());
											String html = new String(FileUtil.getBytes(file.getAbsolutePath()),
													"UTF-8");
											appView.loadDataWithBaseURL("file://" + file.getParent() + "/", html,
													"text/html", "UTF-8", null);
											appView.reset();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(result.getCode())) {
									DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.visitor_in_prompt),
											null, null, mContext.getResources().getString(R.string.visitor_button_ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													// 模拟用户重新进入小区
													DJCacheUtil.keepInt(mContext, "CStatus_"
															+ DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 0);
													mApplication.exitToMainActivity(mContext);
													dialog.dismiss();
												}
											}, false);

								} else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(result.getCode())) {
									DialogUtil.showAlert(mContext,
											mContext.getResources().getString(R.string.visitor_out_prompt), null, null,
											mContext.getResources().getString(R.string.visitor_button_ok),
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													DJCacheUtil.keepInt(mContext, "CStatus_"
															+ DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), 1);
													mApplication.exitToMainActivity(mContext);
													dialog.dismiss();
												}
											}, false);

								} else {
									appView.loadUrl("javascript:web.refreshData();");
									lastRefreshTime = TimeUtil.getTime();
								}
							} else {
								appView.loadUrl("javascript:web.refreshData();");
								lastRefreshTime = TimeUtil.getTime();
							}
						}
					});
			accessCommunity();
		}

		super.onForceRefresh();
	}

	@Override
	public void onStartFragment() {
		if (isInit) {
			if (appView != null) {
				boolean useNet = TimeUtil.useNetRequest(lastRefreshTime, 600000L);
				if (useNet) {
					appView.loadUrl("javascript:web.refreshData();");
					lastRefreshTime = TimeUtil.getTime();
				} else {
					appView.loadUrl("javascript:web.refreshCache();");
				}

			}
		} else {
			isInit = true;
		}

		
		super.onStartFragment();
	}

	@Override
	public void onStopFragment() {

		super.onStopFragment();
	}

	/**
	 * 小区与个人消息
	 * 
	 * @param communityID
	 */
	public void setNotificationUnRead(String communityID) {
		if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
			// 消息未读
			NotificationDao notificationDao = new NotificationDao(mContext);
			HashMap<String, Integer> map = notificationDao.findAllNotificationUnreadByUid(mUserID);
			int notificationCount = 0;
			if (map != null) {
				for (Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, Integer> entry = it.next();
					if (!StringUtil.isEmpty(entry.getKey()) && !communityID.equals(entry.getKey()) && !"20000".equals(entry.getKey()) && entry.getValue() != null) {
						notificationCount = notificationCount + entry.getValue();
					}
				}
			}

			if (notification_unread != null) {
				if (notificationCount > 0) {
					notification_unread.setVisibility(View.VISIBLE);
				} else {
					notification_unread.setVisibility(View.GONE);
				}
			}
		}
	}

	private void accessCommunity() {
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.accessCommunity(DJCacheUtil.readPersonID(), mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MCommunity>(errorHandler) {

					@Override
					public void onSuccess(MCommunity data) {
						if (data != null) {
							mCommunityName = data.getcName();
							DJCacheUtil.keep("communityName", mCommunityName);
							DJCacheUtil.keep("communityShortChain", data.getShortChain());
							if (StringUtil.isNotBlank(DJCacheUtil.read("communityLogo"))
									&& !DJCacheUtil.read("communityLogo").equals(data.getLogo())) {
								AvatarUtil.deleteCommunityAvatar(mContext, mCommunityID);
								AvatarUtil.deleteCommunityQrCode(mContext, mCommunityID);
							}
							DJCacheUtil.keep("communityLogo", data.getLogo());
							community_name2.setText(mCommunityName);

							if (data.getContactSetType() == null) {
								data.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
							}
							DJCacheUtil.keepInt(mContext, "ContactSetType_" + data.getcID(), data.getContactSetType());
						}
						super.onSuccess(data);
					}

				});
		// 进入社区时取社区的完整配置（邀请、签到等页面读取它）
		communityService.getCommunityComplate(mCommunityID, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case Constants.RESULT_ADD_COMMUNITY:
				if (!(mCommunityID.equals(DJCacheUtil.readCommunityID()))) {
					mApplication.exitToMainActivity((MainActivity) mActivity);
				}
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}
	}

	protected void refreshTheme() {
		super.refreshTheme();
		((MainActivity) mActivity).setupBg();
		topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.color_00ace6));
		searchLL.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
		topbarView.getBackground().setAlpha(
				NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"), 1) * 255);
		

	}

	@Override
	public void onDestroy() {
		// 关闭广播接收器
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {

		return "AppHome";
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void settingWebView() {
		appView.setBackgroundColor(Color.TRANSPARENT);
		appView.getBackground().setAlpha(0);
		WebSettings webSettings = appView.getSettings();
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= 11) {
			hiddenZoomControls(webSettings);
		}
		// 网络图片
		webSettings.setBlockNetworkImage(false);
		// 设置此属性，可任意比例缩放。
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDatabaseEnabled(true);
		// 设置 User-Agent
		webSettings.setUserAgentString(webSettings.getUserAgentString() + new WebViewUserAgent(mContext));

		appView.setWebViewClient(new DefaultWebViewClient(appView, null, true, null, null, mContext) {

			@Override
			public void onPageFinished(WebView webView, String url) {
				if (notifyView.getVisibility() == View.VISIBLE) {
					notifyView.setVisibility(View.INVISIBLE);
				}
				Intent msgIntent = new Intent();
				msgIntent.setAction("topic");
				msgIntent.putExtra("type", "topic_unread");
				mContext.sendBroadcast(msgIntent);

				super.onPageFinished(webView, url);
			}
		});

		appView.setWebChromeClient(new DefaultWebChromeClient() {

			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intentParam) {

			}
		});

		appView.addJavascriptInterface(new DJJavascriptImpl(mActivity, appView) {

			@Override
			public void requestPortalGroupIn(final JSPortalGroupParam portalParam) {
				if (portalParam.isCache()) {
					portalService.loadPortalGroupInCache(DJCacheUtil.readCommunityID(), portalParam.getCount(),
							new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {

								@Override
								public void onSuccess(List<MPortalGroup> data) {
									Logger.E("success", "requestPortalGroupIn");
									Message msg = new Message();
									msg.what = 9;
									portalParam.setData(data);
									msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onSuccess(data);
								}

								@Override
								public void onError(AppException error) {
									Message msg = new Message();
									msg.what = 9;
									msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onError(error);

								}
							});
				} else {
					portalService.loadPortalGroup(DJCacheUtil.readCommunityID(), portalParam.getCount(),
							new DefaultDataCallbackHandler<Void, Void, List<MPortalGroup>>() {

								@Override
								public void onSuccess(List<MPortalGroup> data) {
									Logger.E("success", "requestPortalGroupIn");
									Message msg = new Message();
									msg.what = 9;
									portalParam.setData(data);
									msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onSuccess(data);
								}

								@Override
								public void onError(AppException error) {
									Message msg = new Message();
									msg.what = 9;
									msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onError(error);

								}
							});
				}

				super.requestPortalGroupIn(portalParam);
			}

			
			@Override
			public void requestPortalTopicIn(final JSPortalTopicParam portalParam) {
			}

			@Override
			public void requestProtalFeedIn(final JSPortalFeedParam portalParam) {
				if (portalParam.isCache()) {
					portalService.loadPortalFeedInCache(mCommunityID, portalParam.getTagID(), portalParam.getTagName(),
							portalParam.getCount(), new DefaultDataCallbackHandler<Void, Void, List<PortalFeed>>() {

								@Override
								public void onSuccess(List<PortalFeed> data) {
									Logger.E("success", "requestPortalFeedIn");
									Message msg = new Message();
									msg.what = 9;
									portalParam.setData(data);
									msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onSuccess(data);
								}

								@Override
								public void onError(AppException error) {
									Message msg = new Message();
									msg.what = 9;
									msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onError(error);

								}

							});
				} else {
					portalService.loadPortalFeed(mCommunityID, portalParam.getTagID(), portalParam.getTagName(), portalParam.getCount(),
							new DefaultDataCallbackHandler<Void, Void, List<PortalFeed>>() {

								@Override
								public void onSuccess(List<PortalFeed> data) {
									Logger.E("success", "requestPortalFeedIn");
									Message msg = new Message();
									msg.what = 9;
									portalParam.setData(data);
									msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onSuccess(data);
								}

								@Override
								public void onError(AppException error) {
									Message msg = new Message();
									msg.what = 9;
									msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onError(error);

								}

							});
				}

				super.requestProtalFeedIn(portalParam);
			}

			@Override
			public void requestPortalProductIn(final JSPortalProductParam portalParam) {

				if (portalParam.isCache()) {
					portalService.loadPortalProductInCache(DJCacheUtil.readCommunityID(), portalParam.getCount(),
							new DataCallbackHandler<Void, Void, List<MPortalProduct>>(errorHandler) {

								@Override
								public void onSuccess(List<MPortalProduct> data) {
									Message msg = new Message();
									msg.what = 9;
									portalParam.setData(data);
									msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onSuccess(data);
								}

								@Override
								public void onError(AppException error) {
									Message msg = new Message();
									msg.what = 9;
									msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onError(error);

								}
							});
				} else {
					portalService.loadPortalProduct("1", portalParam.getCount(), DJCacheUtil.readCommunityID(),
							portalParam.getTagID(), LocationService.getLongitude(), LocationService.getLatitude(),
							new DataCallbackHandler<Void, Void, List<MPortalProduct>>(errorHandler) {

								@Override
								public void onSuccess(List<MPortalProduct> data) {
									Message msg = new Message();
									msg.what = 9;
									portalParam.setData(data);
									msg.obj = JSReturnParam.success(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onSuccess(data);
								}

								@Override
								public void onError(AppException error) {
									Message msg = new Message();
									msg.what = 9;
									msg.obj = JSReturnParam.fail(portalParam.getCallbackId(), portalParam);
									handler.sendMessage(msg);
									super.onError(error);

								}
							});
				}

			}

			@Override
			public void showProductIn(JSProductParam productParam) {
				Intent webIntent = new Intent(mContext, WebActivity.class);
				webIntent.putExtra("category", Constants.WEB_SERVICEFORM);
				String url = Configuration.getWebUrl(mContext, R.string.product_path) + "?productId="
						+ productParam.getProductID() + "&companyID=" + DJCacheUtil.readCommunityID() + "&access_token="
						+ DJCacheUtil.readToken();
				webIntent.putExtra("web_url", url);
				mContext.startActivity(webIntent);
			}

			@Override
			public void touchPortalTopicIn(final JSTopicParam paramObj) {
				ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID, paramObj.getTagID(),
						new DefaultDataCallbackHandler<Void, Void, PresetMenu>(errorHandler) {

							@Override
							public void onSuccess(PresetMenu data) {
								if (data != null) {
									if (data.getStatus() != null && data.getStatus().intValue() == 0) {
										ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.new_ac_content_display_no));
										return;
									}
									String tempateCode = data.getCode();
									if ("web".equals(tempateCode) || "serviceForm".equals(tempateCode) || "sm.menu.inquiryApp".equals(tempateCode) || "Portal".equals(tempateCode)) {
										if (data.getContent() != null && data.getContent().contains("staff.cydetia.com/myPushMessage")) {
											Intent blogInent = new Intent(mContext, MyFeedActivity.class);
											blogInent.putExtra("type", "13");
											mContext.startActivity(blogInent);
										} else if ("Portal".equals(tempateCode)
												|| (data.getContent() != null && (data.getContent().contains("/m/p.action") || data.getContent().contains("/m/site.action") || data.getContent().contains("/m/c.action")))) {
											Intent webProtalIntent = new Intent(mContext, WebActivity.class);
											int category = Constants.WEB_PORTAL;
											webProtalIntent.putExtra("category", category);
											webProtalIntent.putExtra("web_url", data.getContent());
											webProtalIntent.putExtra("title", data.getmName());
											webProtalIntent.putExtra("tagName", data.getmName());
											webProtalIntent.putExtra("sourceID", data.getmID());
											webProtalIntent.putExtra("sourceType", 10 + "");
											mContext.startActivity(webProtalIntent);
										} else if (!VisitorCommunityUtil.isVisitor(mContext)) {
											Intent webIntent = new Intent(mContext, WebActivity.class);
											int category = Constants.WEB_PORTAL;
											if ("sm.menu.inquiryApp".equals(tempateCode)) {
												category = Constants.WEB_SERVICEFORM;
											} else if (data.getContent() != null && data.getContent().indexOf(Configuration.getFormShowUrl(mContext)) != -1) {
												category = Constants.WEB_THEME_FORM;
											} else if ("serviceForm".equals(tempateCode)) {
												category = Constants.WEB_SERVICEFORM;
											}
											webIntent.putExtra("category", category);
											webIntent.putExtra("web_url", data.getContent());
											webIntent.putExtra("title", data.getmName());
											webIntent.putExtra("tagName", data.getmName());
											webIntent.putExtra("sourceID", data.getmID());
											webIntent.putExtra("sourceType", 10 + "");
											mContext.startActivity(webIntent);
										}
									} else if (("store.menu.shopping".equals(tempateCode) || "store.menu.orderdeal".equals(tempateCode))) {
										if (!VisitorCommunityUtil.isVisitor(mContext)) {
											Intent payIntent = new Intent(mContext, WebActivity.class);
											payIntent.putExtra("category", Constants.WEB_SHOP);
											String content = data.getContent();
											payIntent.putExtra("web_url", content);
											payIntent.putExtra("title", data.getmName());
											payIntent.putExtra("tagName", data.getmName());
											payIntent.putExtra("sourceID", data.getmID());
											payIntent.putExtra("sourceType", 10 + "");
											mContext.startActivity(payIntent);
										}

									} else if ("phone".equals(tempateCode)) {
										IntentUtil.telToSomeOne(mContext, data.getContent());
									} else if ("sm.menu.signon".equals(tempateCode)) {
										if (!VisitorCommunityUtil.isVisitor(mContext)) {
											IntentUtil.openSignIN(mContext, data);
										}
									} else if ("sm.menu.signon.checkout".equals(tempateCode) || "sm.menu.group".equals(tempateCode) || "contact".equals(tempateCode)
											|| "header.bottomMenu.atMe".equals(tempateCode) || "sm.menu.contacts".equals(tempateCode)) {
										if (!VisitorCommunityUtil.isVisitor(mContext)) {
											Intent Intent = new Intent();
											Intent.putExtra("presetMenu", data);
											IntentUtil.openIntent(mContext, Intent, data.getCode());
										}
										
									} else {
										Intent Intent = new Intent();
										Intent.putExtra("presetMenu", data);
										Intent.putExtra("from", "portal");// 明确前一页面的进入关系
										IntentUtil.openIntent(mContext, Intent, data.getCode());
									}

								} else {
									DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
								}
								super.onSuccess(data);
							}

						});
				super.touchPortalTopicIn(paramObj);
			}

			@Override
			public void getPicIn(final JSPicDownloadParam paramObj) {
				if (StringUtil.isBlank(paramObj.getPicID())) {
					Message msg = new Message();
					msg.what = 9;
					Map<String, String> map = new HashMap<String, String>();
					map.put("picID", paramObj.getPicID());
					msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), map);
					handler.sendMessage(msg);
				} else {
					String src = "";
					if ("1".equals(paramObj.getType())) {// 1.个人
						src = UrlUtil.getPersonAvatarUrl(paramObj.getPicID(), paramObj.getSize());
					} else if ("2".equals(paramObj.getType())) {// 2.圈子或群组
						src = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(), paramObj.getSize());
					} else if ("3".equals(paramObj.getType())) {// 3 小区
						src = UrlUtil.getCommunityAvatarUrl(DJCacheUtil.readCommunityID(), paramObj.getSize());
					} else {// 其他
						String picID = paramObj.getPicID();
						if (picID.startsWith("template_cover_")) {
							Message msg = new Message();
							msg.what = 9;
							Map<String, String> map = new HashMap<String, String>();
							map.put("picID", picID);
							File picFile = ImageUtil.getLocalCover(mContext, picID.substring(picID.lastIndexOf("_") + 1));
							map.put("url", "file://" + picFile.getAbsolutePath());
							msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
							handler.sendMessage(msg);
							return;
						}
						src = UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), paramObj.getPicID(), paramObj.getSize());
					}

					com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.loadImage(src, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
							if (file != null && file.exists()) {
								Message msg = new Message();
								msg.what = 9;
								Map<String, String> map = new HashMap<String, String>();
								map.put("picID", paramObj.getPicID());

								map.put("url", "file://" + file.getAbsolutePath() + "?t=" + new Date().getTime());
								msg.obj = JSReturnParam.success(paramObj.getCallbackId(), map);
								handler.sendMessage(msg);
							}
							super.onLoadingComplete(imageUri, view, loadedImage);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							Message msg = new Message();
							msg.what = 9;
							Map<String, String> map = new HashMap<String, String>();
							map.put("picID", paramObj.getPicID());
							msg.obj = JSReturnParam.fail(paramObj.getCallbackId(), map);
							handler.sendMessage(msg);
							super.onLoadingFailed(imageUri, view, failReason);
						}
					});

					super.getPicIn(paramObj);
				}
			}

			@Override
			public void createFeedIn(final JSCreateFeedParam paramObj) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (VisitorCommunityUtil.isVisitor(mContext)) {
							return;
						}
						if (paramObj == null || StringUtil.isEmpty(paramObj.getTagID())) {
							return;
						}

						ServiceFactory.getTopicService(mContext).loadPresetMenuByID(mCommunityID, paramObj.getTagID(),
								new DefaultDataCallbackHandler<Void, Void, PresetMenu>(errorHandler) {

									@Override
									public void onSuccess(PresetMenu data) {
										if (data != null) {
											if (data.getTopicPreset() != null) {
												IntentUtil.openNewIntent(mContext, ObjUtil.convertMTopicPresetToLocal(data.getTopicPreset()));
											}
										} else {
											DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.no_customer_exist));
										}
										super.onSuccess(data);
									}

								});

					}
				});

			}

			@Override
			public void setupSupportMethod() {
				Set<String> set = new HashSet<String>();
				set.add("createFeed");
				set.add("getPic");
				set.add("touchPortalTopic");
				set.add("requestProtalFeed");
				set.add("requestPortalGroup");
				set.add("requestPortalTopic");
				// 本页同样应答的方法
				set.add("requestPortalProduct");
				set.add("showProduct");
				set.add("createWindow");
				set.add("showGroup");
				set.add("showGroupSearch");
				set.add("showGroupList");
				addSupportMethods(set);
			}

			@Override
			public void createWindowIn(final JSCreateWindowParam paramObj) {
				// 未登录
				if (VisitorCommunityUtil.isVisitor(mContext)) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (paramObj != null) {
							Intent webIntent = new Intent(mContext, WebActivity.class);
							webIntent.putExtra("web_url", paramObj.getUrl());
							mContext.startActivity(webIntent);
						}
					}
				});
			}

			@Override
			public void showGroupIn(final JSGroupParam paramObj) {
				if (VisitorCommunityUtil.isVisitor(mContext)) {
					return;
				}
				// 查询群组
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (paramObj != null) {
							Intent intent = new Intent();
							intent.setClass(mContext, GroupActivity.class);// 进入群组详情
							intent.putExtra("groupID", paramObj.getGroupID());
							intent.putExtra("groupName", paramObj.getGroupName());
							mContext.startActivity(intent);
						}
					}
				});
			}

			@Override
			public void showGroupSearchIn() {
				if (VisitorCommunityUtil.isVisitor(mContext)) {
					return;
				}
				// 查询群组
				handler.post(new Runnable() {

					@Override
					public void run() {
						IntentUtil.openIntent(mContext, GroupSearchActivity.class);
					}
				});
			}

			@Override
			public void showGroupListIn() {
				// 查询群组
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (VisitorCommunityUtil.isVisitor(mContext)) {
							return;
						}
						IntentUtil.openIntent(mContext, "sm.menu.group");
					}
				});
			}

		}, "dj");
	}

	@TargetApi(11)
	private void hiddenZoomControls(WebSettings webSettings) {
		webSettings.setDisplayZoomControls(false);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				JSReturnParam param = (JSReturnParam) msg.obj;
				if (param != null && !param.isEmpty()) {
					String paramStr = param.toString();
					appView.loadUrl(paramStr);
				}
				break;
			default:
				break;
			}
		}

	};

	// 消息接收器
	private MessageReceiver messageReceiver;

	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("notification".equals(intent.getAction())) {
				setNotificationUnRead(mCommunityID);
			} else if ("topic".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");

				if ("topic_unread".equals(type)) {
					ServiceFactory.getPortalService(mContext).loadHomeUnread(mCommunityID,
							new DefaultDataCallbackHandler<Void, Void, MHomeUnReadObject>(errorHandler) {

								@Override
								public void onSuccess(MHomeUnReadObject data) {
									if (data != null) {
										appView.loadUrl("javascript:web.writeNew('" + JSONUtil.toJSON(data) + "')"); // 把数据转成json调用write方法写入数据
									}

									super.onSuccess(data);
								}

							});

				}

			}
		}
	}

}
