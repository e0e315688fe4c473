/*
 * Drives the app's chat features under Robolectric: login and the IM connection with its cached
 * token, the conversation list on the messages tab, starting and refused chats, conversation
 * settings, being kicked offline, and sending text, picture and location messages. Most tests
 * start from messagesTab, which logs in, waits for the IM link, sends one greeting so a
 * conversation exists, and switches to the messages tab. The helpers row and shows find list rows
 * by their visible text. openRong follows the next rong-scheme intent to the activity the manifest
 * maps it to. Asynchronous results are awaited through waitUntil conditions.
 */
package com.cydetia.view.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.im.provider.ImageInputDIYProvider;
import com.cydetia.view.im.provider.LocationInputDIYProvider;
import com.cydetia.view.im.ui.ImageMessageShowActivity;
import com.cydetia.view.im.ui.ConversationActivity;
import com.cydetia.view.im.ui.ConversationSettingActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.im.ui.InitiateChatListActivity;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ChatJobsTest extends AppTestCase {

	/** Logged in as zhangwei (the IM connected, holding a chat with lina), on the messages tab of the main window. */
	static MainActivity messagesTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The activity opened from the login result is used only to read its bottom-menu config.
		// The condition reads that config twice, and the && order makes sure it is non-null before
		// isEmpty is called.
		final MainActivity first = open(logIn("zhangwei", "123456"));
		waitUntil(() -> ConfigManager.readBottoms(first) != null && !ConfigManager.readBottoms(first).isEmpty());
		// A second MainActivity is built only once the config is present. This is the instance
		// whose tab is switched and which is returned.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
		// 会话界面(融云的)发出的消息
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "esn_p2", TextMessage.obtain("你好"), null, null, null);
		// The conversation list must be non-empty, so the chat exists before any caller looks for
		// its row.
		waitUntil(() -> !RongIM.getInstance().getRongIMClient().getConversationList().isEmpty());
		((MyFragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTabByCode("header.bottomMenu.workQ");
		return main;
	}

	/** The row of a list showing the text, or null. */
	static View row(AdapterView<?> list, String text) {
		// Each row is rebuilt with getView and a null convert view, so the returned view is a
		// fresh copy rather than the one on screen. The first matching position wins, and a list
		// with no adapter or no rows yields null.
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, list);
			if (shows(view, text)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Searches depth first. A TextView, or a subclass such as a Button, matches when its text
	 * equals the string exactly, and a ViewGroup matches if any descendant does. Any other view,
	 * or null, gives false.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void afterLoginTheIMConnectsWithTheServersToken() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		open(logIn("zhangwei", "123456"));
		waitUntil(() -> RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
		// The token is cached under a key built from the person id and Rongtoken. The part before
		// '@' is the IM user id, which is esn_p1 for this account.
		String token = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken"), null);
		assertEquals("esn_p1", token.substring(0, token.indexOf('@')));
	}

	@Test
	public void anExpiredTokenIsDroppedAndANewOneConnects() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The intent is obtained before the main window opens, so the cached token can be replaced
		// in between.
		Intent main = logIn("lina", "654321");
		final String key = StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken");
		// The stored token keeps the esn_p2 prefix with a suffix one millisecond before now. The
		// test passes only if, after connecting, the cache holds a different value with the same
		// prefix.
		final String expired = "esn_p2@" + (System.currentTimeMillis() - 1);
		DJCacheUtil.keep(key, expired);
		open(main);
		waitUntil(() -> RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
		String token = DJCacheUtil.read(key, null);
		assertTrue(token.startsWith("esn_p2@") && !token.equals(expired));
	}

	@Test
	public void theMessagesTabListsAChatByNameAndReopensIt() throws Exception {
		MainActivity main = messagesTab();
		final ListView list = (ListView) main.findViewById(R.id.rc_list);
		waitUntil(() -> row(list, "李娜") != null);
		// Position 0 is clicked, so this relies on the only conversation being the first row; row
		// only proves that it exists somewhere in the list.
		list.performItemClick(null, 0, 0);
		waitUntil(() -> RongIM.getInstance().getCurrentConversation() != null
				&& "esn_p2".equals(RongIM.getInstance().getCurrentConversation().getTargetId()));
	}

	/** Taps the named person in the start-chat list opened from the messages tab. */
	static MainActivity startChatWith(String name) throws Exception {
		MainActivity main = messagesTab();
		// The top bar's right button opens the start-chat list. The contact row is then found by
		// its displayed name and clicked directly, not through the list's item click.
		main.findViewById(R.id.topbar_right).performClick();
		InitiateChatListActivity contacts = open(nextStarted(main, InitiateChatListActivity.class));
		final ListView list = (ListView) contacts.findViewById(R.id.contact_lv);
		waitUntil(() -> row(list, name) != null);
		row(list, name).performClick();
		return main;
	}

	@Test
	public void aChatStartsFromTheContactsList() throws Exception {
		startChatWith("王强");
		waitUntil(() -> RongIM.getInstance().getCurrentConversation() != null
				&& "esn_p3".equals(RongIM.getInstance().getCurrentConversation().getTargetId()));
	}

	@Test
	public void aChatWithSomeoneWhoBlockedYouIsRefused() throws Exception {
		// 周洁把张伟加入黑名单
		logIn("zhoujie", "444444");
		// The one-element array lets the anonymous callback store its result where the lambda
		// below can see it. The chat is attempted only after the block request has succeeded.
		final Object[] blocked = new Object[1];
		// Logged in as the blocking account, this adds p1 to its black list; p1 is the person id
		// of the account that messagesTab logs in with.
		ServiceFactory.getPersonService(RuntimeEnvironment.getApplication()).addToBlackList("c1", "p1",
				new DataCallbackHandler<Void, Void, MReturnData<Object>>() {
					public void onSuccess(MReturnData<Object> result) {
						blocked[0] = result;
					}
				});
		waitUntil(() -> blocked[0] != null);
		MainActivity main = startChatWith("周洁");
		// The refusal shows up as the send_messages_no toast. The current conversation, if there
		// is one, must not target esn_p6.
		waitUntil(() -> main.getString(R.string.send_messages_no).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(RongIM.getInstance().getCurrentConversation() == null
				|| !"esn_p6".equals(RongIM.getInstance().getCurrentConversation().getTargetId()));
	}

	@Test
	public void theChatsSettingsButtonOpensTheConversationSettings() throws Exception {
		MainActivity main = messagesTab();
		// 会话界面(融云的)右上角的设置按钮
		RongIM.getInstance().startConversationSetting(main, Conversation.ConversationType.PRIVATE, "esn_p2");
		// Other activities may be started first, so intents are skipped until one with the rong
		// scheme appears. The assertion then checks that the manifest resolves it to
		// ConversationSettingActivity before that activity is built with it.
		Intent setting = nextStarted(main);
		while (!"rong".equals(setting.getScheme())) {
			setting = nextStarted(main);
		}
		assertEquals(ConversationSettingActivity.class.getName(), setting.resolveActivity(main.getPackageManager()).getClassName());
		Robolectric.buildActivity(ConversationSettingActivity.class, setting).setup();
	}

	@Test
	public void kickedOfflineTheAppLogsInAgain() throws Exception {
		MainActivity main = messagesTab();
		// 融云报告：账号在另一台手机上登录
		RongCloudEvent.getInstance().onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		// The kicked-offline event must raise a dialog. Pressing its positive button leads to the
		// login screen prefilled with the saved name and password, and the IM connection is left
		// disconnected.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = nextStarted(main, LoginActivity.class);
		assertEquals("zhangwei", login.getStringExtra("Username"));
		assertEquals("123456", login.getStringExtra("Password"));
		assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus());
	}

	@Test
	public void aPictureSentInAChatOpensAndSaves() throws Exception {
		final MainActivity main = messagesTab();
		final ListView list = (ListView) main.findViewById(R.id.rc_list);
		waitUntil(() -> row(list, "李娜") != null);
		list.performItemClick(null, 0, 0);
		waitUntil(() -> RongIM.getInstance().getCurrentConversation() != null);
		// An 8x8 PNG in the cache directory serves as the picked image, since the provider
		// receives only its path in the image_paths extra.
		File picture = new File(main.getCacheDir(), "chat.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// 融云的输入区把相册选图的结果交给图片扩展
		new ImageInputDIYProvider(RongContext.getInstance()).onActivityResult(8195, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("image_paths", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		// The current conversation is captured once, and its latest message is checked until it is
		// an ImageMessage.
		final Conversation chat = RongIM.getInstance().getCurrentConversation();
		waitUntil(() -> chat.getLatestMessage() instanceof ImageMessage);
		// The message click is simulated with a null view and must start ImageMessageShowActivity.
		RongCloudEvent.getInstance().onMessageClick(main, null, new Message(chat.getConversationType(), chat.getTargetId(), chat.getLatestMessage()));
		ImageMessageShowActivity show = open(nextStarted(main, ImageMessageShowActivity.class));
		show.findViewById(R.id.button_save).performClick();
		// The toast text is looked up in the toast's view tree with shows, not read as plain toast
		// text.
		assertTrue(shows(ShadowToast.getLatestToast().getView(), show.getString(R.string.image_message_save_to_sdcard)));
	}

	@Test
	public void aPlaceChosenOnTheMapIsSentAndOpens() throws Exception {
		final MainActivity main = messagesTab();
		final ListView list = (ListView) main.findViewById(R.id.rc_list);
		waitUntil(() -> row(list, "李娜") != null);
		list.performItemClick(null, 0, 0);
		waitUntil(() -> RongIM.getInstance().getCurrentConversation() != null);
		// The location plugin is clicked with the conversation list passed as its view, and this
		// must start the map picker.
		new LocationInputDIYProvider(RongContext.getInstance()).onPluginClick(list);
		MapSelectActivity map = open(nextStarted(main, MapSelectActivity.class));
		final ListView places = (ListView) map.findViewById(R.id.resultList);
		// Position 1 is chosen, so at least two results must load first.
		waitUntil(() -> places.getAdapter().getCount() > 1);
		places.getAdapter().getView(1, null, places).performClick();
		final Conversation chat = RongIM.getInstance().getCurrentConversation();
		waitUntil(() -> chat.getLatestMessage() instanceof LocationMessage);
		RongCloudEvent.getInstance().onMessageClick(main, null, new Message(chat.getConversationType(), chat.getTargetId(), chat.getLatestMessage()));
		open(nextStarted(main, MapViewActivity.class));
	}

	/** The screen the manifest names for the next rong:// address the activity opens. */
	static <T extends Activity> T openRong(Activity from) throws Exception {
		Intent intent = nextStarted(from);
		while (!"rong".equals(intent.getScheme())) {
			intent = nextStarted(from);
		}
		// The component is set to the activity the manifest resolves for the address, so open
		// receives an explicit intent. The result is cast to whatever type the caller expects.
		return open(intent.setComponent(intent.resolveActivity(from.getPackageManager())));
	}

	@Test
	public void aChatShowsItsMessagesSendsTextPictureAndPlaceAndIsPinnedAndCleared() throws Exception {
		MainActivity main = messagesTab();
		final ListView chats = (ListView) main.findViewById(R.id.rc_list);
		waitUntil(() -> row(chats, "李娜") != null);
		chats.performItemClick(null, 0, 0);
		ConversationActivity chat = openRong(main);
		// 早先的消息，署发送者的名字
		final ListView messages = (ListView) chat.findViewById(R.id.rc_list);
		waitUntil(() -> row(messages, "你好") != null && row(messages, "张伟") != null);
		((EditText) chat.findViewById(R.id.rc_edit_text)).setText("晚上见");
		chat.findViewById(R.id.rc_send).performClick();
		waitUntil(() -> row(messages, "晚上见") != null);
		// "+" 面板：图片(相册选图的结果交回)，位置(地图上选)
		chat.findViewById(R.id.rc_plugin_toggle).performClick();
		// After the plus toggle, child 0 of the plugin panel is used for the picture and child 2
		// for the location; child 1 is not touched here.
		ViewGroup plugins = (ViewGroup) chat.findViewById(R.id.rc_plugins);
		plugins.getChildAt(0).performClick();
		Intent pick = nextStarted(chat, ImageFolerActivity.class);
		File picture = new File(main.getCacheDir(), "chat.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The picker's result goes straight back to the chat activity, tied to the request the
		// plugin started and carrying the picture path.
		Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("image_paths", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		// The counts follow the messages: the greeting and the typed text make two, the picture
		// makes three, and the location makes four at position 3, which is clicked below.
		waitUntil(() -> messages.getAdapter().getCount() == 3);
		plugins.getChildAt(2).performClick();
		MapSelectActivity map = open(nextStarted(chat, MapSelectActivity.class));
		final ListView places = (ListView) map.findViewById(R.id.resultList);
		waitUntil(() -> places.getAdapter().getCount() > 1);
		places.getAdapter().getView(1, null, places).performClick();
		waitUntil(() -> messages.getAdapter().getCount() == 4);
		messages.performItemClick(messages.getAdapter().getView(3, null, messages), 3, 3);
		nextStarted(chat, MapViewActivity.class);
		// 设置：置顶、清除消息记录
		chat.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		ConversationSettingActivity setting = openRong(chat);
		setting.findViewById(R.id.rc_top).performClick();
		// Pinning comes before clearing, and clearing must empty the open chat's message list at
		// once.
		setting.findViewById(R.id.rc_clear).performClick();
		assertEquals(0, messages.getAdapter().getCount());
		// A fresh MainActivity rebuilds the conversation list. The chat must still be the first
		// row, with an empty tv_content after the clear.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyFragmentTabHost) again.findViewById(R.id.tabhost)).setCurrentTabByCode("header.bottomMenu.workQ");
		final ListView list = (ListView) again.findViewById(R.id.rc_list);
		waitUntil(() -> row(list, "李娜") != null);
		View first = list.getAdapter().getView(0, null, list);
		assertTrue(shows(first, "李娜") && ((TextView) first.findViewById(R.id.tv_content)).getText().length() == 0);
		// The test takes the background colour color_e1e2e6 as the sign that the chat is pinned.
		assertEquals(again.getResources().getColor(R.color.color_e1e2e6), ((ColorDrawable) first.getBackground()).getColor());
	}
}
