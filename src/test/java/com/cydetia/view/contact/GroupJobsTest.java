/*
 * Drives the group screens end to end under Robolectric, logging in as fixture accounts and
 * polling the UI until the server's answers show up. The tests open the my-groups menu, the
 * recommendation, search and group-space screens, press the join/quit button in a group's info
 * tab, post into a group through the writer and the upload service, and join from a scanned code.
 * pressJoinOrQuit and the two groupRow helpers are shared across the tests. Several tests put
 * memberships back as they found them, by quitting again or by approving the reverse request, so
 * later tests start from the same server state.
 */
package com.cydetia.view.contact;

import static com.cydetia.view.contact.ContactJobsTest.intent;
import static com.cydetia.view.contact.ContactJobsTest.names;
import static com.cydetia.view.contact.ContactJobsTest.start;
import static com.cydetia.view.contact.ContactJobsTest.waitForItem;
import static com.cydetia.view.contact.ContactJobsTest.waitForName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.view.AppTestCase;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupRecommendActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class GroupJobsTest extends AppTestCase {

	@Test
	public void myGroupsAndRecommendations() throws Exception {
		logIn("zhangwei", "123456");
		// The menu code picks what the common activity hosts: here, a list of the logged-in
		// account's groups and a pager of recommended groups.
		Activity a = open(intent(CommonActivity.class).putExtra("code", "sm.menu.group"));
		ListView list = (ListView) a.findViewById(R.id.group_lv);
		// Only joined groups are listed, so a group the account has not joined must be absent.
		waitForName(list, "研发部");
		assertFalse(names(list).contains("羽毛球俱乐部"));
		final android.support.v4.view.ViewPager recommended = (android.support.v4.view.ViewPager) a.findViewById(R.id.recommend_group_vp);
		// The recommendation pager fills after its own request, so the test polls until it has an
		// adapter with more than one page.
		waitUntil(new Condition() {
			public boolean holds() {
				return recommended.getAdapter() != null && recommended.getAdapter().getCount() > 1;
			}
		});
	}

	@Test
	public void recommendedGroupsAreThoseNotJoined() throws Exception {
		logIn("zhangwei", "123456");
		GroupRecommendActivity a = start(GroupRecommendActivity.class);
		ListView list = (ListView) a.findViewById(R.id.group_lv);
		waitForName(list, "羽毛球俱乐部");
		assertFalse(names(list).contains("研发部"));
	}

	@Test
	public void allGroupsThenSearch() throws Exception {
		logIn("zhangwei", "123456");
		GroupSearchActivity a = start(GroupSearchActivity.class);
		ListView list = (ListView) a.findViewById(R.id.search_lv);
		// Before any term is entered, the search list holds every group, joined or not.
		waitForName(list, "羽毛球俱乐部");
		assertTrue(names(list).contains("研发部"));
		EditText term = (EditText) a.findViewById(R.id.search_et);
		term.setText("研发");
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) a.findViewById(R.id.search_lv);
		// Waits until the list holds only the one matching group; the expected string is that
		// single name with a trailing comma, as names builds it.
		waitUntil(new Condition() {
			public boolean holds() {
				return names(found).equals("研发部,");
			}
		});
	}

	@Test
	public void joiningFromTheSearchListLeavesARowReusedMeanwhileAlone() throws Exception {
		logIn("zhangwei", "123456");
		GroupSearchActivity a = start(GroupSearchActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.search_lv);
		waitForName(list, "读书会");
		// The group model is kept so its status can be watched after its row view has been rebound
		// to another group.
		final MGroup badminton = (MGroup) list.getAdapter().getItem(groupRow(list, "羽毛球俱乐部"));
		// Builds the row with no convertView, so the test holds a view the way the list holds a
		// row on screen.
		View row = list.getAdapter().getView(groupRow(list, "羽毛球俱乐部"), null, list);
		TrackBackGroundButton state = (TrackBackGroundButton) row.findViewById(R.id.group_state);
		assertEquals(a.getString(R.string.btn_join), state.getLeftText().getText().toString());
		// Starts the join request; its answer arrives later.
		state.performClick();
		// 加入的应答到来之前，这一行滚出去后用来显示读书会
		list.getAdapter().getView(groupRow(list, "读书会"), row, list);
		// Waits until the join answer has updated the user status of the kept model.
		waitUntil(new Condition() {
			public boolean holds() {
				return Integer.valueOf(1009).equals(badminton.getUserStatus());
			}
		});
		// The held button now belongs to the other group and must show that group's label; the
		// late join answer must not write over it.
		assertEquals(a.getString(R.string.btn_join_apply), state.getLeftText().getText().toString());
		// Quits the joined group with a direct request, so the account's memberships are as they
		// were before the test.
		ContactJobsTest.fromAnotherPhone("zhangwei", "123456", "/group/quit.json", "communityID=c1&groupID=g2");
	}

	/**
	 * Returns the index of the adapter item that is a group with exactly this name, skipping items
	 * that are not groups. Precondition: the named group is in the adapter, because the loop stops
	 * only on a match.
	 */
	static int groupRow(ListView list, String name) {
		int i = 0;
		while (!(list.getAdapter().getItem(i) instanceof MGroup) || !name.equals(((MGroup) list.getAdapter().getItem(i)).getgName())) {
			i++;
		}
		return i;
	}

	@Test
	public void groupSpaceShowsFeedsMembersNoticesAndMarksThePortalGroupRead() throws Exception {
		logIn("zhangwei", "123456");
		// Fills the portal-group cache by hand with an entry for g1 showing 3 unread, so the test
		// can see that opening the space resets the count.
		final PortalGroupProvider portal = ProviderFactory.getPortalGroupProvider(RuntimeEnvironment.getApplication());
		final MPortalGroup cached = new MPortalGroup();
		cached.setuID("p1");
		cached.setcID("c1");
		cached.setGroupID("g1");
		cached.setGroupName("研发部");
		cached.setUnreadCount(3);
		portal.saveGroup(cached, Collections.singletonList(cached));
		// Key for reading the cached entry back: the same person ID and group ID.
		final MPortalGroup query = new MPortalGroup();
		query.setuID("p1");
		query.setGroupID("g1");

		GroupActivity a = start(GroupActivity.class, "groupID", "g1");
		ListView list = (ListView) a.findViewById(R.id.group_lv);
		ContactJobsTest.waitForFeed(list, "f2");
		// Opening the space must bring the cached unread count from 3 down to 0.
		waitUntil(new Condition() {
			public boolean holds() {
				MPortalGroup row = portal.list(query).get(0);
				return Integer.valueOf(0).equals(row.getUnreadCount());
			}
		});
		// The first feed listed is the latest, and its author's name must be stored as the author
		// of the cached entry.
		MViewFeed latest = (MViewFeed) waitForItem(list, MViewFeed.class, null)[0];
		assertEquals(latest.getFeed().getAuthor().getAuthName(), portal.list(query).get(0).getAuthor());

		// The members tab reuses the same list view, so the waits below read the list's new
		// contents.
		a.findViewById(R.id.group_members_ll).performClick();
		waitForName(list, "王强");
		assertTrue(names(list).contains("张伟"));
		// The notices tab lists group messages, and the first one must carry the fixture's notice
		// text.
		a.findViewById(R.id.group_nav_public_ll).performClick();
		MGroupMessage notice = (MGroupMessage) waitForItem(list, MGroupMessage.class, null)[0];
		assertEquals("本周五下午三点开研发例会", notice.getContent());
	}

	/** Opens a group's space as the logged-in person; its info tab's button reads as expected; presses it (confirming) and waits for the answer. */
	static void pressJoinOrQuit(String gid, final String expected, boolean press, boolean confirm) throws Exception {
		final GroupActivity a = start(GroupActivity.class, "groupID", gid);
		final ListView list = (ListView) a.findViewById(R.id.group_lv);
		// Each poll clicks the info tab again before looking for the group row, so the check does
		// not depend on the space having loaded when the first click happened.
		waitUntil(new Condition() {
			public boolean holds() {
				a.findViewById(R.id.group_nav_info_ll).performClick();
				return groupRow(list) >= 0;
			}
		});
		// A freshly built row for the group item holds the join/quit button; its left text names
		// the next action.
		final TrackBackGroundButton state = (TrackBackGroundButton) list.getAdapter().getView(groupRow(list), null, list)
				.findViewById(R.id.group_state);
		assertEquals(expected, state.getLeftText().getText().toString());
		if (press) {
			state.performClick();
			// In the calls below, quits and quit applications are the presses that ask for
			// confirmation, so callers pass confirm for those; the latest alert dialog is
			// confirmed with its positive button.
			if (confirm) {
				((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			// The press counts as done once the label differs from what it showed before; the next
			// call checks the new text itself.
			waitUntil(new Condition() {
				public boolean holds() {
					return !expected.equals(state.getLeftText().getText().toString());
				}
			});
		}
	}

	/**
	 * Returns the index of the first group item, or -1 when there is no adapter or no group item
	 * yet, which happens while the info tab is still loading.
	 */
	static int groupRow(ListView list) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MGroup) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void joinAndQuitFreelyOrByApproval() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// 自由加入、自由退出
		logIn("wangqiang", "111111");
		// Joining turns the label into the quit label; quitting turns it back into the join label,
		// which the third call only checks.
		pressJoinOrQuit("g2", c.getString(R.string.btn_join), true, false);
		pressJoinOrQuit("g2", c.getString(R.string.btn_quit), true, true);
		pressJoinOrQuit("g2", c.getString(R.string.btn_join), false, false);
		// 研发部须由管理员张伟审批：先申请退出，再申请加入
		pressJoinOrQuit("g1", c.getString(R.string.btn_quit_apply), true, true);
		// While the application waits for approval, the button shows the reviewing text.
		pressJoinOrQuit("g1", c.getString(R.string.processing_reviewing), false, false);
		logIn("zhangwei", "123456");
		// The admin account approves p3's pending request.
		ContactJobsTest.agreeToRequest(4, "p3");
		logIn("wangqiang", "111111");
		// Now that the account is outside the group, the button offers to apply to join.
		pressJoinOrQuit("g1", c.getString(R.string.btn_join_apply), true, false);
		logIn("zhangwei", "123456");
		ContactJobsTest.agreeToRequest(3, "p3");
		logIn("wangqiang", "111111");
		// Once the join is approved, the account is a member again as it was at the start, so the
		// label is the quit-application one.
		pressJoinOrQuit("g1", c.getString(R.string.btn_quit_apply), false, false);
	}

	@Test
	public void writeToTheGroupAfterItsCheck() throws Exception {
		logIn("zhangwei", "123456");
		final GroupActivity a = start(GroupActivity.class, "groupID", "g1");
		// Waits for the feeds so the space has finished its first load before the writer is
		// opened.
		waitForItem((ListView) a.findViewById(R.id.group_lv), MViewFeed.class, null);
		// The top bar's right button starts the writer for this group, and the started intent is
		// then opened as an activity.
		a.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
		final Activity write = open(shadowOf(a).getNextStartedActivity());
		((EditText) write.findViewById(R.id.weibo_et)).setText("周四晚上聚餐");
		// Sending finishes the writer and hands the post to the upload service.
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		waitUntil(new Condition() {
			public boolean holds() {
				return write.isFinishing();
			}
		});
		// Robolectric only records a started service, so the service is built from that intent and
		// its command is run here to actually upload.
		Robolectric.buildService(UploadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create()
				.startCommand(0, 1);
		// A fresh group space fetches the feeds again, and the new post must come first.
		final ListView feeds = (ListView) start(GroupActivity.class, "groupID", "g1").findViewById(R.id.group_lv);
		MViewFeed first = (MViewFeed) waitForItem(feeds, MViewFeed.class, null)[0];
		assertTrue(first.getFeed().getContent(), first.getFeed().getContent().contains("周四晚上聚餐"));
	}

	@Test
	public void groupCheckStopsWritingToAGroupOneLeft() throws Exception {
		logIn("zhangwei", "123456");
		// A group the account is not in is given to the writer as its target, together with "from"
		// 3.
		MGroup notMine = new MGroup();
		notMine.setgID("g2");
		notMine.setgName("羽毛球俱乐部");
		Activity write = Robolectric.buildActivity(NewActivity.class,
				intent(NewActivity.class).putExtra("group", notMine).putExtra("from", 3)).setup().get();
		((EditText) write.findViewById(R.id.weibo_et)).setText("发不出去的消息");
		write.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
		// Sending is refused with a toast naming the group, and the writer stays open.
		ContactJobsTest.waitForToast("你已不是群组“羽毛球俱乐部”的成员");
		assertFalse(write.isFinishing());
	}

	@Test
	public void joinByQrCode() throws Exception {
		logIn("wangqiang", "111111");
		QrcodeResultActivity a = Robolectric.buildActivity(QrcodeResultActivity.class, intent(QrcodeResultActivity.class)
				.putExtra("joinCommunityID", "c1").putExtra("joinGroupID", "g2")).setup().get();
		// Waits for the group's name from the scanned IDs to load into the result screen.
		final TextView name = (TextView) a.findViewById(R.id.community_scan);
		waitUntil(new Condition() {
			public boolean holds() {
				return "羽毛球俱乐部".equals(name.getText().toString());
			}
		});
		a.findViewById(R.id.work).performClick();
		// Choosing work starts the main screen.
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The scan made the account a member, so the info tab offers quitting; the test presses
		// and confirms it to undo the join.
		pressJoinOrQuit("g2", a.getString(R.string.btn_quit), true, true);
	}
}
