/*
 * Registers one object with the RongIM SDK for several roles: user and group info, location,
 * conversation and list clicks, and push. Once connected, the same object also receives incoming
 * and sent messages and connection status changes. init creates the instance and registers the
 * first set of roles. ConnectRongUtils calls setOtherListener through getInstance after each
 * successful connect, so init must already have run by then. Received messages refresh cached user
 * info, and sent messages get the community ID and may start a reconnect. Kicked-offline states
 * become a broadcast, location and image clicks open app screens, and opening a private
 * conversation first asks the server whether chatting is allowed.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.im.provider.ImageInputDIYProvider;
import com.cydetia.view.im.provider.LocationInputDIYProvider;
import com.cydetia.view.im.ui.ImageMessageShowActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationManager;
import io.rong.notification.PushNotificationMessage;

/**融云 的相关事件*/
public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener, RongIM.OnSendMessageListener, RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener, RongIM.LocationProvider, RongIMClient.OnReceivePushMessageListener, RongIM.ConversationListBehaviorListener {
    private static final String TAG = RongCloudEvent.class.getSimpleName();
    /**
     * Created only by init and never cleared; getInstance returns null before init.
     */
    private static RongCloudEvent mRongCloudInstance;

    public static void init(Context context) {
        // The outer check avoids locking after creation; the inner check keeps two threads that
        // both passed the first check from constructing and registering listeners twice.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) mRongCloudInstance = new RongCloudEvent(context);
            }
        }
    }

    /**
     * The context argument is not stored; construction only registers the SDK listeners.
     */
    private RongCloudEvent(Context context) {
        initDefaultListener();
    }

    /**
     * 初始化 SDK 监听器
     */
    private void initDefaultListener() {
        // The second argument, true, is the SDK's flag for caching the returned user or group
        // info.
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setGroupInfoProvider(this, true);//设置群组信息的提供者。
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。
        RongIM.setLocationProvider(this);//设置地理位置提供者,不用位置信息等功能不用调用
        RongIM.setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器。
        RongIM.setOnReceivePushMessageListener(this);//设置 push 消息监听
    }

    /**
     * 融云登录成功之后自行添加事件监听
     */
    public void setOtherListener() {
        // These listeners are set only after a connect, from ConnectRongUtils, so they are
        // registered again on each successful connect.
        RongIMClientWrapper.setOnReceiveMessageListener(this);//设置消息接收监听器。
        RongIM.getInstance().setSendMessageListener(this); // 设置发送消息的监听器。
        RongIMClientWrapper.setConnectionStatusListener(this);//设置连接状态变化的监听器。
        // 重置私聊的输入扩展模块。
        InputProvider.ExtendProvider[] provider = {
                new ImageInputDIYProvider(RongContext.getInstance()),// 自定的图片模块
                new CameraInputProvider(RongContext.getInstance()),// 照相
                new LocationInputDIYProvider(RongContext.getInstance())// 自定的位置模块
        };
        // Replaces the private chat extension panel with three providers, in this order: the
        // custom image module, the camera and the custom location module.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
    }

    /**
     * 收到 push 消息的处理。
     *
     * @param message 收到的 push 消息
     */
    @Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        Log.d(TAG, "onReceived-onPushMessageArrive:" + message.getPushContent());
        // The push is handed to the SDK's notification manager, and then false is returned.
        PushNotificationManager.getInstance().onReceivePush(message);
        return false;
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    //消息接收监听器
    //消息到达客户端时，触发这个接口
    @Override
    public boolean onReceived(Message message, int i) {
        String imIDSender = message.getSenderUserId();
        // The IM user ID is converted to a person ID before the lookup, because the service works
        // with person IDs.
        String personId = IMUserUtil.convertIMUserIDToPID(imIDSender);
        // The lookup runs asynchronously for every received message, and a non-null result
        // replaces the SDK's cached info for the sender; the int argument is not used.
        ServiceFactory.getMIMInfoService(GlobalApplication.getContext()).getIMPersonInfos(personId, new DefaultDataCallbackHandler<Void, Void, UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
                super.onSuccess(userInfo);
            }
        });
        return false;
    }

    //可以在这里做一些敏感词过滤或对信息进行指定修改
    @Override
    public Message onSend(Message message) {
        // Every outgoing message gets the current community ID in its extra field, replacing any
        // extra already set.
        message.setExtra(DJCacheUtil.readCommunityID());
        // 连接断开时，再次发消息需要重新连上融云
        RongIMClient.ConnectionStatusListener.ConnectionStatus currentConnectionStatus = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
        // Statuses are compared by their message text. NETWORK_UNAVAILABLE or DISCONNECTED starts
        // getTheIMToken to connect again, and the message is returned either way.
        if (currentConnectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getMessage()) ||
                currentConnectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())) {
            // getTheIMToken reconnects with the cached token, or fetches one first if the cache is
            // empty.
            ConnectRongUtils.getTheIMToken(GlobalApplication.getContext());
        } else if (currentConnectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())) {
            // 已经被对方挤掉
            // 强行退出
            ConnectRongUtils.kickdeBroadcast(DjIMContext.getInstance().mContext);
        }
        return message;
    }

    /**
     * 根据提供的userId获取对应的用户信息。
     *
     * @param userId 用户 Id。
     * @return
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Runs synchronously on the SDK's calling thread and blocks until the service returns the
        // info for the converted person ID.
        return ServiceFactory.getMIMInfoService(GlobalApplication.getContext()).getIMPersonInfosSync(IMUserUtil.convertIMUserIDToPID(userId));
    }

    /**
     * 根据群组Id，获取群组信息。
     *
     * @param groupId 群 Id。
     * @return
     */
    @Override
    public Group getGroupInfo(String groupId) {
        // Group info comes only from DjIMContext's in-memory map; a missing map or an unknown ID
        // yields null.
        return DjIMContext.getInstance().getGroupMap() == null ? null : DjIMContext.getInstance().getGroupMap().get(groupId);
    }

    /**
     * 点击用户头像的事件。
     * @param context
     * @param conversationType 会话类型。
     * @param userInfo 被点击头像的用户信息。
     * @return
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * 长按用户头像的事件
     * @param context
     * @param conversationType 会话类型。
     * @param userInfo 被点击头像的用户信息。
     * @return
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        // Builds an MLocation from the message's latitude, longitude and POI name as strings, with
        // an empty address, and opens MapViewActivity.
        if (message.getContent() instanceof LocationMessage) {
            LocationMessage locationMessage = (LocationMessage) message.getContent();
            MLocation mLocation = new MLocation();
            mLocation.setLat(String.valueOf(locationMessage.getLat()));
            mLocation.setLon(String.valueOf(locationMessage.getLng()));
            mLocation.setName(locationMessage.getPoi());
            mLocation.setAddr("");
            Intent intent = new Intent(context, MapViewActivity.class);
            intent.putExtra("location", mLocation);
            context.startActivity(intent);
        } else if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, ImageMessageShowActivity.class);
            // Uses the local image URI when there is one and falls back to the remote URI; the
            // thumbnail extra is added only when a thumbnail URI exists.
            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
            if (imageMessage.getThumUri() != null)
                intent.putExtra("thumbnail", imageMessage.getThumUri());
            context.startActivity(intent);
        }
        // True only for the two content types handled above; all other messages return false.
        return message.getContent() instanceof LocationMessage || message.getContent() instanceof ImageMessage;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    /**
     * 当通知连接状态变化时
     *
     * @param connectionStatus 连接状态。
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Logger.D("djsq", "Envent status == " + connectionStatus);
        // Only the kicked-by-other-client state is acted on, and the others are only logged;
        // reconnecting after a drop happens in onSend instead.
        if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())) {
            // 自己的账号已经在另一台手机上登录了
            // 强行退出
            ConnectRongUtils.kickdeBroadcast(DjIMContext.getInstance().mContext);
        }
    }

    /**
     * 此接口为融云提供地理位置信息。
     *
     * @param context
     * @param locationCallback 更新地理位置的回调。
     */
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
        // Only stores the callback in DjIMContext; no location is reported here.
        DjIMContext.getInstance().setLastLocationCallback(locationCallback);
    }

    /**
     * 当点击进入会话页面时，在此执行相关操作
     *
     * @param context          上下文。
     * @param view             触发点击的View。
     * @param uiConversation   该会话的 UIConversation 对象。
     * @return
     */
    @Override
    public boolean onConversationClick(final Context context, View view, final UIConversation uiConversation) {
        // Non-private conversations return false at once, so no chat check is made for them.
        if (uiConversation.getConversationType() != Conversation.ConversationType.PRIVATE) return false;
        // 判断能否和联系人聊天
        final String pID = IMUserUtil.convertIMUserIDToPID(uiConversation.getConversationTargetId());
        // The check sends the target's person ID and the current community ID; the loading
        // indicator is shown in onPreExecute and hidden in onHandleFinal.
        ServiceFactory.getPersonService(context).getIMChatCheck(pID, DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MReturnData<Boolean>>() {
            @Override
            public void onSuccess(MReturnData<Boolean> result) {
                super.onSuccess(result);
                if (result != null) {
                    if (result.isSuccess()) {
                        // 可以聊天，进入私聊
                        RongIM.getInstance().startPrivateChat(context, uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                    } else {
                        // A failType of 1 shows the friend_not text, and any other failure shows
                        // send_messages_no; a null result shows nothing.
                        if (result.getFailType() == 1) {
                            ToastUtil.showMessage(context, context.getResources().getString(R.string.friend_not));
                        } else {
                            ToastUtil.showMessage(context, context.getResources().getString(R.string.send_messages_no));
                        }
                    }
                }

            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }

            @Override
            public boolean onPreExecute() {
                ProgressLoading.progressNoneBgShow(context, context.getResources().getString(R.string.refresh_loading), true);
                return super.onPreExecute();
            }

            @Override
            public void onHandleFinal() {
                ProgressLoading.progressNoneBgHide();
                super.onHandleFinal();
            }
        });
        // Returns true before the check finishes, so the chat is opened only by startPrivateChat
        // in the success callback.
        return true;
    }

    /**
     * 长按会话内容事件
     *
     * @param context          上下文。
     * @param view             触发点击的View。
     * @param uiConversation   长按时的会话的 UIConversation 对象。
     * @return
     */
    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    //消息发送后的回调（是否发送成功可以从 SentMessageErrorCode 获取错误码）。
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // The failure branches match error codes but take no action; every sent message, failed or
        // not, then goes on to logging by content type.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                //不在聊天室
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                //不在讨论组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                //不在群组
            } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                //你在他的黑名单中
            }

        }
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }

        // Returns false after logging, for every content type.
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }
}
