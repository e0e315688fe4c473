/*
 * Shows a promoted feed item as a web detail page in a WebView, with a native bottom bar for
 * commenting, favoriting and praising. processLogic takes the feed from the host activity's
 * intent, or fetches it by ID, and renders the bar through setupFeed. It then configures the
 * WebView and loads a detail URL built from the feed ID and community ID. Bar actions call the
 * feed and favorite services, update mFeed in place and in the local cache, and record change tags
 * in broadcastTypeList; onDestroy calls exit(), which broadcasts those tags with the feed. Two
 * JavaScript bridges, "injs" and "dj", let the page hand back share data and open native list
 * screens, while CommentReceiver pushes comment count changes into the page through javascript:
 * URLs.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @ClassName PushDetailFragment.java 
 * @Description: 推广详情界面
 */
public class PushDetailFragment extends BaseFragment implements ShareUtils.IShare{

	public static String TAG = PushDetailFragment.class.getSimpleName();
	/**
	 * Null until the intent supplies it or getFeed returns; most handlers below check it for null
	 * before use, and getFeed may replace it with a fresh server copy.
	 */
	private MFeed mFeed;
	/**
	 * Registered in initData and unregistered and nulled in onDestroy, so it listens only while
	 * the fragment exists.
	 */
	private CommentReceiver commentReceiver;
	/**
	 * Change tags collected during this screen and sent by exit() only when non-empty;
	 * ArrayList.remove drops just the first match, so praising then unpraising leaves two
	 * "feed_praise" entries.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	private FeedService feedService;
	/**
	 * Comes from the feed or from the cached community; it is used in the detail URL and compared
	 * with the community ID that page scripts pass to the "dj" bridge.
	 */
	private String communityID;
	private String mFeedID;// 推广ID主键

	private View bottom;
	private TextView bottom_comment_text;// 评论
	private IconView bottom_fav_icon;// 收藏
	private IconView bottom_praise_icon;// 点赞

	private WebView web_wv;// webview控件
	private View push_content;
	private View web_error;// webview错误布局
	private ProgressBar web_pb;// webview进度
	
	
	// for web;
	private String webUrl;
	/**
	 * Set by the page through injs.getWebDesc after each page finishes; it is '' when the page has
	 * no description meta element.
	 */
	private String webDesc;
	private String webTitle;
	
	/**
	 * 返回本Fragment的布局文件的ResourceId
	 */
	@Override
	protected int getContentView() {
		return R.layout.activity_push_detail;
	}

