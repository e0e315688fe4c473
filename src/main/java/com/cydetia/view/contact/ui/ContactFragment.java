/*
 * Shows the members of the current community as a scrollable list with a pull-to-refresh header, a
 * search header row and a right-hand letter bar for jumping to a name's initial. processLogic
 * fills the shared list mCardList from local data or the network, while pull-down refresh and
 * onForceRefresh always fetch from the network; each success replaces the list, resets the title
 * count and rebuilds the letter index through initAtoz. The letter index and the per-row letter
 * headers in MListAdapter derive initials the same way, so the letters on the bar match the
 * section labels shown in the list. Tapping the search row opens ContactSearchActivity for a
 * result and restores the scroll position when it returns.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.ui.ContactOnlineSearchActivity;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.other.widget.AtoZSlidingView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private MListView contact_lv;
	private AtoZSlidingView contact_atoz;
	private RelativeLayout searchRL;
	/**
	 * Each letter maps to a ListView position that already includes the 2 header rows, so it can
	 * go straight to setSelection.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Rebuilt by initAtoz on every load; always begins with "*", which jumps to the top.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private MListAdapter contactAdapter;
	private List<MContactPerson> mCardList;
	/**
	 * First visible row saved before opening search, so onActivityResult can scroll back to it.
	 */
	private int curSelection;

	@Override
	protected int getContentView() {
		return R.layout.fragment_contact;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Created here because initAtoz and the letter listener both use it and may run before any
		// data arrives.
		alphaIndexer = new HashMap<String, Integer>();
	}

	@Override
	protected void findView() {
		setTitle(R.string.menu_contact);
		setLeftImage(R.drawable.button_back);

		contact_lv = (MListView) findViewById(R.id.contact_lv);
		contact_lv.setPullLoadEnable(false);
		contact_lv.setRefreshTimeVisiable(false);
		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
		contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initHeader();
	}

	/**
	 * 数据列表头部
	 */
	public void initHeader() {
		View headView = View.inflate(mContext, R.layout.header_contact, null);
		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		// The header and its searchRL child both route clicks to onClickEvent; only a click whose
		// view id is searchRL opens the search screen.
		headView.setOnClickListener(this);
		contact_lv.addHeaderView(headView);
	}

	@Override
	protected void setListener() {
		contact_lv.setOnItemClickListener(this);
		// Pull-down always reloads from the network, unlike the initial load in processLogic,
		// which prefers local data.
		contact_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "Contact");

				CommunityService communityService = ServiceFactory.getCommunityService(mContext);
				communityService.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(List<MContactPerson> result) {
						// A null result leaves the current list, title and letter bar untouched.
						if (result != null) {
							mCardList.clear();
							mCardList.addAll(result);
							setTitle(mContext.getResources().getString(R.string.title_contact_all2, mCardList.size()));
							initAtoz(mCardList);// 初始化右侧字母表
							contactAdapter.notifyDataSetChanged();
						}
						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						// Stops the refresh or load-more spinner once the request is finished.
						onLoad();
						super.onHandleFinal();
					}

					@Override
					public void onProgressUpdate(String... progress) {
						super.onProgressUpdate(progress);
					}
				});
			}

			@Override
			public void onLoadMore() {
				// none
			}
		});
		searchRL.setOnClickListener(this);
	}

	/**
	 * Stops both indicators, even though load-more is disabled in findView.
	 */
	private void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		// The right top-bar button is set up only in initTitle, and opens the online contact
		// search.
		case R.id.topbar_right:
			// 联系人查找
			Intent groupSearchIntent = new Intent(mContext, ContactOnlineSearchActivity.class);
			startActivity(groupSearchIntent);
			break;

		case R.id.searchRL:
			// Position 2 is the first contact row, below the 2 header rows; the saved position is
			// restored in onActivityResult after the search screen closes.
			curSelection = contact_lv.getFirstVisiblePosition();
			contact_lv.setSelection(2);
			Intent searchIntent = new Intent(mContext, ContactSearchActivity.class);
			startActivityForResult(searchIntent, Constants.REQUEST_SEARCH);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		initTitle();
		// mCardList and contactAdapter are created here, and the refresh callbacks write into
		// them, so a reload that finished before this ran would have nothing to write to.
		mCardList = new ArrayList<MContactPerson>();
		contactAdapter = new MListAdapter(mContext, mCardList);
		contact_lv.setAdapter(contactAdapter);
		// Shows the refresh indicator straight away; onHandleFinal of the request below turns it
		// off.
		contact_lv.startListViewRefresh();

		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		// 本地有则用，本地无则从网络用户交际圈的人
		communityService.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					mCardList.clear();
					mCardList.addAll(result);
					setTitle(mContext.getResources().getString(R.string.title_contact_all2, mCardList.size()));
					initAtoz(mCardList);// 初始化右侧字母表
					contactAdapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				onLoad();
				super.onHandleFinal();
			}

			@Override
			public void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constants.REQUEST_SEARCH:
			// Any result from the search screen returns the list to where it was before the search
			// row was tapped, whatever the resultCode.
			contact_lv.setSelection(curSelection);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the letter bar from the list order: a section starts wherever an item's initial
	 * differs from the previous item's initial. Example with py values "an", "bo", "bai", "":
	 * sections become *, A, B, # and the indexer holds *→0, A→2, B→3, #→5.
	 */
	public void initAtoz(List<MContactPerson> list) {
		alphaIndexer.clear();
		alphaIndexer.put("*", 0);
		List<String> sel = new ArrayList<String>();
		sel.add("*");
		String currentStr = "*";
		// Sentinel that no one-character initial can equal, so the first item always opens a
		// section.
		String previewStr = "_______";
		for (int index = 0; index < list.size(); index++) {
			currentStr = null;
			String hypy = list.get(index).getPy();
			if (!StringUtil.isEmpty(hypy)) {
				currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			// An empty py, or a first character that LetterUtil.isLetter rejects, is grouped under
			// "#".
			if (currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))) {
				currentStr = "#";
			}
			if (!previewStr.equals(currentStr)) {
				// The +2 skips the two header rows, matching the offset checked in onItemClick. A
				// letter that appears again after a different one overwrites its earlier position
				// and is added to the bar a second time.
				alphaIndexer.put(currentStr, index + 2);
				sel.add(currentStr);
			}
			previewStr = currentStr;

		}
		sections = ArrayUtil.listToArray(sel);
		contact_atoz.setB(sections);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are the headers; getItemAtPosition is used on the parent, so the index
		// is not shifted by hand here.
		if (position >= 2) { // 跳过项，因为他们是头部
			MContactPerson personCard = (MContactPerson) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, PersonActivity.class);
			intent.putExtra("personID", personCard.getpID());
			intent.putExtra("pName", personCard.getpName());
			mActivity.startActivity(intent);
		}
	}

	/**
	 * 初始化标题
	 */
	public void initTitle() {
		final String SET_TYPE = "ContactSetType_";
		String communityId = DJCacheUtil.readCommunityID();
		// The setting is stored per community, and defaults to 3 when it is absent, so the
		// add-friend button shows unless another value was saved.
		int setTyoe = DJCacheUtil.readInt(mContext, SET_TYPE + communityId, 3);
		if (setTyoe == 3) {
			mActivity.setRightTV(mContext.getResources().getString(R.string.add_for_friend));
			mActivity.setRightClickListener(this);
		}
	}

	/**
	 * 强制刷新，不从本地获取
	 */
	@Override
	public void onForceRefresh() {
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					mCardList.clear();
					mCardList.addAll(result);
					setTitle(mContext.getResources().getString(R.string.title_contact_all2, mCardList.size()));
					initAtoz(mCardList);// 初始化右侧字母表
					contactAdapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				onLoad();
				super.onHandleFinal();
			}

			@Override
			public void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
		});
		super.onForceRefresh();
	}

	/**
	 * 右侧字母表监听类
	 */
	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only the first character is looked up; a letter with no section (not in
			// alphaIndexer) leaves the list where it is.
			Integer position = alphaIndexer.get(s.substring(0, 1));
			if (position != null) {
				contact_lv.setSelection(position);
			}
		}
	}

	/**
	 * Wraps mCardList itself, so every refresh callback only has to call notifyDataSetChanged
	 * after changing the list.
	 */
	private class MListAdapter extends MBaseAdapter {
		private List<MContactPerson> list;

		public MListAdapter(Context context, List<MContactPerson> list) {
			super(context);
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			MContactPerson mUser = list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
				holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
				holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Resets the default head first, so a recycled row does not show the previous person's
			// avatar while the new one loads.
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(mUser.getpID())) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"), holder.adapter_user_icon);
			}

			/**
			 * 处理姓名首字母
			 */
			// 当前字母
			String currentStr = null;
			String hypy;
			hypy = list.get(position).getPy();
			if (!StringUtil.isEmpty(hypy))
				currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			if (currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))) {
				currentStr = "#";
			}
			// 前一个字母
			String previewStr = null;
			// Only the item above is compared: a row shows its letter label when its initial
			// differs from that item's, or when it is the first item (sentinel).
			if (position - 1 >= 0) {
				hypy = list.get(position - 1).getPy();
				if (!StringUtil.isEmpty(hypy))
					previewStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
				if (previewStr == null || (previewStr != null && !LetterUtil.isLetter(previewStr))) {
					previewStr = "#";
				}
			} else {
				previewStr = "_______";
			}
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(mUser.getpName())) {
				holder.adapter_user_name.setText(mUser.getpName());
			} else {
				holder.adapter_user_name.setText("");
			}

			// Company and position are joined with two spaces, for example com "C" and pos "P"
			// give "C  P"; if only one of them is set it is shown alone, and if neither is set the
			// text is cleared.
			if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getCom())) {
				holder.adapter_user_msg.setText("");
			} else {
				StringBuilder sb = new StringBuilder();
				if (!StringUtil.isEmpty(mUser.getCom())) {
					sb.append(mUser.getCom());
				}
				if (!StringUtil.isEmpty(mUser.getPos())) {
					if (!StringUtil.isEmpty(mUser.getCom())) {
						sb.append("  " + mUser.getPos());
					} else {
						sb.append(mUser.getPos());
					}
				}
				holder.adapter_user_msg.setText(sb.toString());
			}
			return convertView;
		}

		private class ViewHolder {
			TextView adapter_user_name;
			TextView adapter_user_msg;
			TextView alpha;
			ImageView adapter_user_icon;
		}
	}

	@Override
	public String getPageID() {
		return "Contact";
	}
}
