/*
 * Shows one blog post: loads it by ID through BlogService, fills the FeedHeaderView with author,
 * tags, time and visibility scope, then loads the blog's URL into a WebView with a JavaScript
 * bridge. The blog fields also feed the share menu, which can forward the post, share it to a
 * platform or report it. loadLayout reads the cached token and community ID and creates
 * ShareUtils, and findView sets flags on that instance, so loadLayout has to run first.
 * processLogic and the reload button both go through loadPage, whose callback is the only place
 * mBlog is set and the right top-bar button is wired.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 博客详细页
 * 
 */
public class BlogDetailActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate {

    /**
     * Read from the cache in loadLayout and passed to ShareManager when share content is prepared.
     */
    private String mAccessToken;
    /**
     * Read from the cache in loadLayout; passed to the blog fetch and to share preparation.
     */
    private String mCommunityID;
    private Intent mIntent;
    /**
     * Stays null until a fetch returns a non-null blog. The share button's listener is attached
     * only after that, and shareOperate checks for null as well.
     */
    private MBlog mBlog;
    /**
     * Taken from the "feedID" extra; only used when the recipient list of a private blog is
     * opened.
     */
    private String mFeedID;
    /**
     * Taken from the "mBlogID" extra; it keys the fetch, the tip-off message ID and the source ID
     * of links opened in a new window.
     */
    private String mBlogID;
    private FeedHeaderView publishView;
    private ShareUtils shareUtils;