	/**
	 * 该函数将在本Fragment被创建的时候调用本函数用于初始化各种数据
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// 请求服务类
		feedService = ServiceFactory.getFeedService(mContext);
		// 注册消息广播
		commentReceiver = new CommentReceiver();
		// One filter covers both actions; CommentReceiver tells them apart by intent action.
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("comment");
		msgFilter.addAction("feed");
		// 注册监听消息广播
		mContext.registerReceiver(commentReceiver, msgFilter);
	}

	/**
	 * 该函数将通过findViewById的方法来获取布局上的控件引用
	 */
	@Override
	protected void findView() {
		bottom = findViewById(R.id.bottom);
		push_content = findViewById(R.id.push_content);
		web_wv = (WebView) findViewById(R.id.webView);
		// The error layout is looked up inside push_content rather than from the fragment root.
		web_error = push_content.findViewById(R.id.webErrorView);
		//处理web_error的事件消费
		web_error.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps taps on the error layout from reaching the views
				// behind it.
				return true;
			}
		});
		web_pb = (ProgressBar) findViewById(R.id.webProgressView);

		// The WebView stays hidden until onPageFinished, so a half-loaded page is never shown.
		web_wv.setVisibility(View.INVISIBLE);
		bottom_comment_text = (TextView) findViewById(R.id.bottom_comment_text);
		bottom_fav_icon = (IconView) findViewById(R.id.bottom_fav_icon);
		bottom_praise_icon = (IconView) findViewById(R.id.bottom_praise_icon);
	}

	/**
	 * 监听事件
	 */
	@Override
	protected void setListener() {
		// 评论
		bottom_comment_text.setOnClickListener(this);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClickEvent(View view) {
		// bottom_fav_icon only gets this listener in setupFeed, so the favorite case can run only
		// after a feed has loaded.
		switch (view.getId()) {
			// 评论
			case R.id.bottom_comment_text:
				// Visitors are ignored silently, with no message.
				if (!VisitorCommunityUtil.isVisitor(mContext)) {
					if (mFeed != null) {
						Intent commentIntent = new Intent(mContext, CommentActivity.class);
						commentIntent.putExtra("CATEGORY", CommentActivity.COMMENT_FEED);
						commentIntent.putExtra("mFeed", mFeed);
						mContext.startActivity(commentIntent);
					}
				}
				break;
			case R.id.bottom_fav_icon:
				if (!VisitorCommunityUtil.isVisitor(mContext)) {
					if (mFeed != null) {
						FavoriteService favorite = ServiceFactory.getFavoriteService(mContext);
						// A collection status of 1 means favorited; a null status is treated as
						// not favorited and goes to the add branch.
						if (mFeed.getCollStatus() != null && 1 == mFeed.getCollStatus()) {
							// 取消收藏
							progressShow(mContext.getResources().getString(R.string.push_detail_unfavorite), true);
							// The callback receives the server's new collection count, which
							// replaces the feed's count.
							favorite.cancel(mFeed, "1", DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>() {

								@Override
								public void onSuccess(Integer obj) {
									mFeed.setCollStatus(0);
									mFeed.setCollectionNum(obj);
									bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
									// 取消收藏0 收藏1
									broadcastTypeList.add("feed_favorite_cancel");
									// The opposite tag is removed so the list carries the latest
									// favorite state, e.g. favoriting then cancelling leaves only
									// "feed_favorite_cancel".
									broadcastTypeList.remove("feed_favorite");
									// Persists the changed favorite state and count to the locally
									// cached feed.
									ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), mFeed);
									super.onSuccess(obj);
								}

								@Override
								public void onError(AppException exception) {
									showShortToast(mContext.getResources().getString(R.string.push_detail_unfavorite_failed));
									super.onError(exception);
								}

								@Override
								public void onHandleFinal() {
									// onHandleFinal runs after success or error, so the progress
									// dialog is always closed.
									progressHide();
									super.onHandleFinal();
								}
							});
						} else {
							// 收藏
							progressShow(mContext.getResources().getString(R.string.processing_collecting), true);
							MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
							favorite.add(mFeed, "1", DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, Integer>() {
								
								@Override
								public void onSuccess(Integer obj) {
									mFeed.setCollStatus(1);
									mFeed.setCollectionNum(obj);
									bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
									broadcastTypeList.remove("feed_favorite_cancel");
									broadcastTypeList.add("feed_favorite");
									ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), mFeed);
									super.onSuccess(obj);
								}

								@Override
								public void onError(AppException exception) {
									showShortToast(mContext.getResources().getString(R.string.push_detail_favorite_failed));
									super.onError(exception);
								}
								@Override
								public void onHandleFinal() {
									progressHide();
									super.onHandleFinal();
								}
							});
						}
					}
				}
				break;
		}
	}

	/**
	 * 该函数将执行主要的业务逻辑
	 */
	@Override
	protected void processLogic() {
		// Arguments come from the host activity's intent, not from fragment arguments.
		Intent intent = mActivity.getIntent();

		// A full feed lets the bar render at once; otherwise only the ID is known, the community
		// comes from the cache and the feed is fetched asynchronously.
		mFeed = (MFeed) intent.getSerializableExtra("mFeed");
		if (mFeed != null) {
			mFeedID = mFeed.getFeedID();
			communityID = mFeed.getCommunityID();
			// 加载数据
			setupFeed();
		} else {
			mFeedID = intent.getStringExtra("feedID");
			communityID = DJCacheUtil.readCommunityID();
			getFeed();
		}

		// 取web详情地址
		webUrl = Configuration.getRichFeedDetailUrl(mContext, mFeedID, communityID);

		// webUrl must be set before settingWebView, because DefaultWebViewClient is constructed
		// with it.
		settingWebView();
		// The page load starts at once and runs alongside any getFeed request.
		web_wv.loadUrl(webUrl);
	}
	
	/**
	 * 加载动态数据
	 */
	public void getFeed(){
		// 加载数据
		ServiceFactory.getFeedService(mContext).getFeed(mFeedID, communityID, new DefaultDataCallbackHandler<Void, Void, MFeed>(){
			@Override
			public void onSuccess(MFeed result) {
				// Only success is handled here; a null result makes setupFeed hide the bottom bar.
				mFeed = result;
				setupFeed();
			}
			
		});
	}

	/**
	 * 渲染动态数据
	 */
	private void setupFeed(){
		if (mFeed == null) {
			// With no feed there is nothing to comment on, favorite or praise, so the whole bar is
			// hidden.
			bottom.setVisibility(View.GONE);
		} else {
			// When comments are not allowed the text changes and the view is disabled, so its
			// click listener is not triggered.
			if (mFeed.isCanComment()) {
				bottom_comment_text.setText(mContext.getResources().getString(R.string.hint_input_tocomment));
				bottom_comment_text.setEnabled(true);
			} else {
				bottom_comment_text.setText(mContext.getResources().getString(R.string.hint_input_cannot));
				bottom_comment_text.setEnabled(false);
			}
			bottom.setVisibility(View.VISIBLE);

			// The favorite listener is attached only here, never in setListener.
			bottom_comment_text.setOnClickListener(this);
			bottom_fav_icon.setOnClickListener(this);
			// Orange marks a favorited feed, gray everything else, including a null status.
			if (mFeed.getCollStatus() != null && mFeed.getCollStatus() == 1) {
				bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
			} else {
				bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
			}

			// 点赞
			setPraise(mFeed);
		}
	}
	
	/**
	 * @Description:得到pageID
	 * @param @return
	 */
	@Override
	public String getPageID(){
		return "FeedDetail"; 
	}
	
	/**
	 * @Description:得到标签名称
	 * @param  @return  
	 */
	@Override
	public String getTagName(){
		return "Rich";
	}

	/**
	 * setDisplayZoomControls exists only from API 11, so it sits in its own method, called behind
	 * the SDK check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hiddenZoomControls(WebSettings webSettings) 
	{
		webSettings.setDisplayZoomControls(false);
	}

	/**
	 * webView参数设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void settingWebView() {
		WebSettings webSettings = web_wv.getSettings();
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(true);
		// Built-in zoom together with hiddenZoomControls gives pinch zoom without on-screen zoom
		// buttons on API 11 and later.
		webSettings.setBuiltInZoomControls(true);

		// api 假如api >= 11  ,就无法显示缩放按钮，只能支持手势缩放
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hiddenZoomControls(webSettings);
		}

		//显示图片
		webSettings.setBlockNetworkImage(false);
		// A wide viewport lets the page's viewport meta tag decide its layout width.
		webSettings.setUseWideViewPort(true);
		// 加载web的js用于处理用户行为
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		// 设置缓存加速
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// 设置字符编码
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDatabaseEnabled(true);
		// 设置自定义的UserAgent
		webSettings.setUserAgentString(webSettings.getUserAgentString()+new WebViewUserAgent(mContext));

		//下载监听,交给系统打开下载地址
		web_wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				// Downloads are passed to the system as an ACTION_VIEW intent, then the WebView
				// steps back in its history.
				Uri uri =Uri.parse(url);
				Intent intent =new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				web_wv.goBack();
			}
		});

		//设置WebView中的本地对象模块
		web_wv.addJavascriptInterface(new DefaultInJavaScript(mActivity) {

			@Override
			@JavascriptInterface
			public void getWebDesc(String desc) {
				// The page calls this from the script injected in onPageFinished.
				webDesc = desc;
			}

			@Override
			@JavascriptInterface
			public void getWebParam(String webParamJson) {
				// Share parameters are stored on the DetailActivity's ShareUtils only when that is
				// the host; an empty string clears them to null.
				if (mActivity instanceof DetailActivity) {
					if(StringUtil.isNotEmpty(webParamJson))
						((DetailActivity) mActivity).getShareUtils().webParam = JSONUtil.parseJSON(webParamJson, WebViewCydeTiaParam.class);
					else
						((DetailActivity) mActivity).getShareUtils().webParam = null;
				}
			}
		}, "injs");

		// The three names added in setupSupportMethod are the methods this bridge advertises to
		// the page.
		web_wv.addJavascriptInterface(new DJJavascriptImpl(mActivity, web_wv) {

			@Override
			@JavascriptInterface
			public void showReadListIn(JSFeedParam feedParam) {
				// A request is honored only when the page's community ID equals this screen's
				// communityID.
				if (communityID.equals(feedParam.getCommunityID())) {
					if (mFeed != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, FeedReadActionActivity.class);
						intent.putExtra("feed", mFeed);
						startActivity(intent);
					}
				}
			}

			@Override
			@JavascriptInterface
			public void showPraiseListIn(JSFeedParam feedParam) {
				if (communityID.equals(feedParam.getCommunityID())) {
					if (feedParam != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, PraisePersonListActivity.class);
						intent.putExtra("feedID", feedParam.getFeedID());
						// The praise list and count are passed only when the loaded feed has
						// praise data; otherwise the next screen gets just the feed ID.
						if(mFeed != null && mFeed.getPraise()!=null){
							intent.putExtra("personList", (Serializable)mFeed.getPraise().getPersonList());
							intent.putExtra("praiseCount", mFeed.getPraise().getCount());
						}
						startActivity(intent);
					}
				}
			}

			@Override
			@JavascriptInterface
			public void showCommentListIn(JSFeedParam feedParam) {
				if (communityID.equals(feedParam.getCommunityID())) {
					if (mFeed != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, CommentListActivity.class);
						intent.putExtra("mFeed", mFeed);
						startActivity(intent);
					}
				}
			}

			@Override
			public void setupSupportMethod() {
				Set<String> methods = new HashSet<String>();
				methods.add("showCommentList");
				methods.add("showPraiseList");
				methods.add("showReadList");
				addSupportMethods(methods);
			}
		}, "dj");

		// The client receives the start URL, the error layout and a listener; links meant for a
		// new tab open in a separate WebActivity.
		DefaultWebViewClient webviewClient = new DefaultWebViewClient(web_wv,webUrl,true,new DefaultWebViewClient.IWebClientListener() {

			@Override
            public void windowGoBack() {

			}

			@Override
            public void onOpenUrlWithNewTab(String url) {
				Intent regIntent = new Intent(mContext, WebActivity.class);
				regIntent.putExtra("web_url", url);
				startActivity(regIntent);
			}
		}, web_error, mContext) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Share parameters are reset at each page start so values from the previous page
				// are not reused.
				web_pb.setVisibility(View.VISIBLE);
				//加载开始恢复webParam空
				if (mActivity instanceof DetailActivity) {
					((DetailActivity) mActivity).getShareUtils().webParam = null;
				}
				super.onPageStarted(view, url, favicon);
			}

			// After each load, two javascript: URLs read the description meta and the element
			// named cydetiaAppParamJson and report them to injs; the try/catch sends '' when
			// either is missing, which clears the share parameters.
			@Override
			public void onPageFinished(WebView view, String url) {
				// 从Meta中获取分享摘要
				web_wv.loadUrl("javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}catch(e){window.injs.getWebDesc('');}");

				// 获取分享参数
				web_wv.loadUrl("javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}catch(e){window.injs.getWebParam('');}");
				web_wv.setVisibility(View.VISIBLE);
				web_pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

		};
		web_wv.setWebViewClient(webviewClient);
		// Retry from the error layout calls getFeed, refreshing mFeed and the bottom bar.
		webviewClient.setRetryClickListener(new DefaultWebViewClient.IRetryClickListener() {

			@Override
            public void onRetryClicked() {
				getFeed();
			}
		});
		web_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Keeps the most recent title reported for the loaded page.
				webTitle = title;
				super.onReceivedTitle(view, title);
			}

		});
	}

	/**
	 * "comment" broadcasts with type message_send_success add one to the page's comment count;
	 * "feed" broadcasts whose type list contains comment_delete subtract one.
	 */
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("comment".equals(action)) {
				String type=intent.getStringExtra("type");
				if("message_send_success".equals(type)){
					web_wv.loadUrl("javascript:web.feedComment(1);");
				}

			} else if ("feed".equals(action)) {
				@SuppressWarnings("unchecked")
				List<String> typeList = (List<String>) intent.getSerializableExtra("type");
				if (typeList != null && typeList.contains("comment_delete")){
					web_wv.loadUrl("javascript:web.feedComment(-1);");
				}
			}
		}
	}
	
	/**
	 * 设置点赞
	 * @param mFeed
	 */
	private void setPraise(MFeed mFeed) {

		// With no praise data the icon gets no listener and no color change; each call attaches a
		// new listener bound to the given feed.
		MFeedAction praise = mFeed.getPraise();
		if (praise != null) {
			bottom_praise_icon.setOnClickListener(new POnClickListener(mFeed));
			if (praise.isOperated()) {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
			} else {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
			}
		}
	}
	
	/**
	 * 点赞
	 */
	class POnClickListener implements View.OnClickListener {
		/**
		 * Mutated directly, so changes to feed also change mFeed when they are the same object, as
		 * they are from setupFeed.
		 */
		private MFeed feed;

		public POnClickListener(MFeed feed) {
			this.feed = feed;
		}

		/**
		 * Undoes an optimistic change; isPraise is the action that failed, e.g. a failed praise
		 * that took the count from 5 to 6 sets operated back to false, the count to 5 and removes
		 * the user's own entry.
		 */
		private void revertPraise(boolean isPraise) {
			feed.getPraise().setOperated(!isPraise);
			feed.getPraise().setCount(isPraise ? feed.getPraise().getCount() - 1 : feed.getPraise().getCount() + 1);
			if (feed.getPraise().getPersonList() != null) {
				if (isPraise) {
					for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
						MActionPerson per = feed.getPraise().getPersonList().get(i);
						// The current user is matched by the cached person ID; only the first
						// match is removed.
						if (per != null && DJCacheUtil.readPersonID().equals(per.getPersonID())) {
							feed.getPraise().getPersonList().remove(i);
							break;
						}
					}
				} else {
					MActionPerson person = new MActionPerson();
					person.setPersonID(DJCacheUtil.readPersonID());
					person.setPersonName(DJCacheUtil.read("personName"));
					feed.getPraise().getPersonList().add(0, person);
				}
			}
			// Drops one "feed_praise" tag added by the failed click.
			broadcastTypeList.remove("feed_praise");
			setPraise(feed);
		}

		@Override
		public void onClick(View v) {
			if (!VisitorCommunityUtil.isVisitor(mContext)) {
				if (feed.getPraise() == null) {
					DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_no_praise));
					return;
				}

				// The state flips before the server call so the icon updates at once; a null count
				// counts as 0, so praising gives 1.
				boolean isPraise = !feed.getPraise().isOperated();
				feed.getPraise().setOperated(isPraise);
				int praiseCount = feed.getPraise().getCount() == null ? 0 : feed.getPraise().getCount();
				feed.getPraise().setCount(isPraise ? praiseCount + 1 : praiseCount - 1);

				// 点赞时先添自己到list最前
				if (isPraise) {
					MActionPerson person = new MActionPerson();
					person.setPersonID(DJCacheUtil.readPersonID());
					person.setPersonName(DJCacheUtil.read("personName"));
					// With no person list, only the flag and count change.
					if (feed.getPraise().getPersonList() != null) {
						feed.getPraise().getPersonList().add(0, person);
					}
				} else {
					// 先取出自己
					if (feed.getPraise().getPersonList() != null) {
						for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
							MActionPerson per = feed.getPraise().getPersonList().get(i);
							if (per != null && DJCacheUtil.readPersonID().equals(per.getPersonID())) {
								// 找到自己删除
								feed.getPraise().getPersonList().remove(i);
								break;
							}
						}
					}
				}
				
				//放到广播列表里统一列表刷新
				broadcastTypeList.add("feed_praise");
				
				// Re-renders the icon color right away from the optimistic state.
				setPraise(feed);

				if (isPraise) {
					// 统计点赞事件
					MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
					// On success the cached feed is updated and the page's praise count is raised
					// by one; on error revertPraise(true) restores the earlier state.
					feedService.insertPraise(feed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>(errorHandler) {
						@Override
						public void onSuccess(Void result) {
							super.onSuccess(result);
							ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), feed);
							
							//添加feedPraise 1
							web_wv.loadUrl("javascript:web.feedPraise(1);");
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							revertPraise(true);
							DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_praise_failed));
						}
					});
				} else {
					// Mirrors the praise case: success lowers the page count by one, and an error
					// calls revertPraise(false).
					feedService.deletePraise(feed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Void>(errorHandler) {
						@Override
						public void onSuccess(Void result) {
							super.onSuccess(result);
							ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(), feed);
							
							//添加feedPraise -1
							web_wv.loadUrl("javascript:web.feedPraise(-1);");
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							revertPraise(false);
							DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_praise_failed));
						}
					});

				}

			}
		}

	}
	

	/**
	 * 退出时发送广播通知动态的变更
	 */
	public void exit() {
		// A broadcast goes out only when something changed; it carries the tag list and the
		// current mFeed, which may be null.
		if (!broadcastTypeList.isEmpty()) {
			Intent msgIntent = new Intent();
			msgIntent.setAction("feed");
			msgIntent.putExtra("type", (Serializable) broadcastTypeList);
			msgIntent.putExtra("feed", mFeed);
			mContext.sendBroadcast(msgIntent);
		}
	}

	@Override
	public void onDestroy() {
		if (commentReceiver != null) {
			// Unregistering before exit() means this fragment's own "feed" broadcast is not
			// delivered back to its receiver.
			mContext.unregisterReceiver(commentReceiver);// 释放掉
			commentReceiver = null;
		}
		exit();
		super.onDestroy();
	}

	@Override
	public void shareOperate(final int type) {
		switch (type) {
			// 转发
			case ShareUtils.RESULT_TRANFORM: {
				// Forwarding needs webUrl; the title and summary are added only when the feed has
				// text.
				if (!StringUtil.isEmpty(webUrl)) {
					MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
					// 转发到本社区
					Intent newIntent = new Intent(mContext, NewActivity.class);
					TransformCard transformCard = new TransformCard();
					transformCard.setType(3);
					if (mFeed != null && mFeed.getText() != null) {
						transformCard.setTitle(mFeed.getText().getTitle());
						transformCard.setDesc(mFeed.getText().getSummary());
					}
					transformCard.setData(webUrl);
					newIntent.putExtra("from", 7);
					newIntent.putExtra("transformCard", transformCard);
					startActivity(newIntent);
				}
				break;
			}
			// 刷新
			case ShareUtils.RESULT_REFRESH: {
				//重新加载webview
				String url = web_wv.getUrl();
				// Nothing happens for a blank URL; loading empty HTML first clears the visible
				// content before the current address reloads.
				if(!StringUtil.isBlank(url)){
					//先清空内容再重新加载当前地址
					web_wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
					web_wv.loadUrl(url);
				}
				break;
			}
			// 举报
			case ShareUtils.RESULT_TIPOFF: {
				// A tip-off needs the feed ID; without a feed a deleted-data message is shown.
				if (mFeed != null) {
					// 跳转到线上
					Intent tipoffIntent = new Intent(mContext, WebActivity.class);
					tipoffIntent.putExtra("category", Constants.WEB_TIPOFF);
					tipoffIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
					tipoffIntent.putExtra("title", mContext.getResources().getString(R.string.btn_tipoff));
					TipoffParam tipoffParam = new TipoffParam();
					tipoffParam.setTipoffedMsgID(mFeed.getFeedID());
					tipoffParam.setTipoffedMsgType("1");
					tipoffIntent.putExtra("tipoff", tipoffParam);
					startActivity(tipoffIntent);
				} else {
					// 该数据已被删除
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_deleted));
				}
				break;
			}
			// 删除
			case ShareUtils.RESULT_DELETE: {
				// Any state other than ExpStateNo shows the prompt_nologin hint instead of the
				// delete confirmation.
				if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
					// 未认证提示
					DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
				} else {
					// 删除提示
					showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt),
							mContext.getResources().getString(R.string.prompt_push_detail),
							mContext.getResources().getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							},
							mContext.getResources().getString(R.string.btn_submit),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The feed may still be null when the user confirms, so the
									// delete is skipped.
									if (mFeed == null) {
										return;
									}

									progressShow(mContext.getResources().getString(R.string.processing_deleting), false);
									feedService.deleteFeed(mFeed.getFeedID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MError>(errorHandler) {
										@Override
										public void onSuccess(MError result) {
											super.onSuccess(result);
											progressHide();
											// 删除本地数据
											ServiceFactory.getFeedService(mContext).removeFeed(DJCacheUtil.readCommunityID(), mFeed.getFeedID());
											// The list is cleared and replaced with "feed_delete"
											// alone, so the exit() that onDestroy runs after
											// finish() reports only the deletion.
											broadcastTypeList.clear();
											// 通知删除，并关闭页面
											broadcastTypeList.add("feed_delete");
											mActivity.finish();
										}

										@Override
										public void onError(AppException exception) {
											super.onError(exception);
											progressHide();
											showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
										}
									});
								}
							}
					);
				}
				break;
			}
		}
	}

    @Override
    public void getShareMessage(final ShareUtils shareUtils, final int from) {
		// The progress dialog stays up until ShareManager calls onPrepare or onError.
		progressShow(mContext.getResources().getString(R.string.processing_loading), false);
		ShareManager shareManager = new ShareManager();
		
		// The title and description come from the feed text when present; the URL, image URL and
		// bitmap come from ShareManager.
		shareManager.shareWeixin(mContext, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), mFeed, new ShareManager.OnShareListener() {
			
			@Override
			public void onPrepare(String shareUrl, String shareTitle, String shareDesc, Bitmap bitmap, String thumburl) {
				// 弹出分享窗口
				progressHide();
				ShareMessage shareMessage = new ShareMessage();
				if(mFeed!=null&&mFeed.getText()!=null){
					shareMessage.setTitle(mFeed.getText().getTitle());//title
					shareMessage.setDescription(mFeed.getText().getSummary());//description
				}
				shareMessage.setUrl(shareUrl);//shareurl
				shareMessage.setImageUrl(thumburl);
				shareUtils.shareMessage(bitmap, shareMessage);
			}
			
			@Override
			public void onError(int error, String errorMsg) {
				progressHide();
				DJToastUtil.showMessage(mContext, errorMsg);
			}
		});
    }

	/**
	 * The web share variant does nothing on this screen.
	 */
	@Override
	public void getShareMessageForWeb(final ShareUtils shareUtils, final int from, final JSShowOptMenuParam menuParam) {
	}

}
