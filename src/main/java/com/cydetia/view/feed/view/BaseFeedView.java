/*
 * Renders one feed item for a list or detail screen and wires up its interactive controls. The
 * main constructor reads the token and user from DJCacheUtil. buildView then resolves the child
 * views of the inflated feed_view layout, and setFeed fills them from an MViewFeed in this order:
 * upload status bar, then either the pinned layout or the header, content and attachments, an
 * optional forwarded original, and the bottom bar. adapterType is fixed at construction and
 * decides which of these parts are looked up and shown; subAdapterType switches theme lists into
 * picture mode. Favorite and praise taps change the MFeed in place, broadcast a "feed" intent and
 * call the services, and a static feed ID blocks duplicate favorite requests.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.framework.component.media.utils.AudioPlayerImageView;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.callback.CommentOnClickListener;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.attach.ImageActivity;
import com.cydetia.view.other.component.net.SoundDownloadUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MTextView;
import com.cydetia.view.other.widget.NineImageView;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must supply setSettopView and can override setupContentView and setupContentFwdView;
 * everything else is driven by setFeed. The Integer constants are compared with equals against
 * adapterType. A null adapterType, as left by the AttributeSet constructors, matches none of them,
 * so such a view takes every non-detail branch.
 */
public abstract class BaseFeedView extends MRelativeLayout {

    public static final Integer FEED_VIEW_GROUP = 0; // 群列表adapter
    public static final Integer FEED_VIEW_PERSON_SHARE = 1; // 个人分享列表adapter
    public static final Integer FEED_VIEW_PERSON_FAV = 2; // 个人收藏adapter
    public static final Integer FEED_VIEW_HOME = 3; // 首页adapter
    public static final Integer FEED_VIEW_THEME = 4; // 论坛首页adapter

    /**
     * Compared only with subAdapterType, never with adapterType, so sharing the value 1 with
     * FEED_VIEW_PERSON_SHARE causes no clash. Combined with FEED_VIEW_THEME it selects picture
     * mode: one cover image with a picture count replaces the nine-image grid.
     */
    public static final Integer FEED_VIEW_SUBTYPE_PICTURE = 1; // 论坛瀑布流图片模式

    public static final Integer FEED_VIEW_TOPIC = 5; // 话题列表adapter
    public static final Integer FEED_VIEW_TODO = 6; // 待办adapter
    public static final Integer FEED_VIEW_PLAZA = 7; // 广场adapter
    public static final Integer FEED_VIEW_DAILY_PLAZA = 8; // 广场精彩瞬间adapter
    public static final Integer FEED_VIEW_WEEK_PLAZA = 9; // 广场每周之星adapter

    /**
     * Detail mode leaves content text uncapped, hides bottom_ll, skips the list bottom lookups and
     * attaches no row click to DetailActivity; setupBottomView does nothing in this mode.
     */
    public static final Integer FEED_VIEW_DETAIL = 10; // 动态详细adapter

    public static final Integer FEED_VIEW_SEARCH = 11; // 搜索adapter

    // 正在处理收藏请求的动态ID，防止重复提交
    private static String feedID = null;

    /**
     * Starts at 0, which matches no defined sub-type. Only setSubAdapterType changes it, and
     * setFeed has to run after that call for picture mode to apply to the bound item.
     */
    protected Integer subAdapterType = 0;
    /**
     * Set only by the GlobalApplication constructor. findView, findFwdView and findBottomView read
     * it inside buildView, so it has to be set before buildView runs; otherwise line caps and the
     * bottom layout are chosen as for a list.
     */
    protected Integer adapterType;
    protected GlobalApplication mApplication;
    /**
     * These three are read from DJCacheUtil once, at construction. mAccessToken goes to the
     * nine-image grids, and mUserID and mUserName identify the current user when a praise is added
     * or removed. A later change in the cache reaches a view only when a new one is constructed.
     */
    protected String mAccessToken;
    protected String mUserID;
    protected String mUserName;
    protected LinearLayout feed_view;
    protected ImageButton ib_failed_view; // 点击查看失败提示
    protected View view_line;
    protected TextView feed_info; // 动态显示信息框
    private TextView pic_num; // 动态分享-个人 多图
    private View imageRL; // 动态分享-个人 多图
    private ImageView imageView; // 动态分享-个人 多图
    /**
     * Status icon next to ib_failed_view. setFeed sets its text from a string resource and colors
     * it red for a failed upload or grey while sending, and hides it for published feeds.
     */
    private RecCircleView rcv_failed;
    protected LinearLayout feed_ll; // 原文内容 线条
    protected LinearLayout feed_content; // 动态头部信息 发布 转发 评论
    ImageView timeline_button_backlog; // 任务状态图标
    protected ImageView blog_img; // 微博封面
    protected TextView summary_tv; // 微博摘要
    private TextView read_count;
    protected TextView title_tv; // 微博标题
    protected IconView title_iv;
    protected NineImageView timeline_imgs;
    protected LinearLayout voice_ll; // 语音消息
    protected LinearLayout voice_play_ll;
    protected ImageView button_play;
    protected AudioPlayerImageView play_level;
    protected TextView void_length;
    private TextView read_persons;
    /**
     * Also serves as the upload status label: "send failed" in red, "sending" in grey, or the
     * read/browse label for published feeds.
     */
    private TextView read_tv;
    protected RelativeLayout feed_message;
    protected MTextView timeline_content;
    protected TextView timeline_apostrophe;
    protected LinearLayout feed_blog;
    protected RelativeLayout feed_push;
    private LinearLayout location_ll; // 动态 地点
    protected LinearLayout attachment_ll; // 动态 附件。包括文件、web和录音
    protected LinearLayout form_ll; // 信息
    private FeedHeaderView publishView;// 动态作者等头像
    protected TextView timeline_tag; // 标签
    protected LinearLayout blog_ll;// 最新动态微博
    private RelativeLayout read_persons_ll;
    protected RelativeLayout notification_info;// 点击查看离职员工动态提示
    protected TextView timeline_user_name_fwd;// 原文作者
    protected TextView feed_info_fwd;// 原文显示信息框
    protected LinearLayout feed_content_fwd;// 原文内容
    protected LinearLayout feed_ll_fwd;// 原文
    protected TextView timeline_content_fwd;
    protected TextView timeline_apostrophe_fwd;
    protected LinearLayout feed_blog_fwd;
    protected RelativeLayout feed_message_fwd;
    private LinearLayout location_ll_fwd;
    protected NineImageView timeline_imgs_fwd;
    protected TextView title_tv_fwd;
    protected IconView title_iv_fwd;
    protected TextView summary_tv_fwd;
    protected ImageView blog_img_fwd;
    protected LinearLayout form_ll_fwd;
    protected LinearLayout attachment_ll_fwd;
    protected TextView timeline_tag_fwd;
    protected LinearLayout blog_ll_fwd;
    protected LinearLayout voice_ll_fwd;
    protected LinearLayout voice_play_ll_fwd;
    protected ImageView button_play_fwd;
    protected AudioPlayerImageView play_level_fwd;
    protected TextView void_length_fwd;

    // 底部
    private LinearLayout bottom_ll;
    private RelativeLayout bottom_list;// 论坛、字符签（详细）、微博图片列表底部
    private RelativeLayout bottom_detail;// 动态详细底部
    /**
     * Looked up only in list mode by findBottomListView. In detail mode these three stay null,
     * which is why feedBottonBtnColor checks each of them before recoloring.
     */
    protected TrackBackGroundButton favorite_tgb;
    protected TrackBackGroundButton praise_tgb;
    protected TrackBackGroundButton comment_tgb;
    /**
     * These detail-bottom fields are assigned only by findBottomDetailView, which searches them
     * under bottom_detail.
     */
    protected LinearLayout praise_ll;
    protected IconView praise_statue;
    protected TextView praise_num;
    protected TextView timeline_comments_num;
    private TextView timeline_forward_num;
    protected IconView settop_icon;
    protected TextView settop_content;
    /**
     * Pinned-feed container. setFeed shows it and hides feed_view for pinned rows, tints it by the
     * read action's operated flag, and a row tap resets it to white.
     */
    protected RelativeLayout settop_rl;
    protected LinearLayout settop_ll;// 置顶
    protected TextView praise_persons;
    protected RelativeLayout praise_persons_ll;
    /**
     * Looked up in both modes. setupBottomView changes its visibility only for non-detail rows.
     */
    private View detail_bottom_ll;

    // 发布成功转推送相关
    private RelativeLayout bottom_push_detail;
    /**
     * Assigned only in list mode by findPushBottomView. setUpPushBottom uses them for theme-list
     * feeds of info type 13.
     */
    private TextView push_read_num;
    private TextView push_comments_num;
    private TextView push_praise_num;
    private TextView push_publish_time;
    private View bold_line;
    /**
     * Created in buildView. It finds the stored upload behind a failed feed when the status button
     * is tapped, and showDialog deletes that record on resend or delete.
     */
    private UploadDao uploadDao;
    protected LinearLayout backlog_ll;
    protected TextView backlog_tv;