    private ProgressBar web_pb;
    private RelativeLayout notification_rl;
    private RelativeLayout blog_detail;
    private TextView notification_tv;
    private View button_reload;
    private WebView web_wv;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_blog_detail);
        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();
        mIntent = getIntent();
        mBlogID = mIntent.getStringExtra("mBlogID");
        mFeedID = mIntent.getStringExtra("feedID");
        // Created here because findView sets its support flags right after; if findView ran first
        // it would hit a null reference.
        shareUtils = new ShareUtils(this);
        shareUtils.setShareListenr(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findView() {
        // 操作菜单添加转发操作
    	shareUtils.isSupportForward = true;
        // 去掉投诉
        shareUtils.isSupportTipoff = false;

        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_blog);
        // The more-operations icon is shown now, but its click listener is set only after a
        // successful load, so tapping it earlier does nothing.
        topbarView.setRightIC(R.string.icon_operation_more);
        notification_rl = (RelativeLayout) findViewById(R.id.notification_rl);
        notification_tv = (TextView) findViewById(R.id.notification_tv);
        button_reload = findViewById(R.id.button_reload);
        blog_detail = (RelativeLayout) findViewById(R.id.blog_detail);
        publishView = (FeedHeaderView) findViewById(R.id.publishView);
        web_wv = (WebView) findViewById(R.id.webView);
        web_pb = (ProgressBar) findViewById(R.id.webProgressView);
    }

    /**
     * Called only from the fetch callback, and only when the blog URL is non-empty. It configures
     * settings, installs the client, registers the bridge and then starts loading.
     */
    public void settingWebView(String webUrl) {
        // 设置webview属性
        WebSettings webSettings = web_wv.getSettings();
        webSettings.setSupportMultipleWindows(false);
        // 是否可以缩放
        webSettings.setSupportZoom(true);
        // 显示缩小放大按钮
        webSettings.setBuiltInZoomControls(true);
        // true的时候是无图模式，false为可以加载网络图片
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        // 设置支持js
        webSettings.setJavaScriptEnabled(true);
        web_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // An initial scale of 50 percent, together with the wide viewport set above, opens wide
        // pages zoomed out.
        web_wv.setInitialScale(50);
        // DefaultWebViewClient gets the start URL and the listener. The anonymous subclass only
        // toggles the progress bar and calls super in each override, so the default page handling
        // still runs.
        web_wv.setWebViewClient(new DefaultWebViewClient(web_wv, webUrl, true,
                new DefaultWebViewClient.IWebClientListener() {

                    @Override
                    public void windowGoBack() {
                    }

                    @Override
                    public void onOpenUrlWithNewTab(String url) {
                        // 跳转到新窗口
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebActivity.class);
                        intent.putExtra("web_url", url);
                        intent.putExtra("sourceID", mBlogID);
                        intent.putExtra("sourceType", "3");

                        mContext.startActivity(intent);
                    }

                }, null, mContext) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Covers every page start, including navigation inside the WebView, not only the
                // first load.
                web_pb.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                web_pb.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The progress bar is hidden on error too; otherwise a failed page would leave it
                // spinning.
                web_pb.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The bridge is exposed to page scripts under the name "dj". It is added before loadUrl,
        // so scripts on the first page can already reach it.
        web_wv.addJavascriptInterface(new BasicDJJavascript(BlogDetailActivity.this, web_wv), "dj");
        web_wv.loadUrl(webUrl);
    }

    @Override
    protected void setListener() {
        // Only the back and reload buttons are wired here; the right button waits until a blog has
        // loaded.
        topbarView.setLeftClickListener(this);
        button_reload.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.topbar_left:
            finish();
            break;
        case R.id.topbar_right:

            // Any experience state other than ExpStateNo shows a login prompt and returns before
            // the share menu can open. Visitors are simply ignored.
            if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
                return;
            }
            if (!VisitorCommunityUtil.isVisitor(mContext)) {
                shareUtils.showShare(BlogDetailActivity.this, null);
            }
            break;
        // Reload runs the whole fetch again. Falling into default only breaks, so nothing more
        // happens.
        case R.id.button_reload:
            loadPage();

        default:
            break;
        }
    }

    @Override
    protected void processLogic() {
        loadPage();
    }

    /**
     * Before the request it shows the progress bar and hides both the error panel and the detail
     * area, so stale content from an earlier attempt is not left on screen.
     */
    private void loadPage() {
        web_pb.setVisibility(View.VISIBLE);
        notification_rl.setVisibility(View.GONE);
        blog_detail.setVisibility(View.GONE);
        BlogService service = ServiceFactory.getBlogService(mContext);

        // errorHandler is handed to the base callback, and each override calls super before
        // updating the views.
        service.getBlog(mBlogID, mCommunityID, new DataCallbackHandler<Void, Void, MBlog>(errorHandler) {

            @Override
            public void onSuccess(MBlog obj) {
                super.onSuccess(obj);
                web_pb.setVisibility(View.GONE);
                // A null result is treated as having no permission: a message with no reload
                // button. A failed request, in onError, offers reload instead.
                if (obj != null) {
                    blog_detail.setVisibility(View.VISIBLE);
                    mBlog = obj;
                    if (!StringUtil.isEmpty(mBlog.getPersonName())) {
                        publishView.getPublishAuthor().setText(mBlog.getPersonName());
                    }
                    // isBlank is used here, unlike isEmpty elsewhere, so tags made only of
                    // whitespace hide the tag view rather than showing blanks.
                    if (!StringUtil.isBlank(mBlog.getTagNames())) {
                        publishView.getTagName().setText(mBlog.getTagNames());
                        publishView.getTagName().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent data = new Intent();
                                // Tapping the tag opens the "shareInfo" target with the raw tag
                                // string under "tagName".
                                data.putExtra("tagName", mBlog.getTagNames());
                                IntentUtil.openIntent(mContext, data, "shareInfo");
                            }
                        });
                    } else {
                        publishView.getTagName().setVisibility(View.GONE);
                    }

                    if (!StringUtil.isEmpty(mBlog.getPublishTime())) {
                        // Formatting gets the current time together with the publish time string;
                        // an empty time leaves the view's existing text.
                        publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), mBlog.getPublishTime()));
                    }
                    // The default head is set before the author check, so a blog with no person ID
                    // keeps the placeholder, and a loaded avatar replaces it.
                    publishView.getUserHead().setImageResource(R.drawable.user_head_def);
                    if (!StringUtil.isEmpty(mBlog.getPersonID())) {

                        // Reporting is offered only when the author is not the logged-in person; a
                        // blog by the current user keeps tip-off off.
                        if (!mBlog.getPersonID().equals(DJCacheUtil.readPersonID())) {
                            shareUtils.isSupportTipoff = true;
                        }
                        // 头像点击跳转到对应个人详细信息层
                        publishView.getUserHead().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!VisitorCommunityUtil.isVisitor(mContext)) {

                                    Intent intent = new Intent(mContext, PersonActivity.class);
                                    intent.putExtra("personID", mBlog.getPersonID());
                                    mContext.startActivity(intent);
                                }

                            }
                        });

                        // 头像
                        ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mBlog.getPersonID(), "1"),
                                publishView.getUserHead());
                    }

                    // 设置可访问范围
                    if (StringUtil.isEmpty(mBlog.getRangeType())) {
                        // A blog with no range type shows no scope row at all.
                        publishView.getScopeLL().setVisibility(View.GONE);
                    } else {
                        publishView.getScopeLL().setVisibility(View.VISIBLE);

                        // Range type "1" is private, "2" is a group, and any other non-empty value
                        // is shown as public.
                        if ("1".equals(mBlog.getRangeType())) {
                            // 私密
                            publishView.getScopeName().setTextColor(
                                    skinManager.getColorValue(R.color.point_persons));
                            publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
                            publishView.getScopeIV().setText(R.string.icon_limit);
                            if (!StringUtil.isEmpty(mBlog.getToPersonIDs())
                                    && !StringUtil.isEmpty(mBlog.getToPersonNames())) {
                                // Both lists are ';'-separated. For IDs "a;b;c" and names "x;y"
                                // the label reads 3 followed by the blog_person text, and the list
                                // pairs a-x, b-y and c with an empty name. Names past the last ID
                                // are dropped.
                                final String personIds[] = mBlog.getToPersonIDs().split(";");
                                final String personNames[] = mBlog.getToPersonNames().split(";");
                                publishView.getScopeName().setText(personIds.length + getResources().getString(R.string.blog_person));
                                publishView.getScopeLL().setOnClickListener(new View.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(View v) {
                                        List<KeyValue<String, String>> personList = new ArrayList<KeyValue<String, String>>();
                                        for (int i = 0; i < personIds.length; i++) {
                                            KeyValue<String, String> keyValue=new KeyValue<String, String>();
                                            keyValue.key=personIds[i];
                                            if(i < personNames.length){
                                                keyValue.value=personNames[i];
                                            } else {
                                                keyValue.value="";
                                            }
                                            personList.add(keyValue);
                                        }
                                        // The feed ID from the intent goes along with the pairs
                                        // built from the blog's recipients.
                                        IntentUtil.openPersonList(mContext, mFeedID, false, personList);
                                    }
                                });
                                
                            }
                        } else if ("2".equals(mBlog.getRangeType())) {
                            // 组内
                            publishView.getScopeName().setText(mBlog.getToGroupName());
                            // Group name, color and icon come from the blog; a tap opens that
                            // group by its ID.
                            publishView.getScopeName().setTextColor(
                                    skinManager.getColorValue(R.color.point_group));
                            publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
                            publishView.getScopeIV().setText(R.string.icon_group);
                            // 点击跳转到组内
                            publishView.getScopeLL().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    IntentUtil.openFeedGroup(mContext, mBlog.getToGroupID());
                                }
                            });

                        } else {
                            // 公共
                            publishView.getScopeName().setText(
                                    getResources().getString(R.string.blog_public));
                            publishView.getScopeName()
                                    .setTextColor(skinManager.getColorValue(R.color.point_public));
                            publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_public));
                            publishView.getScopeIV().setText(R.string.icon_public);
                            // The listener is cleared because a reload may turn a private or group
                            // blog into a public one, and an old handler would stay attached.
                            publishView.getScopeLL().setOnClickListener(null);
                        }
                    }
                    // Without a blog title the top bar falls back to a generic label.
                    if (StringUtil.isEmpty(mBlog.getTitle())) {
                        topbarView.setTitle(getResources().getString(R.string.blog_blog));
                    } else {
                        topbarView.setTitle(mBlog.getTitle());
                    }

                    if (!StringUtil.isEmpty(mBlog.getBlogUrl())) {
                        settingWebView(mBlog.getBlogUrl());
                    }
                    // The share menu becomes reachable only here, so getShareMessage and
                    // shareOperate always see a loaded mBlog.
                    topbarView.setRightClickListener(BlogDetailActivity.this);
                } else {
                    notification_rl.setVisibility(View.VISIBLE);
                    // Reached when the server gives back no blog; the reload button is hidden
                    // because retrying is not expected to help.
                    notification_tv.setText(getResources().getString(R.string.blog_no_permission));
                    button_reload.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                // On failure the detail area is hidden and the reload button shown, and a toast
                // explains the failure.
                web_pb.setVisibility(View.GONE);
                notification_rl.setVisibility(View.VISIBLE);
                notification_tv.setText(getResources().getString(R.string.blog_refresh));
                button_reload.setVisibility(View.VISIBLE);
                blog_detail.setVisibility(View.GONE);
                showErrorToast(getResources().getString(R.string.blog_update));
            }
        });
    }

    @Override
    public String getPageID() {
        return "BlogDetail";
    }

	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int platformType,
			JSShowOptMenuParam menuParam) {
		
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, final int platformType) {
		// A blocking progress dialog stays up until ShareManager reports back through onPrepare or
		// onError, and both of them hide it.
		this.progressShow(getResources().getString(R.string.processing_loading), false);
		ShareManager sm = new ShareManager();
		// Share content (URL, title, description, image) is built by ShareManager from the loaded
		// blog and the cached token and community ID.
		sm.shareWeixin(mContext,
				mAccessToken, mCommunityID, mBlog,
				new ShareManager.OnShareListener() {

					@Override
					public void onPrepare(String wxURL, String wxTitle,
							String wxDescription, Bitmap wxBitmap,
							String wxImageUrl) {
						progressHide();
						ShareMessage sm = new ShareMessage();
						// For platform type 2 the description also becomes the title; every other
						// platform gets the prepared title.
						if (platformType == 2){
							// 此平台以描述作为标题
							sm.setTitle(wxDescription);
						}else{
							sm.setTitle(wxTitle);
						}
						sm.setDescription(wxDescription);
						sm.setUrl(wxURL);
						sm.setImageUrl(wxImageUrl);
						sm.setWxType("feed");
						// The prepared bitmap goes alongside the message, whose type is set to
						// "feed".
						shareUtils.shareMessage(wxBitmap, sm);
					}

					@Override
					public void onError(int code, String errorMessage) {
						progressHide();
						DJToastUtil.showMessage(mContext, errorMessage);
					}

				});
	}

	@Override
	public void shareOperate(int operateType) {
        // Both operations need the loaded blog; with mBlog still null the call does nothing.
        if (mBlog != null) {
			switch (operateType) {
			// 举报
			case ShareUtils.RESULT_TIPOFF:
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("category", Constants.WEB_TIPOFF);
                intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
                intent.putExtra("title", getResources().getString(R.string.btn_tipoff));

                TipoffParam tipoffParam = new TipoffParam();
                tipoffParam.setTipoffedMsgID(mBlogID);
                // The reported message is this blog's ID with type "3", matching the source type
                // given to links opened from the WebView.
                tipoffParam.setTipoffedMsgType("3");

                intent.putExtra("tipoff", tipoffParam);

                startActivity(intent);
				break;

			// 转发
			case ShareUtils.RESULT_TRANFORM:
				// Forwarding opens NewActivity with "from" set to 7 and a type-2 TransformCard.
				Intent intentNew = new Intent(mContext, NewActivity.class);
				TransformCard transform = new TransformCard();
				transform.setType(2);
				// Card fields map as follows: pic gets the tag names, title the author name, desc
				// the blog title, and data the blog ID.
				transform.setPic(mBlog.getTagNames());
				transform.setTitle(mBlog.getPersonName());
				transform.setDesc(mBlog.getTitle());
				transform.setData(mBlog.getBlogID());
				intentNew.putExtra("from", 7);
				intentNew.putExtra("transformCard", transform);
				startActivity(intentNew);

				break;
			default:
				break;
			}
		}
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        // super runs first; ShareUtils then receives the intent delivered when a sharing client
        // returns to this activity.
        super.onNewIntent(intent);
        // 微博客户端分享后的返回
        shareUtils.onNewIntent(intent);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// ShareUtils sees each result before the base class, so results from share flows reach it
    	// whatever the base class does with them.
    	shareUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
