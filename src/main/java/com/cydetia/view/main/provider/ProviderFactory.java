/*
 * Hands out provider objects through static getters that each take an Android Context. Every
 * getter first calls the inherited onStart with that same context and then constructs a new
 * implementation. No instance is cached or shared between calls, and the class keeps no state of
 * its own. Some interfaces have more than one implementation here, such as PersonProviderHttpImpl
 * and PersonProviderDaoImpl for PersonProvider. For those, the getter name is the caller's only
 * way to choose, since both come back typed as the same interface.
 */
package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.PortalProductProvider;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.provider.impl.PortalGroupDBProviderImpl;
import com.cydetia.view.app.provider.impl.PortalProductDBProviderImpl;
import com.cydetia.view.app.provider.impl.SignInProviderImpl;
import com.cydetia.view.app.provider.impl.TopicProviderHttpImpl;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.provider.impl.CommunityProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.GroupProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderDaoImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.view.feed.provider.BlogProvider;
import com.cydetia.view.feed.provider.CommentProvider;
import com.cydetia.view.feed.provider.FavoriteProvider;
import com.cydetia.view.feed.provider.FeedActionProvider;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.feed.provider.FeedRangeProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.provider.FeedSearchProvider;
import com.cydetia.view.feed.provider.NotificationProvider;
import com.cydetia.view.feed.provider.PlazaProvider;
import com.cydetia.view.feed.provider.RankGroupProvider;
import com.cydetia.view.feed.provider.RankPersonProvider;
import com.cydetia.view.feed.provider.RecentContactProvider;
import com.cydetia.view.feed.provider.WidgetsReceiveProvider;
import com.cydetia.view.feed.provider.impl.BlogProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FavoriteProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FavoriteProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedActionProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedRangeProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedRelationProviderDBImpl;
import com.cydetia.view.feed.provider.impl.FeedSearchProviderImpl;
import com.cydetia.view.feed.provider.impl.NotificationProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.PlazaProviderImpl;
import com.cydetia.view.feed.provider.impl.RankGroupProviderImpl;
import com.cydetia.view.feed.provider.impl.RankPersonProviderImpl;
import com.cydetia.view.feed.provider.impl.RecentContactDBProviderImpl;
import com.cydetia.view.feed.provider.impl.WidgetsReceiveProviderImpl;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.im.provider.impl.MIMInfoProviderImpl;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.login.provider.WXLoginProvider;
import com.cydetia.view.login.provider.impl.LoginProviderHttpImpl;
import com.cydetia.view.login.provider.impl.WXLoginProviderImpl;
import com.cydetia.view.main.provider.impl.FileProviderImpl;
import com.cydetia.view.main.provider.impl.NotificationHttpProviderImpl;
import com.cydetia.view.main.provider.impl.ServcieFlowProviderImpl;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.cydetia.view.other.component.push.provider.impl.PushProviderImpl;
import com.cydetia.view.pay.provider.PaymentProvider;
import com.cydetia.view.pay.provider.impl.PaymentProviderHttpImpl;
import com.cydetia.view.share.provider.Impl.PortalProviderHttpImpl;
import com.cydetia.view.share.provider.PortalProvider;

public class ProviderFactory extends BaseProviderFactory {

	/**
	 * Returns PersonProviderHttpImpl. getLocalPersonProvider below returns PersonProviderDaoImpl
	 * for the same interface, so pick the getter that matches the implementation wanted.
	 */
	public static PersonProvider getPersonProvider(final Context mContext) {
		// Every getter calls onStart before building its implementation. Keep that order when
		// adding a getter so each new provider is created only after onStart has run with the same
		// context.
		onStart(mContext);
		return new PersonProviderHttpImpl(mContext);
	}

	public static PersonProvider getLocalPersonProvider(final Context mContext) {
		onStart(mContext);
		return new PersonProviderDaoImpl(mContext);
	}