    /**
     * Holds one listener at a time, so a later call replaces the earlier one. setFeed calls it
     * when the bound MViewFeed or its MFeed is null.
     */
    public void setOnFeedDeleteListener(final OnFeedDeleteListener onFeedDeleteListener) {
        this.onFeedDeleteListener = onFeedDeleteListener;
    }

    private OnFeedDeleteListener onFeedDeleteListener;

    /**
     * The callback carries no arguments, so the owner learns only that the bound item had no feed
     * to show.
     */
    public interface OnFeedDeleteListener {
        public void onDelete();
    }

    /**
     * Inflation constructors. They leave adapterType, the token and the user fields null, so every
     * check against adapterType takes its non-detail branch and praise changes have no current
     * user ID.
     */
    protected BaseFeedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFeedView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Main constructor. It caches the token and user identity and fixes adapterType, which
     * buildView then uses to choose between the list and detail children.
     */
    public BaseFeedView(final Context context, final GlobalApplication application, final Integer adapterType) {
        super(context);
        mApplication = application;
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mUserName = DJCacheUtil.read("personName");
        this.adapterType = adapterType;
    }

    @Override
    public void buildView() {
        // The DAO is created first because the failed-upload click handler set up in setFeed reads
        // it. The header and pinned views are then resolved before the content, forwarded and
        // bottom groups.
        uploadDao = new UploadDao(mContext);
        notification_info = (RelativeLayout) findViewById(R.id.notification_info);
        settop_ll = (LinearLayout) findViewById(R.id.settop_ll);
        settop_rl = (RelativeLayout) findViewById(R.id.settop_rl);
        settop_icon = (IconView) findViewById(R.id.settop_icon);
        settop_content = (TextView) findViewById(R.id.settop_content);
        publishView = (FeedHeaderView) findViewById(R.id.publishView);
        // All three helpers branch on adapterType, so a detail view ends up with uncapped text and
        // without the list bottom bar's buttons.
        findView();
        findFwdView();
        findBottomView();
        bold_line = findViewById(R.id.bold_line);

    }

    /**
     * initView(View view参数配置)
     */
    @Override
    protected void initView() {
        // Inflates feed_view directly into this layout. buildView's findViewById calls can resolve
        // children only once this inflation has happened.
        inflate(mContext, R.layout.feed_view, this);

    }

    /**
     * findView(通用属性findView)
     */
    private void findView() {
        // Resolves the status bar, the theme picture-mode cover views and the main content block.
        feed_view = (LinearLayout) findViewById(R.id.feed_view);
        ib_failed_view = (ImageButton) findViewById(R.id.ib_failed_view);
        view_line = findViewById(R.id.view_line);

        feed_info = (TextView) findViewById(R.id.feed_info);
        imageRL = findViewById(R.id.imageRL);
        imageView = (ImageView) findViewById(R.id.imageView);
        pic_num = (TextView) findViewById(R.id.pic_num);

        // 动态
        feed_ll = (LinearLayout) findViewById(R.id.feed_ll);
        // 内部加载了各种形式子控件
        feed_content = (LinearLayout) findViewById(R.id.feed_content);
        // Content children are searched under feed_content, not under the whole view, because the
        // forwarded section reuses the same ids (feed_message, timeline_content, blog_ll and
        // more). A search from the root could return the forwarded copy instead.
        feed_message = (RelativeLayout) feed_content.findViewById(R.id.feed_message);
        timeline_content = (MTextView) feed_content.findViewById(R.id.timeline_content);
        // List rows cap the text at seven lines; the detail screen shows the whole text.
        if (!FEED_VIEW_DETAIL.equals(adapterType)) {
            timeline_content.setMaxLines(7);
        }
        timeline_apostrophe = (TextView) feed_content.findViewById(R.id.timeline_apostrophe);

        // 微博控件
        feed_blog = (LinearLayout) feed_content.findViewById(R.id.feed_blog);
        feed_push = (RelativeLayout) feed_content.findViewById(R.id.feed_push);
        timeline_tag = (TextView) feed_content.findViewById(R.id.timeline_tag);
        blog_ll = (LinearLayout) feed_content.findViewById(R.id.blog_ll);
        title_iv = (IconView) feed_content.findViewById(R.id.title_iv);
        title_tv = (TextView) feed_content.findViewById(R.id.title_tv);
        blog_img = (ImageView) feed_content.findViewById(R.id.blog_img);
        summary_tv = (TextView) feed_content.findViewById(R.id.summary_tv);
        location_ll = (LinearLayout) feed_content.findViewById(R.id.location_ll);
        form_ll = (LinearLayout) feed_content.findViewById(R.id.form_ll);
        timeline_imgs = (NineImageView) feed_content.findViewById(R.id.timeline_imgs);
        voice_ll = (LinearLayout) feed_content.findViewById(R.id.voice_ll);
        voice_play_ll = (LinearLayout) feed_content.findViewById(R.id.voice_play_ll);
        button_play = (ImageView) feed_content.findViewById(R.id.button_play);
        play_level = (AudioPlayerImageView) feed_content.findViewById(R.id.play_level);
        void_length = (TextView) feed_content.findViewById(R.id.void_length);
        attachment_ll = (LinearLayout) feed_content.findViewById(R.id.attachment_ll);

    }

