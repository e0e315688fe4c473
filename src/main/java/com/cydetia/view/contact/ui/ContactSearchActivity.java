/*
 * Searches the current community's contacts as the user types, matching only against a copy loaded
 * once in processLogic from local data or the network. Each text change rebuilds mCardViewList
 * from mAllCardList, keeping people whose name, py or jm starts with the typed term, and copies
 * the matches into MSearchContactView items carrying the term for ContactAdapter.
 * resetNullNotification then decides between the result list and the no-result label.
 * ContactFragment opens this screen for a result and restores its own scroll position when it
 * closes.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.adapter.ContactAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收索联系人界面，监听相关的搜索
 */
public class ContactSearchActivity extends CydetiaBaseActivity {
	/**
	 * The rows shown by mContactAdapter; this list is cleared and refilled in place and never
	 * replaced, so the adapter keeps the same list.
	 */
	private List<MSearchContactView> mCardViewList;
	/**
	 * Full contact list used as the search source; it stays empty until the load in processLogic
	 * succeeds, so searches made before then find nothing.
	 */
	private List<MContactPerson> mAllCardList;
	private ListView search_lv;
	private ContactAdapter mContactAdapter;
	private EditText search_et;
	private ImageView clear_input;
	private InputMethodManager inputManager;
	private String mCommunityID;
	private TextView button_back, noresult;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_contact_search);
		mCommunityID = DJCacheUtil.readCommunityID();
		mCardViewList = new ArrayList<MSearchContactView>();
		mAllCardList = new ArrayList<MContactPerson>();
		mContactAdapter = new ContactAdapter(mContext, mCardViewList);
		super.setCanLog(false); // 该页面不参与页面统计
	}

	@Override
	protected void findView() {
		button_back = (TextView) findViewById(R.id.button_back);
		clear_input = (ImageView) findViewById(R.id.clear_input);
		search_et = (EditText) findViewById(R.id.search_et);

		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		search_lv = (ListView) findViewById(R.id.search_lv);
		noresult = (TextView) findViewById(R.id.noresult);

		// 打开软键盘
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME_NULL covers the Enter key on a hardware keyboard; returning true consumes
				// the action, so the only effect is hiding the keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					// 隐藏软键盘
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					handled = true;
				}
				return handled;
			}
		});

		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text.
				if (StringUtil.isEmpty(s.toString())) {
					clear_input.setVisibility(View.GONE);
				} else {
					clear_input.setVisibility(View.VISIBLE);
				}

				String term = search_et.getEditableText().toString();
				// An empty term clears the results and hides the no-result label rather than
				// listing everyone.
				if (StringUtil.isEmpty(term)) {
					noresult.setVisibility(View.GONE);

					mCardViewList.clear();
					mContactAdapter.notifyDataSetChanged();
				} else {
					mCardViewList.clear();
					// 寻找本地数据中 姓名前缀，汉语拼音前缀全拼，鉴明拼音
					for (MContactPerson contactPerson : mAllCardList) {
						// Matching uses String.startsWith, so it is a case-sensitive prefix test:
						// "zh" matches a py starting with "zh" but not one starting with "Zh".
						if ((!StringUtil.isEmpty(contactPerson.getpName()) && contactPerson.getpName().startsWith(term))
								|| (!StringUtil.isEmpty(contactPerson.getPy()) && contactPerson.getPy().startsWith(term))
								|| (!StringUtil.isEmpty(contactPerson.getJm()) && contactPerson.getJm().startsWith(term))) {
							MSearchContactView contactView = new MSearchContactView();
							// The term is stored with each match for ContactAdapter to use when it
							// draws the row.
							contactView.setTerm(term);
							contactView.setDep(contactPerson.getDep());
							contactView.setJm(contactPerson.getJm());
							contactView.setLogo(contactPerson.getLogo());
							contactView.setpID(contactPerson.getpID());
							contactView.setpName(contactPerson.getpName());
							contactView.setPy(contactPerson.getPy());
							contactView.setPos(contactPerson.getPos());

							mCardViewList.add(contactView);
						}
					}
					mContactAdapter.notifyDataSetChanged();
				}
				// Runs after every change, so typing one more character that removes the last
				// match swaps the list for the no-result label.
				resetNullNotification(mCardViewList, term);
			}
		});
	}

	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);
		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 滚动的时候 隐藏键盘
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard only when a finger drag starts, not during a fling or when
				// the list settles.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			this.finish();
			// Both animation arguments are the same hold animation, so the closing screen is not
			// given the default transition.
			overridePendingTransition(R.anim.hold_with_duration , R.anim.hold_with_duration);
			break;
		case R.id.clear_input:
			// 清空输入框
			search_et.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		search_lv.setAdapter(mContactAdapter);

		final CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		// Same source as the contact list screen: local data if present, otherwise the network.
		communityService.getUserFromLocalElseNet(mCommunityID, null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					// 数据清洗下
					mAllCardList.clear();
					mAllCardList.addAll(result);

					// Text typed before the data arrived is searched again here, because the
					// earlier search ran over an empty list.
					String term = search_et.getEditableText().toString();
					if (!StringUtil.isEmpty(term)) {
						mCardViewList.clear();
						//寻找本地数据中 姓名前缀，汉语拼音前缀全拼，鉴明拼音
						for (MContactPerson contactPerson : mAllCardList) {
							if ((!StringUtil.isEmpty(contactPerson.getpName()) && contactPerson.getpName().startsWith(term))
									|| (!StringUtil.isEmpty(contactPerson.getPy()) && contactPerson.getPy().startsWith(term))
									|| (!StringUtil.isEmpty(contactPerson.getJm()) && contactPerson.getJm().startsWith(term))) {
								MSearchContactView contactView = new MSearchContactView();
								contactView.setTerm(term);
								contactView.setDep(contactPerson.getDep());
								contactView.setJm(contactPerson.getJm());
								contactView.setLogo(contactPerson.getLogo());
								contactView.setpID(contactPerson.getpID());
								contactView.setpName(contactPerson.getpName());
								contactView.setPy(contactPerson.getPy());
								contactView.setPos(contactPerson.getPos());

								mCardViewList.add(contactView);
							}
						}
						mContactAdapter.notifyDataSetChanged();
					}
					// Called even when the term is empty, so both the list and the label end up
					// hidden.
					resetNullNotification(mCardViewList, term);
				}
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				super.onHandleFinal();
			}

			@Override
			public void onProgressUpdate(String... progress) {
				super.onProgressUpdate(progress);
			}
		});
	}

	/**
	 * 搜索结果List是否有值
	 */
	public <T> void resetNullNotification(List<T> dataList, String term) {
		// A non-empty result shows the list. With no result, the label shows only for a non-empty
		// term: term "x" with no match shows it, while an empty term hides both.
		if (dataList != null && dataList.size() != 0) {
			// 存在信息
			search_lv.setVisibility(View.VISIBLE);

			noresult.setVisibility(View.GONE);
		} else {
			// 不存在信息
			search_lv.setVisibility(View.GONE);

			if (StringUtil.isEmpty(term)) {
				noresult.setVisibility(View.GONE);
			} else {
				noresult.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	public String getPageID() {
		return null;
	}

}