	public static TopicProvider getTopicProvider(final Context mContext) {
		onStart(mContext);
		return new TopicProviderHttpImpl(mContext);
	}

	/**
	 * Unlike getTopicProvider, which builds TopicProviderHttpImpl for TopicProvider, this returns
	 * a separate interface, TopicReceiveProvider, backed by TopicReceiveProviderDBImpl.
	 */
	public static TopicReceiveProvider getTopicReceiveProviderDB(final Context mContext) {
		onStart(mContext);
		return new TopicReceiveProviderDBImpl(mContext);
	}

	/**
	 * Builds FeedProviderHttpImpl, the same class getFeedSearchRemoteProvider builds. Objects from
	 * the two getters are interchangeable, and switching one getter to another class does not
	 * change the other.
	 */
	public static FeedProvider getFeedHttpProvider(final Context mContext) {
		onStart(mContext);
		return new FeedProviderHttpImpl(mContext);
	}

	public static BlogProvider getBlogHttpProvider(final Context mContext) {
		onStart(mContext);
		return new BlogProviderHttpImpl(mContext);
	}

	public static CommentProvider getCommentHttpProvider(final Context mContext) {
		onStart(mContext);
		return new CommentProviderHttpImpl(mContext);
	}

	/**
	 * FeedDBProvider is a separate interface from FeedProvider, not a second implementation of it,
	 * so the result cannot stand in for getFeedHttpProvider's.
	 */
	public static FeedDBProvider getFeedDBProvider(final Context mContext) {
		onStart(mContext);
		return new FeedProviderDBImpl(mContext);
	}

	public static FeedRelationProvider getFeedRelationDBProvider(final Context mContext) {
		onStart(mContext);
		return new FeedRelationProviderDBImpl(mContext);
	}

	public static PortalProductProvider getProductDBProvider(final Context mContext) {
		onStart(mContext);
		return new PortalProductDBProviderImpl(mContext);
	}

	/**
	 * Returns NotificationProvider from the feed package via NotificationProviderHttpImpl. Do not
	 * confuse it with getNotificationProvider, which returns this package's
	 * NotificationHttpProvider.
	 */
	public static NotificationProvider getNotificationHttpProvider(final Context mContext) {
		onStart(mContext);
		return new NotificationProviderHttpImpl(mContext);
	}

	/**
	 * From here on, parameters are not declared final. This changes nothing for callers, since
	 * each getter only passes the context on.
	 */
	public static CommunityProvider getCommunityHttpProvider(Context mContext) {
		onStart(mContext);
		return new CommunityProviderHttpImpl(mContext);
	}

	public static WXLoginProvider getWXLoginInfoProvider(Context mContext) {
		onStart(mContext);
		return new WXLoginProviderImpl(mContext);
	}

	public static PlazaProvider getPlazaProvider(Context mContext) {
		onStart(mContext);
		return new PlazaProviderImpl(mContext);
	}

	/**
	 * 帖子检索
	 * 
	 * @param mContext
	 * @return
	 */
	public static FeedSearchProvider getFeedSearchProvider(Context mContext) {
		// Returns FeedSearchProvider. getFeedSearchRemoteProvider, despite its similar name,
		// returns the plain FeedProvider interface instead.
		onStart(mContext);
		return new FeedSearchProviderImpl(mContext);
	}

	/**
	 * 微空间帖子检索接口
	 * 
	 * @param mContext
	 * @return
	 */
	public static FeedProvider getFeedSearchRemoteProvider(Context mContext) {
		// Same construction as getFeedHttpProvider. Only the getter name differs, so either call
		// yields a new FeedProviderHttpImpl.
		onStart(mContext);
		return new FeedProviderHttpImpl(mContext);
	}

	public static WidgetsReceiveProvider getWidgetsReceiveProvider(Context mContext) {
		onStart(mContext);
		return new WidgetsReceiveProviderImpl(mContext);
	}

	public static RankPersonProvider getRankPersonProvider(Context mContext) {
		onStart(mContext);
		return new RankPersonProviderImpl(mContext);
	}

