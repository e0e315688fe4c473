/*
 * Static entry point that hands out the business services. Each getter first calls the inherited
 * onStart with the given context, then returns a new implementation bound to that context. No
 * instance is cached or shared between calls.
 */
package com.cydetia.view.main.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.app.service.impl.SignInServiceImpl;
import com.cydetia.view.app.service.impl.TopicServiceImpl;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.contact.service.impl.CommunityServiceImpl;
import com.cydetia.view.contact.service.impl.GroupServiceImpl;
import com.cydetia.view.contact.service.impl.PersonServiceImpl;
import com.cydetia.view.feed.service.BlogService;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.service.impl.BlogServiceImpl;
import com.cydetia.view.feed.service.impl.CommentServiceImpl;
import com.cydetia.view.feed.service.impl.FavoriteServiceImpl;
import com.cydetia.view.feed.service.impl.FeedActionServiceImpl;
import com.cydetia.view.feed.service.impl.FeedRangeServiceImpl;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.feed.service.impl.PlazaServiceImpl;
import com.cydetia.view.feed.service.impl.RecentContactServiceImpl;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.service.impl.MIMInfoServiceImpl;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.login.service.impl.WXLoginServiceImpl;
import com.cydetia.view.main.service.impl.FileServiceImpl;
import com.cydetia.view.main.service.impl.NotificationHttpServiceImpl;
import com.cydetia.view.main.service.impl.ServiceFlowServiceImpl;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.component.push.service.impl.PushServiceImpl;

/**
 * 业务服务工厂
 */
public class ServiceFactory extends BaseServiceFactory {

	/**
	 * Feed timeline service. Like every getter below, it calls onStart before constructing the
	 * implementation.
	 */
	public static FeedService getFeedService(Context mContext) {
		// onStart receives the same context the service is built with; new getters follow the same
		// two steps in the same order.
		onStart(mContext);
		return new FeedServiceImpl(mContext);
	}

	public static CommentService getCommentService(Context mContext) {
		onStart(mContext);
		return new CommentServiceImpl(mContext);
	}

	public static FavoriteService getFavoriteService(Context mContext) {
		onStart(mContext);
		return new FavoriteServiceImpl(mContext);
	}

	public static FeedActionService getFeedActionService(Context mContext) {
		onStart(mContext);
		return new FeedActionServiceImpl(mContext);
	}

	public static FeedRangeService getFeedRangeService(Context mContext) {
		onStart(mContext);
		return new FeedRangeServiceImpl(mContext);
	}

	/**
	 * Blog, plaza and recent-contact services are built the same way, each as a fresh instance per
	 * call.
	 */
	public static BlogService getBlogService(Context mContext) {
		onStart(mContext);
		return new BlogServiceImpl(mContext);
	}

	public static PlazaService getPlazaService(Context mContext) {
		onStart(mContext);
		return new PlazaServiceImpl(mContext);
	}

	public static RecentContactService getRecentContactService(Context mContext) {
		onStart(mContext);
		return new RecentContactServiceImpl(mContext);
	}

	public static PortalService getPortalService(Context mContext) {
		onStart(mContext);
		return new PortalServiceImpl(mContext);
	}

	/**
	 * MainActivity calls this to fetch the topic presets the user can publish to.
	 */
	public static TopicService getTopicService(Context mContext) {
		onStart(mContext);
		return new TopicServiceImpl(mContext);
	}

	public static SignInService getSignInService(Context mContext) {
		onStart(mContext);
		return new SignInServiceImpl(mContext);
	}

	/**
	 * The contact services for community, group and person come from the contact package but are
	 * created here like the rest.
	 */
	public static CommunityService getCommunityService(Context mContext) {
		onStart(mContext);
		return new CommunityServiceImpl(mContext);
	}

	public static GroupService getGroupService(Context mContext) {
		onStart(mContext);
		return new GroupServiceImpl(mContext);
	}

	public static PersonService getPersonService(Context mContext) {
		onStart(mContext);
		return new PersonServiceImpl(mContext);
	}

	public static MIMInfoService getMIMInfoService(Context mContext) {
		onStart(mContext);
		return new MIMInfoServiceImpl(mContext);
	}

	public static LoginService getLoginService(Context mContext) {
		onStart(mContext);
		return new LoginServiceImpl(mContext);
	}

	/**
	 * Returns a WXLoginService; the method name stays as it is.
	 */
	public static WXLoginService getWXLoginInfoService(Context mContext) {
		onStart(mContext);
		return new WXLoginServiceImpl(mContext);
	}

	/**
	 * Push device registration service, created per call like the others.
	 */
	public static PushService getThePushService(Context mContext) {
		onStart(mContext);
		return new PushServiceImpl(mContext);
	}

	/**
	 * The returned service wraps each NotificationHttpProvider call in an MAsyncTask tied to the
	 * caller's handler.
	 */
	public static NotificationHttpService getNotificationHttpService(Context mContext) {
		onStart(mContext);
		return new NotificationHttpServiceImpl(mContext);
	}

	/**
	 * FileServiceImpl likewise gets its provider from ProviderFactory inside a background task.
	 */
	public static FileService getFileService(Context mContext) {
		onStart(mContext);
		return new FileServiceImpl(mContext);
	}

	/**
	 * ServiceFlowService is in this package, so it needs no import.
	 */
	public static ServiceFlowService getServiceFlowService(Context mContext) {
		onStart(mContext);
		return new ServiceFlowServiceImpl(mContext);
	}
}
