/*
 * Lists community contacts other than the current user in a single-selection ScopeSelectView and
 * starts a private chat with the person the user checks. processLogic fills the list through
 * getUserFromLocalElseNet. Pull-to-refresh reloads it through getAllUsers, refills the same
 * mAllDataList and asks the view to redraw. Checking a person first calls getIMChatCheck for that
 * person and the current community. On success RongIM opens a private chat with the IM form of the
 * person's ID and this activity finishes; otherwise a toast chosen by fail type is shown.
 */
package com.cydetia.view.im.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InitiateChatListActivity extends BaseTopActivity {
	
	private ScopeSelectView ssv_chat_list;
	/**
	 * The list is passed to setData once; refresh edits this same instance in place and calls
	 * notifyDataSetChanged instead of calling setData again.
	 */
	private List<ScopeModel> mAllDataList;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_initiate_chat_list);
		mAllDataList = new ArrayList<ScopeModel>();
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_initiate_chat);
		
		ssv_chat_list = (ScopeSelectView) findViewById(R.id.ssv_chat_list);
		// Load-more is off and onLoaderMore is empty, so the full contact list is loaded in one
		// request.
		ssv_chat_list.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		ssv_chat_list.setOnLoadListener(new ScopeSelectView.OnLoadListener() {
			
			@Override
			public void onRefresh() {
				//下拉刷新
				getAllPerson();
			}
			
			@Override
			public void onLoaderMore() {
				//上滑
			}
		});
		
		// With single selection the select map holds the one checked person, which is why only its
		// first entry is read below.
		ssv_chat_list.setSupportMulti(false);
		ssv_chat_list.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener(){

			@Override
			public void onScopeChecked() {
				Map<String, ScopeModel> selectMap = ssv_chat_list.getSelectMap();
				if (selectMap != null) {
					Iterator<Map.Entry<String, ScopeModel>> entries = selectMap.entrySet().iterator();
					//选好之后跳转聊天界面
					if (entries != null && entries.hasNext()) {
						// The entry is final so the callback can still read its ID and name when
						// the check returns.
						final Map.Entry<String, ScopeModel> entry = entries.next();
						/*
						 * 根据person ID判断是否可以对他发起聊天
						 * 如果返回true则可以聊天
						 */
				        ServiceFactory.getPersonService(mContext).getIMChatCheck(entry.getValue().getID(), DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {
				            @Override
				            public boolean onPreExecute() {
				                // The progress shown here is hidden in onHandleFinal.
				                ProgressLoading.progressNoneBgShow(mContext, mContext.getResources().getString(R.string.refresh_loading), true);
				                return super.onPreExecute();
				            }
				            @Override
				            public void onHandleFinal() {
				                ProgressLoading.progressNoneBgHide();
				                super.onHandleFinal();
				            }
				            @Override
				            public void onSuccess(MReturnData<Boolean> booleanMReturnData) {
				                super.onSuccess(booleanMReturnData);
				                if (booleanMReturnData != null) {
									// The outcome depends on isSuccess; the message in the else
									// branch depends on the fail type.
									if (booleanMReturnData.isSuccess()) {
										// 跳转聊天界面
										RongIM.getInstance().startPrivateChat(mContext,
												IMUserUtil.convertPIDToIMUserID(entry.getValue().getID()),
												entry.getValue().getName());
										// Finishing here means pressing back in the chat skips
										// this picker.
										finish();
									} else {
										// Fail type 1 shows the friend_not message; any other fail
										// type shows send_messages_no.
										if (booleanMReturnData.getFailType() == 1) {
											ToastUtil.showMessage(mContext,
													mContext.getResources().getString(R.string.friend_not));
										} else {
											ToastUtil.showMessage(mContext,
													mContext.getResources().getString(R.string.send_messages_no));
										}
									}
				                }
				            }

				            @Override
				            public void onError(AppException ae) {
				                super.onError(ae);
				            }

				        });
					}

				}
			}
			
		});
		
	}

	@Override
	protected void processLogic() {
		//初始化数据
		initAllPerson();
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.topbar_left:
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 功能：初始化联系人
	 */
	private void initAllPerson() {
		// Shown before the request; onHandleFinal hides it.
		progressShow(getResources().getString(R.string.processing_loading), false);
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
				new DataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(List<MContactPerson> result) {
						if (result != null) {

							// Every entry whose pID equals the cached current person ID is
							// collected and then removed, so duplicate copies of the user are all
							// dropped.
							if (result != null && result.size() > 0) {
								List<MContactPerson> temp = new LinkedList<MContactPerson>();
								for (MContactPerson mPersonCard : result) {
									if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
										temp.add(mPersonCard);
									}
								}
								if (temp != null)
									result.removeAll(temp);
							}
							//将联系人数据封装至ssv中
							for (MContactPerson person : result) {
								// mAllDataList is not cleared here, so the contacts are appended
								// to the list created in loadLayout.
								mAllDataList.add(ScopeConvertor.contactToScope(person));
							}
						}
						
						// 只选择个人，不选择部门
						ssv_chat_list.setData(null, mAllDataList, true);
						
						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						// 关闭进度
						progressHide();
						super.onHandleFinal();
					}
				});
	}
	
	@Override
    public String getPageID() {
        return "ChoosePersonList";
    }

	// 下拉刷新人员
	private void getAllPerson() {
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		// The refresh calls getAllUsers, while the first load uses the local-then-network lookup.
		communityService.getAllUsers(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {

					@Override
					public void onSuccess(List<MContactPerson> result) {

						if (result != null && result.size() > 0) {
							MContactPerson temp = null;
							for (MContactPerson mPersonCard : result) {
								// Unlike initAllPerson, only one copy of the current user is
								// removed: temp keeps the last match, and List.remove drops the
								// first element equal to it.
								if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
									temp = mPersonCard;
								}
							}
							if (temp != null)
								result.remove(temp);
							// The list is cleared only when the result is non-empty, so a null or
							// empty refresh leaves the previous contacts showing.
							mAllDataList.clear();
							for (MContactPerson mContactPerson : result) {
								mAllDataList.add(ScopeConvertor.contactToScope(mContactPerson));
							}
							ssv_chat_list.notifyDataSetChanged();
						}
						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						// 下拉结束
						ssv_chat_list.onLoad();
						// The pull state is reset in the final hook, the same place where
						// initAllPerson hides its progress.
						super.onHandleFinal();
					}
				});

	}
	
	@Override
	public String getTagName() {
		return "Im";
	}
}