	public static RankGroupProvider getRankGroupProvider(Context mContext) {
		onStart(mContext);
		return new RankGroupProviderImpl(mContext);
	}

	public static MIMInfoProvider getIMInfoProvider(Context mContext) {
		onStart(mContext);
		return new MIMInfoProviderImpl(mContext);
	}

	/**
	 * FavoriteProvider has two implementations here: FavoriteProviderHttpImpl from this getter and
	 * FavoriteProviderDBImpl from getFavoriteDBProvider. Callers holding the interface cannot tell
	 * which one they received.
	 */
	public static FavoriteProvider getFavoriteProvider(Context mContext) {
		onStart(mContext);
		return new FavoriteProviderHttpImpl(mContext);
	}

	public static FavoriteProvider getFavoriteDBProvider(Context mContext) {
		onStart(mContext);
		return new FavoriteProviderDBImpl(mContext);
	}

	public static GroupProvider getGroupProvider(Context mContext) {
		onStart(mContext);
		return new GroupProviderHttpImpl(mContext);
	}

	public static PortalProvider getPortalProvider(Context mContext) {
		onStart(mContext);
		return new PortalProviderHttpImpl(mContext);
	}

	public static FeedActionProvider getFeedActionProvider(Context mContext) {
		onStart(mContext);
		return new FeedActionProviderImpl(mContext);
	}

	public static SignInProvider getSignInProvider(Context mContext) {
		onStart(mContext);
		return new SignInProviderImpl(mContext);
	}

	public static FeedRangeProvider getFeedUpdateRangeProvider(Context mContext) {
		onStart(mContext);
		return new FeedRangeProviderImpl(mContext);
	}

	public static RecentContactProvider getRecentContactDBProvider(Context mContext) {
		onStart(mContext);
		return new RecentContactDBProviderImpl(mContext);
	}

	/**
	 * Builds FileProviderImpl for this package's FileProvider interface, which offers downloadFile
	 * with or without an IDownloadListener and getShortChain.
	 */
	public static FileProvider getFileProvider(Context mContext) {
		onStart(mContext);
		return new FileProviderImpl(mContext);
	}

	/**
	 * 获取NotificationHttpProvider接口的实现类
	 * 
	 * @param mContext
	 * @return
	 */
	public static NotificationHttpProvider getNotificationProvider(Context mContext) {
		// NotificationHttpProvider lives in this package and is built by
		// NotificationHttpProviderImpl from this package's impl folder. It is a different type
		// from the feed package's NotificationProvider.
		onStart(mContext);
		return new NotificationHttpProviderImpl(mContext);
	}

	/**
	 * This getter and those after it name the parameter context rather than mContext. They follow
	 * the same onStart-then-construct order.
	 */
	public static PushProvider getThePushProvider(Context context) {
		onStart(context);
		return new PushProviderImpl(context);
	}

	public static PortalGroupProvider getPortalGroupProvider(Context context) {
		onStart(context);
		return new PortalGroupDBProviderImpl(context);
	}
	
	/**
	 * Supplies ServcieFlowProviderImpl for ServcieFlowProvider, whose getDistribution takes a
	 * process id and version.
	 */
	public static ServcieFlowProvider getServcieFlowProvider(Context context) {
		onStart(context);
		return new ServcieFlowProviderImpl(context);
	}
	
	/**
	 * Returns a new PaymentProviderHttpImpl on each call, like every other getter. Callers that
	 * need one shared object must hold on to the result themselves.
	 */
	public static PaymentProvider getPaymentProvider(Context context) {
		onStart(context);
		return new PaymentProviderHttpImpl(context);
	}

	/**
	 * Builds LoginProviderHttpImpl for LoginProvider. WXLoginProvider has its own getter,
	 * getWXLoginInfoProvider, and its own implementation class.
	 */
	public static LoginProvider getLoginProvider(Context context) {
		onStart(context);
		return new LoginProviderHttpImpl(context);
	}
}