    /**
     * findFwdView(转推相关findView)
     */
    private void findFwdView() {
        // 原文
        feed_ll_fwd = (LinearLayout) findViewById(R.id.feed_ll_fwd);
        // Same ids as the main content, but searched under feed_ll_fwd so that each _fwd field
        // points at the forwarded original's copy.
        timeline_user_name_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_user_name);
        feed_info_fwd = (TextView) feed_ll_fwd.findViewById(R.id.feed_info);
        // Unlike its siblings, this container has its own id, feed_content_fwd, rather than a
        // shared one.
        feed_content_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_content_fwd);
        feed_message_fwd = (RelativeLayout) feed_ll_fwd.findViewById(R.id.feed_message);
        timeline_content_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_content);
        if (!FEED_VIEW_DETAIL.equals(adapterType)) {
            timeline_content_fwd.setMaxLines(7);
        }
        timeline_apostrophe_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_apostrophe);
        // 微博控件
        feed_blog_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.feed_blog);
        timeline_tag_fwd = (TextView) feed_ll_fwd.findViewById(R.id.timeline_tag);
        blog_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.blog_ll);
        title_iv_fwd = (IconView) feed_ll_fwd.findViewById(R.id.title_iv);
        title_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.title_tv);
        blog_img_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.blog_img);
        summary_tv_fwd = (TextView) feed_ll_fwd.findViewById(R.id.summary_tv);
        location_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.location_ll);
        form_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.form_ll);
        timeline_imgs_fwd = (NineImageView) feed_ll_fwd.findViewById(R.id.timeline_imgs);
        voice_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_ll);
        voice_play_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.voice_play_ll);
        button_play_fwd = (ImageView) feed_ll_fwd.findViewById(R.id.button_play);
        play_level_fwd = (AudioPlayerImageView) feed_ll_fwd.findViewById(R.id.play_level);
        void_length_fwd = (TextView) feed_ll_fwd.findViewById(R.id.void_length);
        attachment_ll_fwd = (LinearLayout) feed_ll_fwd.findViewById(R.id.attachment_ll);

    }

    /**
     * findBottomView(底部相关findView)
     */
    private void findBottomView() {
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        bottom_list = (RelativeLayout) findViewById(R.id.bottom_list);
        bottom_detail = (RelativeLayout) findViewById(R.id.bottom_detail);
        // Detail mode hides the whole list bottom and skips both finders. That leaves
        // favorite_tgb, praise_tgb, comment_tgb and the push-bottom fields null, so any code
        // touching them has to stay behind a non-detail check or a null check.
        if (FEED_VIEW_DETAIL.equals(adapterType)) {
            bottom_ll.setVisibility(View.GONE);

        } else {
            bottom_list.setVisibility(View.VISIBLE);
            bottom_detail.setVisibility(View.GONE);
            findBottomListView();
            findPushBottomView();
        }
        // Unlike the buttons above, the detail bar, the praise and read person views, the read
        // labels and the failure icon are looked up in both modes.
        detail_bottom_ll = findViewById(R.id.detail_bottom_ll);
        praise_persons_ll = (RelativeLayout) findViewById(R.id.praise_persons_ll);
        praise_persons = (TextView) findViewById(R.id.praise_persons);
        read_persons_ll = (RelativeLayout) findViewById(R.id.read_persons_ll);
        read_persons = (TextView) findViewById(R.id.read_persons);
        read_count = (TextView) findViewById(R.id.read_count);
        read_tv = (TextView) findViewById(R.id.read_tv);

        rcv_failed = (RecCircleView) findViewById(R.id.rcv_failed);
    }

    /**
     * findPushBottomView(推送动态底部findView)
     */
    private void findPushBottomView() {
        bottom_push_detail = (RelativeLayout) findViewById(R.id.bottom_push_detail);
        push_publish_time = (TextView) findViewById(R.id.push_publish_time);// 底部，推送个人时间
        push_read_num = (TextView) findViewById(R.id.push_read_num);// 底部，阅读数
        push_comments_num = (TextView) findViewById(R.id.push_comments_num);// 底部，评论数
        push_praise_num = (TextView) findViewById(R.id.push_praise_num);// 底部，赞数
    }

    /**
     * findBottomListView(列表底部通用findView，含收藏，赞，评论)
     */
    private void findBottomListView() {
        // Searched under bottom_list so these resolve to the list bar's buttons, not to any
        // same-named views elsewhere.
        favorite_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.favorite_tgb);
        praise_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.praise_tgb);
        comment_tgb = (TrackBackGroundButton) bottom_list.findViewById(R.id.comment_tgb);
    }

    /**
     * findBottomDetailView(详细底部findView)
     */
    private void findBottomDetailView() {
        // Searched under bottom_detail, the detail layout that findBottomView hides in list mode.
        timeline_comments_num = (TextView) bottom_detail.findViewById(R.id.timeline_comments_num);
        timeline_forward_num = (TextView) bottom_detail.findViewById(R.id.timeline_forward_num);
        praise_ll = (LinearLayout) bottom_detail.findViewById(R.id.praise_ll);
        praise_statue = (IconView) bottom_detail.findViewById(R.id.praise_statue);
        praise_num = (TextView) bottom_detail.findViewById(R.id.praise_num);
    }

    /**
     * setFeed(设置动态内容)
     * 
     * @param position
     * @param viewFeed
     */
    public void setFeed(final int position, final MViewFeed viewFeed) {
        // An item without an MFeed goes to the final else, which hides the feed and pinned
        // layouts, shows notification_info and calls onFeedDeleteListener. getFailedFeed codes: 2
        // is a failed upload, 3 is still sending, and any other value is a published feed. Each
        // branch sets the visibility of the status views itself, so the status of an item bound
        // earlier does not carry over.
        if (viewFeed != null && viewFeed.getFeed() != null) {
            // 222 失败
            if (viewFeed.getFailedFeed() == 2) {
                // 在发布的动态未上传成功，列表去掉操作
                view_line.setVisibility(View.VISIBLE);
                ib_failed_view.setVisibility(View.VISIBLE);
                rcv_failed.setVisibility(View.VISIBLE);
                rcv_failed.setText(mContext.getResources().getString(R.string.common_iconLeft26_aboutUs));
                rcv_failed.setTextColor(mContext.getResources().getColor(R.color.color_ff4d4d));

                read_tv.setText(mContext.getResources().getString(R.string.upload_send_failed));
                read_tv.setTextColor(mContext.getResources().getColor(R.color.color_ff4d4d));
                // Greys the comment, praise and favorite labels. setFavorite, which runs later
                // from setupBottomView, also checks ib_failed_view's visibility so that the
                // favorite label stays grey.
                feedBottonBtnColor(R.color.color_999999);

                ib_failed_view.setOnClickListener(new OnClickListener()
                {

                    public void onClick(final View view)
                    {
                        // Reads the person and community from the cache at tap time rather than
                        // from the fields. It then finds the stored upload for this feed ID and
                        // opens the edit, resend and delete menu.
                        String person = DJCacheUtil.readPersonID();
                        String community = DJCacheUtil.readCommunityID();
                        UploadBean uploadBean = uploadDao.findUploadById(person, community, viewFeed.getFeed().getFeedID());
                        showDialog(uploadBean, viewFeed);
                    }
                });
            }// 333 发布中
            else if (viewFeed.getFailedFeed() == 3) {

                view_line.setVisibility(View.VISIBLE);
                ib_failed_view.setVisibility(View.VISIBLE);
                rcv_failed.setVisibility(View.VISIBLE);

                rcv_failed.setText(mContext.getResources().getString(R.string.icon_feed_sending));
                rcv_failed.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                read_tv.setText(mContext.getResources().getString(R.string.upload_in_sending));
                read_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                feedBottonBtnColor(R.color.color_999999);
                // Removes any listener left from an earlier failed state, so tapping while sending
                // does not open the failed-upload menu.
                ib_failed_view.setOnClickListener(null);
            } else {
                ib_failed_view.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                rcv_failed.setVisibility(View.GONE);

                // 判断当前的appcode 是否是 023
                if (Configuration.getAppCode(mContext, R.string.app_code).equals("023")) {
                    // The read label's wording depends on the configured app code: "023" uses
                    // btn_browse1 and any other code uses btn_read. setUpPushBottom makes the same
                    // choice.
                    read_tv.setText(mContext.getResources().getString(R.string.btn_browse1));

                } else {
                    read_tv.setText(mContext.getResources().getString(R.string.btn_read));
                }
                read_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                feedBottonBtnColor(R.color.color_666666);
            }
            final MFeed mFeed = viewFeed.getFeed();
            // Pinned rows: in group, home and theme lists, a feed with a non-empty top sequence is
            // handed to setSettopView instead of the normal layout, and header, content and
            // setupBottomView are skipped for it. Its background is white once the read action is
            // operated and color_ffeded otherwise.
            if ((FEED_VIEW_GROUP.equals(adapterType)
                    || FEED_VIEW_HOME.equals(adapterType)
                    || FEED_VIEW_THEME.equals(adapterType))
                    && !StringUtil.isEmpty(mFeed.getTopSeq())
                    && FEED_VIEW_DETAIL != adapterType) {// 置顶feed无详细，其他置顶adapterType处理
                feed_view.setVisibility(View.GONE);
                settop_ll.setVisibility(View.VISIBLE);
                if (mFeed.getRead() != null && mFeed.getRead().isOperated()) {
                    settop_ll.setBackgroundResource(android.R.color.white);
                } else {
                    settop_ll.setBackgroundResource(R.color.color_ffeded);
                }
                notification_info.setVisibility(View.GONE);
                setSettopView(viewFeed);

            } else {
                feed_view.setVisibility(View.VISIBLE);
                settop_ll.setVisibility(View.GONE);
                notification_info.setVisibility(View.GONE);
                setupHeaderView(mFeed);
                // Info types 1, 3, 5, 11 and 13 get full content and attachments. Any other type
                // shows only a one-line notice in feed_info, picked by type below: for example 7
                // gets the album notice and 12 the generic one.
                if ("1".equals(mFeed.getInfoType()) || "3".equals(mFeed.getInfoType())
                        || "5".equals(mFeed.getInfoType()) || "11".equals(mFeed.getInfoType())
                        || "13".equals(mFeed.getInfoType())) {
                    feed_info.setVisibility(View.GONE);
                    feed_ll.setVisibility(View.VISIBLE);
                    setupContentView(viewFeed);
                    setupAttachmentView(viewFeed);
                    // The forwarded block appears when either the forwarded feed ID or the
                    // forwarded source info ID is set. Both empty means there is no original.
                    if (StringUtil.isEmpty(mFeed.getFeedIDFwd())
                            && StringUtil.isEmpty(mFeed.getSourceInfoIDFwd())) { // fwdFeedID为空表示无原动态
                        feed_ll_fwd.setVisibility(View.GONE);
                    } else {
                        feed_ll_fwd.setVisibility(View.VISIBLE);
                        MFeedAuth authFwd = mFeed.getAuthorFwd();
                        if (authFwd != null
                                && !StringUtil.isEmpty(authFwd.getAuthName())) {
                            // The original author's name gets a trailing colon, so a name X shows
                            // as "X:". A missing author or blank name clears the label.
                            timeline_user_name_fwd.setText(authFwd.getAuthName() + ":");
                        } else {
                            timeline_user_name_fwd.setText("");
                        }
                        // Forwarded forum posts (type 5, subtype 1 or 2) are rendered without
                        // looking at the forwarded status, so the deleted and blank notices below
                        // never apply to them.
                        if ("5".equals(mFeed.getInfoType())
                                && ("1".equals(mFeed.getSubType()) || "2".equals(mFeed.getSubType()))) {// 转推论坛
                            feed_info_fwd.setVisibility(View.GONE);
                            feed_content_fwd.setVisibility(View.VISIBLE);

                            setupContentFwdView(viewFeed);
                            setupAttachmentFwdView(viewFeed);
                        } // 普通内容
                        else if ("0".equals(mFeed.getFeedStatusFwd()) || mFeed.getFeedStatusFwd() == null) { // 状态为0或为空表示原动态已删除
                            // The checks run in this order: status 0 or null shows the deleted
                            // notice, status 2 shows the blank notice, and only after that is the
                            // forwarded info type tested.
                            feed_info_fwd.setVisibility(View.VISIBLE);
                            feed_content_fwd.setVisibility(View.GONE);
                            feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_content_deleted));
                        } else if ("2".equals(mFeed.getFeedStatusFwd())) { // 信息为空
                            feed_info_fwd.setVisibility(View.VISIBLE);
                            feed_content_fwd.setVisibility(View.GONE);
                            feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_content_blank));
                        } else if ("1".equals(mFeed.getInfoTypeFwd()) || "3".equals(mFeed.getInfoTypeFwd())
                                || "5".equals(mFeed.getInfoTypeFwd()) || "11".equals(mFeed.getInfoTypeFwd())) {
                            feed_info_fwd.setVisibility(View.GONE);
                            feed_content_fwd.setVisibility(View.VISIBLE);
                            setupContentFwdView(viewFeed);
                            setupAttachmentFwdView(viewFeed);
                        } else {
                            // A forwarded type that cannot be rendered shows a notice instead. The
                            // mapping repeats the one used for the main feed: 6 activity, 7 album,
                            // 8 or 9 social, 10 board, 4 flow, and anything else generic.
                            feed_info_fwd.setVisibility(View.VISIBLE);
                            feed_content_fwd.setVisibility(View.GONE);

                            if ("6".equals(mFeed.getInfoTypeFwd())) {
                                feed_info_fwd
                                        .setText(getResources()
                                                .getString(R.string.base_feed_view_nonsupport_activity));
                            } else if ("3".equals(mFeed.getInfoTypeFwd())) {
                                feed_info_fwd
                                        .setText(getResources()
                                                .getString(R.string.base_feed_view_nonsupport_cloud));
                            } else if ("7".equals(mFeed.getInfoTypeFwd())) {
                                feed_info_fwd
                                        .setText(getResources()
                                                .getString(R.string.base_feed_view_nonsupport_album));
                            } else if ("8".equals(mFeed.getInfoTypeFwd()) || "9".equals(mFeed.getInfoTypeFwd())) {
                                feed_info_fwd.setText(getResources()
                                        .getString(R.string.base_feed_view_nonsupport_social));
                            } else if ("10".equals(mFeed.getInfoTypeFwd())) {
                                feed_info_fwd.setText(getResources()
                                        .getString(R.string.base_feed_view_nonsupport_board));
                            } else if ("4".equals(mFeed.getInfoTypeFwd())) {
                                feed_info_fwd.setText(getResources()
                                        .getString(R.string.base_feed_view_nonsupport_flow));
                            } else {
                                feed_info_fwd.setText(getResources().getString(R.string.base_feed_view_nonsupport));
                            }

                        }
                    }

                } else {
                    feed_info.setVisibility(View.VISIBLE);
                    feed_ll.setVisibility(View.GONE);
                    if ("6".equals(mFeed.getInfoType())) {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_activity));
                    } else if ("3".equals(mFeed.getInfoType())) {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_cloud));
                    } else if ("7".equals(mFeed.getInfoType())) {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_album));
                    } else if ("8".equals(mFeed.getInfoType()) || "9".equals(mFeed.getInfoType())) {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_social));
                    } else if ("10".equals(mFeed.getInfoType())) {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_board));
                    } else if ("4".equals(mFeed.getInfoType())) {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport_flow));
                    } else {
                        feed_info.setText(getResources().getString(R.string.base_feed_view_nonsupport));
                    }

                }
                // Runs only for non-pinned rows. It reads isCanComment, the counts and the praise
                // action from this MFeed.
                setupBottomView(mFeed, viewFeed);
            }
            // In list modes a tap on the row opens DetailActivity with the MFeed as the "mFeed"
            // extra. The handler reads viewFeed.getFeed() again at tap time and resets the pinned
            // background to white.
            if (!FEED_VIEW_DETAIL.equals(adapterType)) {
                setOnClickListener(new BaseFeedOnClickListener(mFeed, mContext)
                {

                    @Override
                    public void processClick(final View v) {
                        MFeed feed = viewFeed.getFeed();
                        settop_ll.setBackgroundResource(android.R.color.white);
                        Intent intent = new Intent(mContext, DetailActivity.class);
                        intent.putExtra("mFeed", feed);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            // Neither feed nor pinned layout is shown for an empty item; notification_info takes
            // their place before the owner is notified.
            feed_view.setVisibility(View.GONE);
            settop_ll.setVisibility(View.GONE);
            notification_info.setVisibility(View.VISIBLE);
            if (onFeedDeleteListener != null) {
                onFeedDeleteListener.onDelete();
            }
        }
    }

    /**
     * setupAttachmentFwdView(转推附件)
     * 
     * @param viewFeed
     */
    private void setupAttachmentFwdView(final MViewFeed viewFeed) {

        // Location is set for every forwarded feed. Pictures, voice, web forms and files are
        // skipped when the runtime class string equals NBFeedView's or ends with BFeedView's.
        MFeed mFeed = viewFeed.getFeed();
        FeedViewUtils.setupLocation(mContext, mFeed, location_ll_fwd, mFeed.getLbsFwd());
        // 根据界面名称判断是否显示转推附件
        if (!this.getClass().toString().equals(NBFeedView.class.toString())
                && !this.getClass().toString().endsWith(BFeedView.class.toString())) {
            final List<MAttachment> mPics = mFeed.getPicsFwd();
            final List<MAttachment> mSounds = mFeed.getSoundsFwd();
            FeedViewUtils.setupFeedWeb(mContext, mFeed, mFeed.getFeedID(), form_ll_fwd, mFeed.getWebsFwd());

            // A missing or empty picture list hides the grid. Otherwise the whole forwarded list
            // goes to the grid together with the token and the current community ID.
            if (mPics == null || mPics.size() == 0) {
                timeline_imgs_fwd.setVisibility(View.GONE);
            } else {
                timeline_imgs_fwd.setVisibility(View.VISIBLE);
                timeline_imgs_fwd.setImageList(0, mFeed, mContext, mAccessToken, DJCacheUtil.readCommunityID(), mPics);
            }

            // Only the first sound is used. Its file ID is bound to a VOnClickListener that
            // toggles playback and drives the forwarded play button and level animation.
            if (mSounds != null && mSounds.size() > 0) {
                voice_ll_fwd.setVisibility(View.VISIBLE);
                voice_ll_fwd.setOnClickListener(new VOnClickListener(mContext, viewFeed, mSounds.get(0).getFileID(),
                        button_play_fwd, play_level_fwd));
                if (mSounds.get(0) != null && mSounds.get(0).getAudioLength() != null) {
                    void_length_fwd.setVisibility(View.VISIBLE);
                    // Two apostrophes are appended to the length, so a length of 12 displays as
                    // 12''. A first sound without a length hides the label.
                    void_length_fwd.setText(mSounds.get(0).getAudioLength() + "\'\'");
                } else {
                    void_length_fwd.setVisibility(View.GONE);
                }
            } else {
                voice_ll_fwd.setVisibility(View.GONE);
            }
            FeedViewUtils.setupFeedFiles(mContext, mFeed, attachment_ll_fwd, mFeed.getFilesFwd());
        }
    }

    /**
     * Hook for the forwarded content area. It is empty here, so unless a subclass overrides it
     * nothing fills the forwarded text, title, summary and blog views.
     */
    public void setupContentFwdView(final MViewFeed mFeed) {

    }

    /**
     * setupAttachmentView(附件，包括文件，网页，录音)
     * 
     * @param viewFeed
     */
    private void setupAttachmentView(final MViewFeed viewFeed) {
        MFeed mFeed = viewFeed.getFeed();
        // Location is set in every case, before the picture-mode decision.
        FeedViewUtils.setupLocation(mContext, mFeed, location_ll, mFeed.getLbs());
        // Theme picture mode: the first picture is shown as a single cover with a count label, and
        // the grid, voice, web and file attachments are not set up.
        if (this.FEED_VIEW_THEME.equals(adapterType) && this.FEED_VIEW_SUBTYPE_PICTURE.equals(subAdapterType)) {
            final List<MAttachment> mPics = mFeed.getPics();
            if (mPics != null && mPics.size() > 0) {
                imageRL.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.pic_default);
                // The count text puts the size between two string resources: four pictures give
                // the "together" string, then "4", then the "page" string.
                pic_num.setText(getResources().getString(R.string.base_feed_view_together) + mPics.size()
                        + getResources().getString(R.string.base_feed_view_page));
                // The default drawable is set first, then displayImage is asked only for the first
                // picture's file ID in the current community.
                ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), mPics.get(0)
                        .getFileID(), 3), imageView);
                // Tapping opens ImageActivity at position 0 with the whole list. The cast means
                // the list has to be a Serializable implementation, or the cast throws.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Intent intent = new Intent(mContext, ImageActivity.class);
                        intent.putExtra("pics", (Serializable) mPics);
                        intent.putExtra("position", 0);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                imageRL.setVisibility(View.GONE);
            }
        } else {
            imageRL.setVisibility(View.GONE);
            // Because the theme picture case is handled above, this condition reduces to the
            // runtime class being none of NBFeedView, BFeedView and PFeedView. For those classes
            // no attachments beyond location are set up here.
            if (!this.getClass().toString().equals(NBFeedView.class.toString())
                    && !this.getClass().toString().endsWith(BFeedView.class.toString())
                    && ((this.FEED_VIEW_THEME.equals(adapterType) && this.FEED_VIEW_SUBTYPE_PICTURE
                            .equals(subAdapterType)) || !this.getClass().toString()
                                .equals(PFeedView.class.toString()))) {

                final List<MAttachment> mPics = mFeed.getPics();
                final List<MAttachment> mSounds = mFeed.getSounds();
                FeedViewUtils.setupFeedWeb(mContext, mFeed, mFeed.getFeedID(), form_ll, mFeed.getWebs());

                // Info type 13 hides the grid even when the feed has pictures.
                if (mPics == null || mPics.size() == 0 || "13".equals(mFeed.getInfoType()) ) {
                    timeline_imgs.setVisibility(View.GONE);
                } else {
                    timeline_imgs.setVisibility(View.VISIBLE);
                    timeline_imgs.setImageList(0, mFeed, mContext, mAccessToken, DJCacheUtil.readCommunityID(), mPics);
                }

                if (mSounds != null && mSounds.size() > 0) {

                    voice_ll.setVisibility(View.VISIBLE);

                    voice_ll.setOnClickListener(new VOnClickListener(mContext, viewFeed, mSounds.get(0).getFileID(),
                            button_play, play_level));

                    if (mSounds.get(0) != null && mSounds.get(0).getAudioLength() != null) {
                        void_length.setVisibility(View.VISIBLE);
                        void_length.setText(mSounds.get(0).getAudioLength() + "\'\'");
                    } else {
                        void_length.setVisibility(View.GONE);
                    }
                } else {
                    voice_ll.setVisibility(View.GONE);

                }

                // Files are filled last, after the web forms, the grid and the voice bar.
                FeedViewUtils.setupFeedFiles(mContext, mFeed, attachment_ll, mFeed.getFiles());
            }

        }
    }

    /**
     * setupContentView(根据不同的子类型不同创建不同的子控件)
     * 
     * @param viewFeed
     */
    public void setupContentView(final MViewFeed viewFeed) {

    }

    /**
     * setupBottomView(底部，含各中正常模式和大图模式)
     * 
     * @param mFeed
     * @param viewFeed
     */

    public void setupBottomView(final MFeed mFeed, final MViewFeed viewFeed) {
        // 详细另加入底部。因为是一直显示同底部不同
        if (!FEED_VIEW_DETAIL.equals(adapterType)) {
            // 只有论坛和列表模式
            if (FEED_VIEW_THEME.equals(adapterType) && FEED_VIEW_SUBTYPE_PICTURE.equals(subAdapterType)) {
                // Picture-mode theme rows hide the detail bar and other list rows show it. The
                // statement right after then hides it for all non-detail rows.
                detail_bottom_ll.setVisibility(View.GONE);
            } else {
                detail_bottom_ll.setVisibility(View.VISIBLE);
            }
            detail_bottom_ll.setVisibility(View.GONE);
            // Theme-list feeds of info type 13 swap the counter buttons for the push bottom. Every
            // other non-detail row shows bottom_list with the comment, favorite and praise
            // buttons.
            if (FEED_VIEW_THEME.equals(adapterType) && "13".equals(mFeed.getInfoType())) {
                bottom_list.setVisibility(View.GONE);
                bottom_push_detail.setVisibility(View.VISIBLE);// 推送底部
                setUpPushBottom(mFeed, viewFeed);
            } else {
                bottom_list.setVisibility(View.VISIBLE);
                bottom_push_detail.setVisibility(View.GONE);// 推送底部

                // The comment button appears for info type 13 only when isCanComment is true; for
                // other types it is always shown.
                setCommentNum(mFeed.getCommentsNum());
                if ("13".equals(mFeed.getInfoType())) {
                    if (mFeed.isCanComment()) {
                        comment_tgb.setVisibility(View.VISIBLE);
                    } else {
                        comment_tgb.setVisibility(View.GONE);
                    }

                }
                else {
                    comment_tgb.setVisibility(View.VISIBLE);
                }
                if (!FEED_VIEW_DETAIL.equals(adapterType)) {
                    setFavorite(mFeed);
                    comment_tgb.setOnClickListener(new CommentOnClickListener(mFeed, mContext));
                } else {
                    timeline_forward_num.setText(getResources().getString(R.string.btn_forward) + " "
                            + mFeed.getForwardNum());
                }
                // setPraise changes the button's visibility only when the feed has a praise
                // action. Without one, the button keeps whatever visibility it had before.
                setPraise(mFeed);
                // Read set
                if (mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
                    read_count.setText(mFeed.getRead().getCount() + "");
                } else {
                    read_count.setText("");
                }

            }

        }

    }

    /**
     * setUpPushBottom(设置推送动态底部)
     * 
     * @param mFeed
     * @param viewFeed
     */
    private void setUpPushBottom(final MFeed mFeed, final MViewFeed viewFeed) {
        // 时间处理
        if (!StringUtil.isBlank(mFeed.getPublishTime())) {
            // The time is formatted against the current moment with DateUtil.getDateFot. A blank
            // publish time clears the label.
            push_publish_time.setText(DateUtil.getDateFot(new Date(), mFeed.getPublishTime()));
        } else {
            push_publish_time.setText("");
        }

        // When comments are not allowed the count is hidden. Otherwise a null or 0 count shows the
        // label and a trailing space, and any other count shows the label, a space and the number,
        // e.g. "label 4".
        if (mFeed.isCanComment()) {
            push_comments_num.setVisibility(View.VISIBLE);
            if (mFeed.getCommentsNum() == null || mFeed.getCommentsNum() == 0) {
                push_comments_num.setText(getResources().getString(R.string.btn_recommend) + " ");
            } else {
                push_comments_num.setText(getResources().getString(R.string.btn_recommend) + " "
                        + mFeed.getCommentsNum());
            }
        } else {
            push_comments_num.setVisibility(View.GONE);
        }

        // Read set
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("023")) {
            // With app code "023" the number shown is getBrowseNum, shown when the read count is
            // above zero. Other codes show the read count itself. When the read count is 0, both
            // variants show the label with a trailing space.
            if (mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
                push_read_num.setText(getResources().getString(R.string.btn_browse1) + " " + mFeed.getBrowseNum());
            } else {
                push_read_num.setText(getResources().getString(R.string.btn_browse1) + " ");
            }
        } else {
            if (mFeed.getRead() != null && mFeed.getRead().getCount() > 0) {
                push_read_num.setText(getResources().getString(R.string.btn_read) + " " + mFeed.getRead().getCount());
            } else {
                push_read_num.setText(getResources().getString(R.string.btn_read) + " ");
            }
        }
        // The praise count is capped for display: no praise action or 0 shows just the label, 42
        // shows the label and " 42", and 150 shows the label and " 99+".
        Integer praiseCount = mFeed.getPraise() == null ? null : mFeed.getPraise().getCount();
        if (praiseCount == null || praiseCount == 0) {
            push_praise_num.setText(getResources().getString(R.string.btn_praise));
        } else {
            String str = (praiseCount > 99) ? "99+" : "" + praiseCount;
            push_praise_num.setText(getResources().getString(R.string.btn_praise) + " " + str);
        }

    }

    /**
     * In detail mode a null count counts as 0 and "label N" goes to timeline_comments_num. In list
     * mode the comment button shows the label for null or 0 and the bare number otherwise, so 8
     * shows "8".
     */
    private void setCommentNum(final Integer commentsNum) {
        if (FEED_VIEW_DETAIL.equals(adapterType)) {
            Integer comments_num = commentsNum == null ? 0 : commentsNum;

            timeline_comments_num.setText(getResources().getString(R.string.btn_recommend) + " " + comments_num);
        } else {
            if (commentsNum == null || commentsNum == 0) {
                comment_tgb.getRightText().setText(getResources().getString(R.string.btn_recommend));
            } else {
                comment_tgb.getRightText().setText(commentsNum + "");
            }

        }

    }

    /**
     * setSettopView(置顶视图)
     * 
     * @param mFeed
     */
    protected abstract void setSettopView(MViewFeed mFeed);

    /**
     * setupHeaderView(抬头部分，含用户部门等各种头像摘要内容控制)
     * 
     * @param mFeed
     */
    private void setupHeaderView(final MFeed mFeed) {

        // Theme-list feeds of info type 13 show no header at all. Every other feed gets its
        // avatar, author, tag, time and scope filled below.
        if (FEED_VIEW_THEME.equals(adapterType) && "13".equals(mFeed.getInfoType())) {
            publishView.setVisibility(View.GONE);
        } else {
            publishView.setVisibility(View.VISIBLE);
            // Avatar, avatar click and author text are reset before filling. A feed without an
            // author or author ID therefore shows the default head and no click target, not a
            // previous item's.
            publishView.getUserHead().setImageResource(R.drawable.user_head_def);
            publishView.getUserHead().setOnClickListener(null);
            publishView.getPublishAuthor().setText("");
            // The tag chip is hidden in theme lists and when the tag names are blank. Otherwise it
            // takes its track and text colors from ThemeEngine's titleColor, and a tap opens the
            // "shareInfo" target with the tag names as "tagName".
            if (FEED_VIEW_THEME.equals(adapterType) || StringUtil.isBlank(mFeed.getTagNames())) {
                publishView.getTagName().setVisibility(View.INVISIBLE);
                publishView.getTagName().setText("");
            } else {
                publishView.getTagName().setTrackColor(
                        ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
                publishView.getTagName().setTextColor(
                        ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
                publishView.getTagName().setText(mFeed.getTagNames());
                publishView.getTagName().setVisibility(View.VISIBLE);
                publishView.getTagName().setOnClickListener(new OnClickListener()
                {
                    public void onClick(final View v) {
                        Intent data = new Intent();
                        data.putExtra("tagName", mFeed.getTagNames());
                        IntentUtil.openIntent(mContext, data, "shareInfo");
                    }
                });
            }

            final MFeedAuth author = mFeed.getAuthor();
            if (author != null) {
                publishView.getPublishAuthor().setText(StringUtil.filterNull(author.getAuthName()));
                // The avatar click and the image load happen only when the author ID is non-empty.
                // A tap by a visitor, as reported by VisitorCommunityUtil, opens nothing.
                if (!StringUtil.isEmpty(author.getAuthID())) {
                    publishView.getUserHead().setOnClickListener(new OnClickListener() {
                        public void onClick(final View v) {
                            if (!VisitorCommunityUtil.isVisitor(mContext)) {
                                Intent intent = new Intent(mContext, PersonActivity.class);
                                intent.putExtra("personID", author.getAuthID());
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(author.getAuthID(), "1"),
                            publishView.getUserHead());

                }
            }

            if (!StringUtil.isEmpty(mFeed.getPublishTime())) {
                publishView.getPublishTime().setText(DateUtil.getDateFot(new Date(), mFeed.getPublishTime()));
            } else {
                publishView.getPublishTime().setText("");
            }

            // Scope chip: hidden in plaza and group lists and when there is no range or range
            // type. Type 1 shows the person count, so 3 persons give "3" plus the person suffix,
            // and opens the person list. Type 2 shows the first entry's name with the group icon
            // and opens that group by its ID. Any other type shows the public label with no click.
            if (FEED_VIEW_PLAZA.equals(adapterType)) { // 广场不显示范围
                publishView.getScopeLL().setVisibility(View.GONE);
            } else if (mFeed.getRange() != null) {
                final MFeedRange range = mFeed.getRange();
                final List<MActionPerson> rangePerson = range.getPersons();
                if (FEED_VIEW_GROUP.equals(adapterType) // 群不显示范围
                        || range == null || range.getType() == null) {
                    publishView.getScopeLL().setVisibility(View.GONE);
                } else if (1 == range.getType()) { // 1部分人 2部分群
                    if (rangePerson != null && rangePerson.size() > 0) {
                        publishView.getScopeLL().setVisibility(View.VISIBLE);
                        publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_persons));
                        publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_persons));
                        publishView.getScopeIV().setText(R.string.icon_limit);
                        publishView.getScopeName().setText(
                                rangePerson.size() + getResources().getString(R.string.base_feed_view_person));
                        publishView.getScopeLL().setOnClickListener(new OnClickListener() {
                            public void onClick(final View v) {
                                // The range persons are turned into ID and name KeyValue pairs at
                                // tap time, so the list reflects rangePerson as it is then.
                                final List<KeyValue<String, String>> personList = new ArrayList<KeyValue<String, String>>();
                                for (int i = 0; i < rangePerson.size(); i++) {
                                    final KeyValue<String, String> keyValue = new KeyValue<String, String>();
                                    keyValue.key = rangePerson.get(i).getPersonID();
                                    keyValue.value = rangePerson.get(i).getPersonName();
                                    personList.add(keyValue);
                                }
                                IntentUtil.openPersonList(mContext, mFeed, personList);
                            }
                        });
                    } else {
                        publishView.getScopeLL().setVisibility(View.GONE);
                    }
                } else if (2 == range.getType()) { // 1部分人 2部分群
                    if (rangePerson != null && rangePerson.size() > 0) {
                        publishView.getScopeLL().setVisibility(View.VISIBLE);
                        publishView.getScopeName().setText(rangePerson.get(0).getPersonName());
                        publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.point_group));
                        publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.point_group));
                        publishView.getScopeIV().setText(R.string.icon_group);
                        publishView.getScopeLL().setOnClickListener(new OnClickListener() {
                            public void onClick(final View v) {
                                IntentUtil.openFeedGroup(mContext, rangePerson.get(0).getPersonID());
                            }
                        });

                    } else {
                        publishView.getScopeLL().setVisibility(View.GONE);
                    }
                } else {
                    // 公开
                    publishView.getScopeLL().setVisibility(View.VISIBLE);
                    publishView.getScopeName().setText(getResources().getString(R.string.base_feed_view_public));
                    publishView.getScopeName().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
                    publishView.getScopeIV().setTextColor(skinManager.getColorValue(R.color.color_9d9d9d));
                    publishView.getScopeIV().setText(R.string.icon_public_new);
                    publishView.getScopeLL().setOnClickListener(null);
                }
            } else {
                publishView.getScopeLL().setVisibility(View.GONE);
            }

        }

    }

    /**
     * Plaza variant: it sets the scope text to 9sp, picks the daily background for
     * FEED_VIEW_DAILY_PLAZA and the weekly one for any other type, then renders as usual. The size
     * and background stay on this view for later setFeed calls.
     */
    public void setFeed(final int position, final MViewFeed viewFeed, final int type) {
        publishView.getScopeName().setTextSize(9f);
        publishView.getScopeIV().setTextSize(9f);

        if (FEED_VIEW_DAILY_PLAZA.intValue() == type) {
            publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_daily_feed);
        } else {
            publishView.getScopeLL().setBackgroundResource(R.drawable.plaza_week_feed);
        }
        setFeed(position, viewFeed);

    }

    /**
     * setFavorite(收藏)
     * 
     * @param mFeed
     */
    public void setFavorite(final MFeed mFeed) {
        // A collection status of 1 marks a favorite and gets color_ff8833. For other feeds the
        // grey-or-normal choice depends on ib_failed_view, whose visibility setFeed has already
        // set for this item.
        Integer favStatus = mFeed.getCollStatus();
        favorite_tgb.setVisibility(View.VISIBLE);
        // A new FOnClickListener is attached on each call. It holds this MFeed, so a tap acts on
        // the feed bound at that time.
        favorite_tgb.setOnClickListener(new FOnClickListener(mFeed, mContext));
        if (favStatus != null && favStatus == 1) {
            favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));

        } else {
            if (ib_failed_view != null && ib_failed_view.getVisibility() == View.VISIBLE) { // 发送中和发送失败的收藏按钮颜色为灰色
                favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));
            }

        }
    }

    /**
     * setPraise(赞)
     * 
     * @param mFeed
     */
    private void setPraise(final MFeed mFeed) {

        MFeedAction actonPraise = mFeed.getPraise();

        // The listener is attached even when the feed has no praise action; in that case a tap
        // only shows the no-praise message.
        praise_tgb.setOnClickListener(new POnClickListener(mFeed, mContext));

        if (actonPraise != null) {
            praise_tgb.setVisibility(View.VISIBLE);
            praise_tgb.setTrackColor(mContext.getResources().getColor(R.color.color_cccccc));
            praise_tgb.setTrackSolid(false);

            // Operated means the current user has praised this feed. Both labels then use the
            // skin's color_fc667f, otherwise color_666666.
            if (actonPraise.isOperated()) {
                praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));
                praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_fc667f));

            } else {
                praise_tgb.getLeftText().setTextColor(skinManager.getColorValue(R.color.color_666666));
                praise_tgb.getRightText().setTextColor(skinManager.getColorValue(R.color.color_666666));
            }

            Integer actionPraiseNum = actonPraise.getCount();

            // Null or 0 shows the praise label. Counts above 99 show "99+", so 100 gives "99+" and
            // 7 gives "7".
            if (actionPraiseNum == null || actionPraiseNum == 0) {
                praise_tgb.getRightText().setText(getResources().getString(R.string.btn_praise));
            } else {
                String str = (actionPraiseNum > 99) ? "99+" : "" + actionPraiseNum;
                praise_tgb.getRightText().setText(str);
            }
        }
    }

    /**
     * Takes a View visibility constant and applies it to bold_line; setFeed does not change this
     * line itself.
     */
    public void setBoldLine(final int visibility) {
        bold_line.setVisibility(visibility);
    }

    /**
     * Takes effect at the next setFeed. Content that is already bound is not redrawn.
     */
    public void setSubAdapterType(final Integer subAdapterType) {
        this.subAdapterType = subAdapterType;
    }

    /**
     * Toggles the favorite state of the held feed through FavoriteService. Status 1 cancels; any
     * other status, null included, adds the favorite.
     */
    class FOnClickListener extends BaseFeedOnClickListener {

        public FOnClickListener(final MFeed feed, final Context context) {
            super(feed, context, false);
            setValidVisitor(true);
        }

        @Override
        public void processClick(final View v) {
            final FavoriteService favorite = ServiceFactory.getFavoriteService(mContext);
            if (feed.getCollStatus() != null && feed.getCollStatus() == 1) {
                favorite.cancel(feed, "1", DJCacheUtil.readCommunityID(),
                        new DefaultDataCallbackHandler<Void, Void, Integer>()
                        {
                            @Override
                            public boolean onPreExecute() {
                                // Duplicate guard: if this feed's ID is already stored in the
                                // static feedID, canceled(false) is called and false is returned.
                                // Otherwise the ID is recorded and the base handler decides.
                                // Because feedID is static, the guard covers every BaseFeedView,
                                // so a second tap on the same feed in any row is dropped while the
                                // first request is open.
                                boolean flag = false;
                                if (feed.getFeedID().equals(BaseFeedView.feedID)) {
                                    canceled(false);
                                } else {
                                    BaseFeedView.feedID = feed.getFeedID();
                                    flag = super.onPreExecute();
                                }
                                return flag;
                            }

                            @Override
                            public void onSuccess(final Integer obj) {
                                // The model is updated before the broadcast, so receivers get the
                                // feed with its new status. The broadcast carries the action
                                // "feed", a one-element type list and the feed.
                                feed.setCollStatus(0);// 取消收藏
                                favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_666666));

                                Intent msgIntent = new Intent();
                                msgIntent.setAction("feed");
                                List<String> broadcastTypeList = new ArrayList<String>();
                                broadcastTypeList.add("feed_favorite_cancel");
                                msgIntent.putExtra("type", (Serializable) broadcastTypeList);
                                msgIntent.putExtra("feed", feed);
                                mContext.sendBroadcast(msgIntent);

                                super.onSuccess(obj);
                            }

                            @Override
                            public void onError(final AppException e) {
                                DJToastUtil.showMessage(mContext,
                                        getResources().getString(R.string.base_feed_view_unfavorite_failed));
                                super.onError(e);
                            }

                            @Override
                            public void onHandleFinal() {
                                // Clearing the shared ID here is what allows the next favorite
                                // request; without it every later toggle of this feed would be
                                // cancelled by the guard in onPreExecute.
                                BaseFeedView.feedID = null;
                                super.onHandleFinal();
                            }
                        });

            } else {
                // Only the add path logs a FeedCollect event, keyed by the community ID.
                MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedCollect");
                favorite.add(feed, "1", DJCacheUtil.readCommunityID(),
                        new DefaultDataCallbackHandler<Void, Void, Integer>()
                        {
                            @Override
                            public boolean onPreExecute() {
                                boolean flag = false;
                                if (feed.getFeedID().equals(BaseFeedView.feedID)) {
                                    canceled(false);
                                } else {
                                    BaseFeedView.feedID = feed.getFeedID();
                                    flag = super.onPreExecute();
                                }
                                return flag;
                            }

                            @Override
                            public void onSuccess(final Integer obj) {
                                feed.setCollStatus(1);
                                favorite_tgb.getLeftText().setTextColor(getResources().getColor(R.color.color_ff8833));

                                Intent msgIntent = new Intent();
                                msgIntent.setAction("feed");
                                List<String> broadcastTypeList = new ArrayList<String>();
                                broadcastTypeList.add("feed_favorite");
                                msgIntent.putExtra("type", (Serializable) broadcastTypeList);
                                msgIntent.putExtra("feed", feed);
                                mContext.sendBroadcast(msgIntent);

                                super.onSuccess(obj);
                            }

                            @Override
                            public void onError(final AppException e) {
                                DJToastUtil.showMessage(mContext,
                                        getResources().getString(R.string.base_feed_view_favorite_failed));
                                super.onError(e);
                            }

                            @Override
                            public void onHandleFinal() {
                                BaseFeedView.feedID = null;
                                super.onHandleFinal();
                            }
                        });
            }
        }
    }

    /**
     * Plays or stops the first voice attachment of a feed. The play state is stored in the
     * MViewFeed, not in the listener, so a new listener built for the same item knows whether it
     * is playing.
     */
    public class VOnClickListener extends BaseFeedOnClickListener {

        public VOnClickListener(final Context context, final MViewFeed viewFeed, final String fileID,
                final ImageView buttonPlay, final AudioPlayerImageView playLevel) {
            // The constructor brings the button icon and level animation in line with the stored
            // state, so a row bound to a playing item shows the stop icon and a running animation.
            super(viewFeed.getFeed(), context);
            this.viewFeed = viewFeed;
            this.context = context;
            this.fileID = fileID;
            this.buttonPlay = buttonPlay;
            this.play_level = playLevel;
            // 播放状态 1为播放中
            if (Integer.valueOf(1).equals(viewFeed.getPlayState())) {
                buttonPlay.setImageResource(R.drawable.button_stop);
                play_level.start();
            } else {
                buttonPlay.setImageResource(R.drawable.button_play);
                play_level.stop();
            }
        }

        /**
         * The button and level views are kept so the player callbacks can update the icon and
         * animation of the row that started playback.
         */
        private MViewFeed viewFeed;
        ImageView buttonPlay;
        AudioPlayerImageView play_level;
        public Context context;
        String fileID;

        @Override
        public void processClick(final View v) {
            // A tap while playing only tells the shared DJPlayer to stop. viewFeed's state changes
            // only in the listener callbacks.
            if (Integer.valueOf(1).equals(viewFeed.getPlayState())) {
                DJPlayer.player().stop();
            } else {
                // loadSound reads the token and community at tap time. If it returns a non-empty
                // path, playback starts right below. Otherwise playback waits for onSoundLoaded to
                // deliver a local path.
                final String path = SoundDownloadUtil.loadSound(context, DJCacheUtil.readToken(),
                        DJCacheUtil.readCommunityID(), fileID, new SoundDownloadUtil.ISoundCallback() {

                            @Override
                            public void onSoundLoaded(final String localFilePath) {
                                DJPlayer.player().play(localFilePath, new IPlayerListener() {

                                    @Override
                                    public void onProgress(final int curProgress) {
                                    }

                                    @Override
                                    public void onPlayStop() {
                                        // Both player listeners keep the stored play state, the
                                        // icon and the level animation together: start sets state
                                        // 1 and shows stop, stop sets state 0 and shows play.
                                        viewFeed.setPlayState(0);
                                        play_level.stop();
                                        buttonPlay.setImageResource(R.drawable.button_play);
                                    }

                                    @Override
                                    public void onPlayStart() {
                                        viewFeed.setPlayState(1);
                                        buttonPlay.setImageResource(R.drawable.button_stop);
                                        play_level.start();
                                    }

                                    @Override
                                    public void onDurationGaint(final int duration) {
                                    }
                                });
                            }

                            @Override
                            public void onSoundError() {
                                // A failed download resets the stored state and the icon to play
                                // and shows the download-failed toast.
                                viewFeed.setPlayState(0);
                                buttonPlay.setImageResource(R.drawable.button_play);
                                DJToastUtil.showMessage(mContext,
                                        getResources().getString(R.string.base_feed_view_download_failed));
                            }
                        });
                if (!StringUtil.isEmpty(path)) {
                    DJPlayer.player().play(path, new IPlayerListener() {

                        @Override
                        public void onProgress(final int curProgress) {
                        }

                        @Override
                        public void onPlayStop() {
                            viewFeed.setPlayState(0);
                            play_level.stop();
                            buttonPlay.setImageResource(R.drawable.button_play);
                        }

                        @Override
                        public void onPlayStart() {
                            viewFeed.setPlayState(1);
                            buttonPlay.setImageResource(R.drawable.button_stop);
                            play_level.start();
                        }

                        @Override
                        public void onDurationGaint(final int duration) {
                        }
                    });
                }
            }
        }

    }

    /**
     * Praise toggle that updates first: the feed's praise is changed and redrawn at once, then
     * sent to FeedService, and a failed call rolls it back through undoPraise.
     */
    class POnClickListener extends BaseFeedOnClickListener {

        public POnClickListener(final MFeed feed, final Context mContext) {
            super(feed, mContext, false);
            setValidVisitor(true);
        }

        /**
         * 赞或取消赞失败：还原赞的状态、人数和赞人列表，并通知列表
         */
        private void undoPraise(final boolean isPraise, final int praiseCount, final List<MActionPerson> personList,
                final Intent intent) {
            // Restores the operated flag to its value before the tap (the opposite of isPraise),
            // the saved count and, when a copy was taken, the person list. It then sends the same
            // "feed" broadcast again so receivers get the restored feed, and redraws the button.
            feed.getPraise().setOperated(!isPraise);
            feed.getPraise().setCount(praiseCount);
            if (personList != null) {
                feed.getPraise().getPersonList().clear();
                feed.getPraise().getPersonList().addAll(personList);
            }
            mContext.sendBroadcast(intent);
            setPraise(feed);
        }

        @Override
        public void processClick(final View v) {

            // A feed without a praise action cannot be toggled; only the message is shown and no
            // service call is made.
            if (feed.getPraise() == null) {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_no_praise));
            } else {
                // Snapshot first: the person list is copied before any change so undoPraise can
                // restore it. A null list stays null and is left as it is on undo.
                final boolean isPraise = !feed.getPraise().isOperated();
                final List<MActionPerson> personList = feed.getPraise().getPersonList() == null ? null
                        : new ArrayList<MActionPerson>(feed.getPraise().getPersonList());

                feed.getPraise().setOperated(isPraise);
                // Count math: a feed praised by 5 others gives isPraise true and becomes 6;
                // tapping again from 6 gives 5. A null count is treated as 0 both for the new
                // value and for the value undoPraise restores.
                final int praiseCount = feed.getPraise().getCount() == null ? 0 : feed.getPraise().getCount();
                feed.getPraise().setCount(
                        isPraise ? praiseCount + 1 : praiseCount - 1);

                if (isPraise) {
                    // The current user is added at the front of the list. On un-praise the first
                    // entry whose person ID equals mUserID is removed, and the loop stops there so
                    // only one entry goes.
                    MActionPerson actionPerson = new MActionPerson();
                    actionPerson.setPersonID(mUserID);
                    actionPerson.setPersonName(mUserName);
                    if (feed.getPraise().getPersonList() != null) {
                        feed.getPraise().getPersonList().add(0, actionPerson);
                    }
                } else {
                    if (feed.getPraise().getPersonList() != null) {
                        for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
                            MActionPerson actionPerson = feed.getPraise().getPersonList().get(i);
                            if (actionPerson != null && mUserID.equals(actionPerson.getPersonID())) {
                                feed.getPraise().getPersonList().remove(i);
                                break;
                            }
                        }
                    }
                }

                // Kept final because the error callbacks send it again after rolling back.
                final Intent intent = new Intent();
                intent.setAction("feed");
                List<String> broadcastTypeList = new ArrayList<String>();
                broadcastTypeList.add("feed_praise");
                intent.putExtra("type", (Serializable) broadcastTypeList);
                intent.putExtra("feed", feed);
                mContext.sendBroadcast(intent);

                setPraise(feed);

                FeedService feedService = ServiceFactory.getFeedService(mContext);
                if (isPraise) {
                    // Detail rows log FeedPraise with a FeedDetail label; list rows log it with
                    // the community ID.
                    if(adapterType == FEED_VIEW_DETAIL) {
                        MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
                    } else {
                        MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedPraise");
                    }
                    
                    feedService.insertPraise(feed.getFeedID(), DJCacheUtil.readCommunityID(),
                            new DataCallbackHandler<Void, Void, Void>()
                            {
                                @Override
                                public void onSuccess(final Void obj) {
                                    super.onSuccess(obj);
                                    // On success the locally changed feed is written back with
                                    // updateFeed for the current community.
                                    ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(),
                                            feed);
                                }

                                @Override
                                public void onError(final AppException e) {
                                    super.onError(e);
                                    undoPraise(isPraise, praiseCount, personList, intent);
                                    DJToastUtil.showMessage(mContext,
                                            getResources().getString(R.string.base_feed_view_praise_failed));
                                }
                            });
                } else {
                    feedService.deletePraise(feed.getFeedID(), DJCacheUtil.readCommunityID(),
                            new DataCallbackHandler<Void, Void, Void>()
                            {
                                @Override
                                public void onSuccess(final Void obj) {
                                    super.onSuccess(obj);
                                    ServiceFactory.getFeedService(mContext).updateFeed(DJCacheUtil.readCommunityID(),
                                            feed);
                                }

                                @Override
                                public void onError(final AppException e) {
                                    super.onError(e);
                                    undoPraise(isPraise, praiseCount, personList, intent);
                                    DJToastUtil.showMessage(mContext,
                                            getResources().getString(R.string.base_feed_view_praise_failed));
                                }
                            });
                }

            }
        }
    }

    /**
     * Builds the menu for a failed upload. The items get ids 0 edit, 1 resend and 2 delete, the
     * same numbers the click handler switches on.
     */
    private void showDialog(final UploadBean uploadBean, final MViewFeed viewFeed) {
        List<DialogUtil.ListItem> items = new ArrayList<DialogUtil.ListItem>();

        final Gson gson = new Gson();
        items.add(new DialogUtil.ListItem(0, getResources().getString(R.string.btn_edit)));
        items.add(new DialogUtil.ListItem(1, getResources().getString(R.string.sending_resend)));
        items.add(new DialogUtil.ListItem(2, getResources().getString(R.string.btn_delete)));
        // For feed uploads (messageType "0") the stored JSON is parsed to read the info type.
        // Types 11 and 13 drop the edit entry at index 0, leaving resend and delete.
        if ("0".equals(uploadBean.messageType)) {
            // 信息类型11、13移除编辑功能
            UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
            if ("11".equals(uploadFeedBean.feed.getInfoType())
                    || "13".equals(uploadFeedBean.feed.getInfoType())) {
                items.remove(0);
            }
        }
        DialogUtil.showListAlert(mContext, getResources().getString(R.string.alert_title_propmpt), items, getResources()
                .getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener()
        {

            public void onDialogItemClick(final int item) {
                switch (item) {
                case 0:
                    // Edit opens NewActivity with the parsed upload bean and messageType 0. For
                    // other message types choosing it does nothing.
                    if ("0".equals(uploadBean.messageType)) {
                        UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
                        Intent newIntent = new Intent(mContext, NewActivity.class);
                        newIntent.putExtra("messageType", 0);
                        newIntent.putExtra("uploadFeedBean", uploadFeedBean);
                        newIntent.putExtra("from", 6);
                        mContext.startActivity(newIntent);

                    }
                    break;
                case 1:
                    // Resend starts UploadService, adding the feed extras only for feed uploads.
                    // The stored record is deleted right after the service is started.
                    Intent intent = new Intent(mContext, UploadService.class);
                    if ("0".equals(uploadBean.messageType)) {
                        UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
                        intent.putExtra("messageType", 0);
                        intent.putExtra("uploadFeedBean", uploadFeedBean);
                        intent.putExtra("resend", "feed_resend");
                    }
                    mContext.startService(intent);
                    uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);
                    break;
                case 2:
                    // Delete parses the stored JSON for any message type, removes the stored
                    // record and sends a broadcast limited to this app's package with action
                    // "message" and type message_delete, carrying the parsed bean.
                    UploadFeedBean uploadFeedBean = gson.fromJson(uploadBean.messageJson, UploadFeedBean.class);
                    uploadDao.deleteOneUpload(uploadBean.userID, uploadBean.messageID, uploadBean.communityID);
                    Intent msgIntent = new Intent();
                    msgIntent.setAction("message");
                    msgIntent.setPackage(mContext.getPackageName());
                    msgIntent.putExtra("type", "message_delete");
                    msgIntent.putExtra("mUploadFeedBean", uploadFeedBean);
                    mContext.sendBroadcast(msgIntent);
                    break;
                default:
                    break;
                }
            }
        }, null);
    }

    /**
     * Recolors the comment, praise and favorite labels. Each button and label is null-checked
     * because detail mode never looks these buttons up. Only the favorite's left label is changed.
     */
    private void feedBottonBtnColor(final int outColorId) {
        if (comment_tgb != null) {
            if (comment_tgb.getRightText() != null) {
                comment_tgb.getRightText().setTextColor(mContext.getResources().getColor(outColorId));
            }
            if (comment_tgb.getLeftText() != null) {
                comment_tgb.getLeftText().setTextColor(mContext.getResources().getColor(outColorId));
            }
        }

        if (praise_tgb != null) {
            if (praise_tgb.getRightText() != null) {
                praise_tgb.getRightText().setTextColor(mContext.getResources().getColor(outColorId));
            }
            if (praise_tgb.getLeftText() != null) {
                praise_tgb.getLeftText().setTextColor(mContext.getResources().getColor(outColorId));
            }
        }
        if (favorite_tgb != null) {
            if (favorite_tgb.getLeftText() != null) {
                favorite_tgb.getLeftText().setTextColor(mContext.getResources().getColor(outColorId));
            }
        }
    }
}
