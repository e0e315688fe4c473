/*
 * Robolectric tests of the address book, contact search, person space, blacklist, profile and
 * friend requests, together with helpers that CommunityJobsTest shares. names reads model names
 * through reflection; waitForName, waitForToast, waitForItem and waitForFeed wait on lists and
 * toasts; chooseAndConfirm picks an item in a list dialog and then confirms the dialog that
 * follows. agreeToRequest accepts a request in the notification centre and then polls the
 * notification service until the request shows as handled. Several tests switch users with logIn
 * partway through, so that one user's action is checked on another user's screens, while
 * fromAnotherPhone and post change server state over HTTP without going through the app.
 */
package com.cydetia.view.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.app.ui.ContactOnlineSearchActivity;
import com.cydetia.view.contact.ui.ContactFragment;
import com.cydetia.view.contact.ui.ContactSearchActivity;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.NotificationFragment;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.me.ui.AddFriendActivity;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.me.ui.PersonDetailActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactJobsTest extends AppTestCase {

	/** Names of the persons, groups or communities a list's adapter holds (getpName, getgName, getcName), comma separated. */
	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each item is tried with all three getters; the ones that throw are skipped, so an
			// item with none of them adds nothing, and every getter that succeeds adds its value.
			for (String getter : new String[] { "getpName", "getgName", "getcName" }) {
				try {
					sb.append(a.getItem(i).getClass().getMethod(getter).invoke(a.getItem(i))).append(',');
				} catch (Exception noSuchName) {
					// 头部或别的模型
				}
			}
		}
		return sb.toString();
	}

	static void waitForName(final ListView list, final String name) {
		waitUntil(new Condition() {
			public boolean holds() {
				return names(list).contains(name);
			}
		});
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = intent(cls);
		// Extras come in key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Built with setup() only, not visible().
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Chooses the item of the latest list dialog, then confirms the alert it opens. */
	static void chooseAndConfirm(String item) {
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		CharSequence[] items = shadowOf(list).getItems();
		int i = 0;
		// The item is looked up by exact text; if it is not there, the loop runs past the end of
		// the array and throws.
		while (!items[i].toString().equals(item)) {
			i++;
		}
		// Clicking the item must open a confirmation alert, which becomes the latest dialog, and
		// its positive button is then pressed.
		shadowOf(list).clickOnItem(i);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits for a toast with the text (a plain toast, or the app's toast with an image). */
	static void waitForToast(final String text) {
		waitUntil(new Condition() {
			public boolean holds() {
				android.widget.Toast t = ShadowToast.getLatestToast();
				// The app's image toast has a custom view with a Tvtoast_message TextView; the
				// wait is satisfied by either the plain text or that view's text.
				View image = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.Tvtoast_message);
				return text.equals(ShadowToast.getTextOfLatestToast())
						|| image != null && text.equals(((TextView) image).getText().toString());
			}
		});
	}

	/** The first item of a list's adapter of the given type that the condition holds for, waiting for it; its position in [1]. */
	static <T> Object[] waitForItem(final ListView list, final Class<T> type, final Condition condition) {
		// found[1] holds the index as an Integer. The condition takes no arguments and is not
		// given the item, so it must read found or outside state itself.
		final Object[] found = new Object[2];
		waitUntil(new Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					found[0] = a.getItem(i);
					found[1] = i;
					if (type.isInstance(found[0]) && (condition == null || condition.holds())) {
						return true;
					}
				}
				return false;
			}
		});
		return found;
	}

	/** Waits until a list shows the feed. */
	static void waitForFeed(final ListView list, final String feedID) {
		waitUntil(new Condition() {
			public boolean holds() {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					// Only MViewFeed items are compared, by getFeed().getFeedID(); other items
					// such as headers are passed over.
					if (item instanceof MViewFeed && feedID.equals(((MViewFeed) item).getFeed().getFeedID())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** Agrees to the open request (friend 200, group join 3 or quit 4) from the person, in the notification centre's request tab. */
	static MInviteNotification agreeToRequest(final int inviteType, final String from) throws Exception {
		CommonActivity a = open(intent(CommonActivity.class).putExtra("code", "notification"));
		NotificationFragment f = (NotificationFragment) a.getSupportFragmentManager().findFragmentById(R.id.contentFL);
		// Switches the fragment to category 3 before the list is read.
		f.switchCategory(3);
		final ListView list = (ListView) a.findViewById(R.id.notification_lv);
		final Object[] item = new Object[2];
		waitUntil(new Condition() {
			public boolean holds() {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object o = list.getAdapter().getItem(i);
					// A row matches on both the invite type and the requester's person id; the
					// first such row is taken.
					if (o instanceof MInviteNotification && ((MInviteNotification) o).getInviteType() == inviteType
							&& from.equals(((MInviteNotification) o).getInvitePersonID())) {
						item[0] = o;
						item[1] = i;
						return true;
					}
				}
				return false;
			}
		});
		MInviteNotification invite = (MInviteNotification) item[0];
		// A row is built from the adapter at that position, and its agree button is clicked.
		View row = list.getAdapter().getView((Integer) item[1], null, list);
		row.findViewById(R.id.button_agree).performClick();
		// 处理完后它进了历史请求
		final String id = invite.getInviteNotificationID();
		// dealt[0] becomes true once the handled list contains this notification's id; dealt[1]
		// marks a request in flight, so each check sends at most one getOperationNotifications
		// call and returns false until that call answers.
		final boolean[] dealt = new boolean[2];
		waitUntil(new Condition() {
			public boolean holds() {
				if (dealt[1]) {
					return false;
				}
				dealt[1] = true;
				ServiceFactory.getNotificationHttpService(RuntimeEnvironment.getApplication()).getOperationNotifications(1,
						DJCacheUtil.readCommunityID(), 1, 100, new DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>>() {
							@Override
							public void onSuccess(MPageObject<MInviteNotification> page) {
								for (MInviteNotification n : page.getContent()) {
									dealt[0] |= id.equals(n.getInviteNotificationID());
								}
								// Clearing the flag on success lets the next check send a fresh
								// request.
								dealt[1] = false;
							}
						});
				return dealt[0];
			}
		});
		return invite;
	}

	@Test
	public void addressBookListsTheCommunitysPersons() throws Exception {
		logIn("zhangwei", "123456");
		Activity a = open(intent(CommonActivity.class).putExtra("code", "contact"));
		ListView list = (ListView) a.findViewById(R.id.contact_lv);
		// The wait is for one member of the community; the checks that follow then see the full
		// list, and a person outside the community must be absent.
		waitForName(list, "王强");
		assertTrue(names(list).contains("李娜"));
		assertFalse(names(list).contains("赵敏"));
	}

	@Test
	public void localFilterMatchesInitials() throws Exception {
		logIn("zhangwei", "123456");
		ContactSearchActivity a = start(ContactSearchActivity.class);
		((EditText) a.findViewById(R.id.search_et)).setText("wq");
		ListView list = (ListView) a.findViewById(R.id.search_lv);
		waitForName(list, "王强");
		assertEquals("王强,", names(list));
	}

	@Test
	public void allContactsAreListed() throws Exception {
		logIn("zhangwei", "123456");
		Activity a = open(intent(CommonActivity.class).putExtra("code", "sm.menu.contacts"));
		ListView list = (ListView) a.findViewById(R.id.contact_lv);
		waitForName(list, "周洁");
		assertTrue(names(list).contains("王强"));
		// 按拼音：李娜、孙立、王强、张伟、周洁；周洁和张伟同在 Z 下
		TextView first = letterOf(list, "李娜");
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals("L", first.getText().toString());
		assertEquals(View.VISIBLE, letterOf(list, "张伟").getVisibility());
		// A letter header is shown only on the first person under each letter; the second person
		// under the same letter has it GONE.
		assertEquals(View.GONE, letterOf(list, "周洁").getVisibility());
	}

	/** The letter header of the person's row in a contact list. */
	static TextView letterOf(ListView list, String name) {
		ListAdapter a = list.getAdapter();
		int i = 0;
		// Walks to the MContactPerson with exactly that name; the loop has no bound, so the name
		// must be in the adapter.
		while (!(a.getItem(i) instanceof com.cydetia.mobile.esn.model.personInfo.MContactPerson)
				|| !name.equals(((com.cydetia.mobile.esn.model.personInfo.MContactPerson) a.getItem(i)).getpName())) {
			i++;
		}
		return (TextView) a.getView(i, null, list).findViewById(R.id.alpha);
	}

	@Test
	public void onlineSearchFindsAPerson() throws Exception {
		logIn("zhangwei", "123456");
		ContactOnlineSearchActivity a = start(ContactOnlineSearchActivity.class);
		EditText term = (EditText) a.findViewById(R.id.search_et);
		term.setText("lina");
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) a.findViewById(R.id.search_lv);
		waitForName(list, "李娜");
		assertEquals("李娜,", names(list));
	}

	@Test
	public void personSpaceShowsFeedsAndBlocksToTheBlacklist() throws Exception {
		logIn("zhangwei", "123456");
		final PersonActivity a = start(PersonActivity.class, "personID", "p3", "pName", "王强");
		waitUntil(new Condition() {
			public boolean holds() {
				return a.findViewById(R.id.topbar_right).getVisibility() == View.VISIBLE;
			}
		});
		waitForFeed((ListView) a.findViewById(R.id.person_lv), "f2");
		a.findViewById(R.id.topbar_right).performClick();
		// person_stop is chosen from the top-right menu and confirmed; the friend_stop_success
		// toast shows that it succeeded.
		chooseAndConfirm(a.getString(R.string.person_stop));
		waitForToast(a.getString(R.string.friend_stop_success));
		// 黑名单里有他，解除屏蔽后没有了
		BlackPersonsListActivity black = start(BlackPersonsListActivity.class);
		final ListView list = (ListView) black.findViewById(R.id.black_person_lv);
		waitForName(list, "王强");
		ListAdapter adapter = list.getAdapter();
		int i = 0;
		// The first MContactPerson row is the one for the blocked person, whose name the wait has
		// just found; clicking it is followed by choosing person_stop_relieve.
		while (!(adapter.getItem(i) instanceof com.cydetia.mobile.esn.model.personInfo.MContactPerson)) {
			i++;
		}
		adapter.getView(i, null, list).performClick();
		chooseAndConfirm(black.getString(R.string.person_stop_relieve));
		waitUntil(new Condition() {
			public boolean holds() {
				return !names(list).contains("王强");
			}
		});
	}

	@Test
	public void profileCallsTheMobile() throws Exception {
		logIn("zhangwei", "123456");
		PersonDetailActivity a = Robolectric.buildActivity(PersonDetailActivity.class,
				intent(PersonDetailActivity.class).putExtra("personID", "p2").putExtra("mCategory", 5)).setup().get();
		ListView list = (ListView) a.findViewById(R.id.person_lv);
		// Index of the first MPersonComplete item, whose row shows the mobile number; waitForItem
		// returns it boxed in [1].
		int i = (Integer) waitForItem(list, MPersonComplete.class, null)[1];
		TextView mobile = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.person_mobile);
		assertEquals("13800000002", mobile.getText().toString());
		mobile.performClick();
		// Tapping the number must start an intent with a tel: URI made of the same digits.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void friendRequestIsSent() throws Exception {
		logIn("zhangwei", "123456");
		final AddFriendActivity a = start(AddFriendActivity.class, "mPersonID", "p3");
		((EditText) a.findViewById(R.id.et_add_msg)).setText("我是张伟，加个好友");
		// topRightTV sends the request, and the activity finishing is taken as success.
		a.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
		// 王强在通知里同意，张伟成了他的好友：个人空间里可以发消息
		logIn("wangqiang", "111111");
		// Type 200 is a friend request; p1 is the person id of the sender, and the content of the
		// returned invite must be the message typed earlier.
		MInviteNotification invite = agreeToRequest(200, "p1");
		assertEquals("我是张伟，加个好友", invite.getInviteContent());
		final PersonActivity p = start(PersonActivity.class, "personID", "p1", "pName", "张伟");
		waitUntil(new Condition() {
			public boolean holds() {
				// After the request is accepted, the contact button in the sender's person space
				// must show btn_contact.
				return p.getString(R.string.btn_contact).equals(((TrackBackGroundButton) p.findViewById(R.id.contactButton)).getRightText().getText().toString());
			}
		});
	}

	/** Sends a friend request from the logged-in person through AddFriendActivity. */
	static AddFriendActivity requestFriend(String pid, String text) {
		AddFriendActivity a = start(AddFriendActivity.class, "mPersonID", pid);
		((EditText) a.findViewById(R.id.et_add_msg)).setText(text);
		a.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		return a;
	}

	@Test
	public void friendRequestToAFriendOrToOneWhoBlockedIsRefused() throws Exception {
		logIn("lina", "654321");
		requestFriend("p3", "我是李娜");
		logIn("wangqiang", "111111");
		agreeToRequest(200, "p2");
		logIn("lina", "654321");
		// A second request to someone who is already a friend must show friend_already and leave
		// the screen open.
		AddFriendActivity again = requestFriend("p3", "再加一次");
		waitForToast(again.getString(R.string.friend_already));
		assertFalse(again.isFinishing());
		// 赵敏被李娜屏蔽后加不了她
		final PersonActivity p = start(PersonActivity.class, "personID", "p4", "pName", "赵敏");
		waitUntil(new Condition() {
			public boolean holds() {
				return p.findViewById(R.id.topbar_right).getVisibility() == View.VISIBLE;
			}
		});
		p.findViewById(R.id.topbar_right).performClick();
		chooseAndConfirm(p.getString(R.string.person_stop));
		waitForToast(p.getString(R.string.friend_stop_success));
		logIn("zhaomin", "222222");
		// After being blocked, this user's request must be refused with friend_refused;
		// requestFriend's activity is used only to read the string.
		waitForToast(requestFriend("p2", "我是赵敏").getString(R.string.friend_refused));
	}

	/** One request of another person's phone to the server stand-in (form parameters), e.g. joining a community meanwhile. */
	static void fromAnotherPhone(String username, String password, String path, String params) throws Exception {
		// Logs in through the OAuth password grant; the access_token is taken from the JSON answer
		// and appended to the /mobile path as a query parameter. Neither the credentials nor
		// params are URL-encoded.
		String token = post("/oauth/token", "grant_type=password&username=" + username + "&password=" + password);
		token = com.google.gson.JsonParser.parseString(token).getAsJsonObject().get("access_token").getAsString();
		post("/mobile" + path + "?access_token=" + token, params);
	}

	static String post(String path, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Every request sends HTTP Basic client credentials and a form-encoded body; a status of
		// 400 or above makes getInputStream throw, which fails the test.
		c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("android:cydetia-android".getBytes("UTF-8")));
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// The \A delimiter makes the Scanner return the whole answer as one UTF-8 string.
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void addressBookKeepsItsLocalCopyUntilRefreshed() throws Exception {
		logIn("zhangwei", "123456");
		CommonActivity a = open(intent(CommonActivity.class).putExtra("code", "contact"));
		ListView list = (ListView) a.findViewById(R.id.contact_lv);
		waitForName(list, "王强");
		assertFalse(names(list).contains("赵敏"));
		// 赵敏这时加入了云杉科技社区；八小时内再打开通讯录用本地的，下拉刷新才取新的
		fromAnotherPhone("zhaomin", "222222", "/community/join.json", "communityID=c1");
		a = open(intent(CommonActivity.class).putExtra("code", "contact"));
		list = (ListView) a.findViewById(R.id.contact_lv);
		waitForName(list, "王强");
		assertFalse(names(list).contains("赵敏"));
		((ContactFragment) a.getSupportFragmentManager().findFragmentById(R.id.contentFL)).onForceRefresh();
		waitForName(list, "赵敏");
		// Quitting undoes the join on the server side, so the community's members are the same as
		// before.
		fromAnotherPhone("zhaomin", "222222", "/community/quit.json", "communityID=c1");
	}
}
