/*
 * Shows a list of recommended groups for the community ID read from DJCacheUtil. loadLayout builds
 * the adapter over an empty group list, and processLogic attaches that adapter and asks
 * GroupService for recommendations. The success callback then unwraps each group-and-members entry
 * into the same list and notifies the adapter. Tapping a row opens GroupActivity with the chosen
 * group, and the back button finishes the screen.
 */
package com.cydetia.view.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组推荐列表
 * 
 */
public class GroupRecommendActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

    private GroupSearchAdapter mGroupSearchAdapter;
    private MUListView  group_lv;

    private GroupService       groupService;

    private String             mCommunityID;
    private String             mUserID;

    /**
     * The same list instance is handed to the adapter in loadLayout; only the recommendation
     * callback appends to it, so it starts empty and is filled once.
     */
    private List<MGroup>       mGroupList;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_group_recommend);

        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();

        mGroupList = new ArrayList<MGroup>();

        groupService = ServiceFactory.getGroupService(mContext);
        mGroupSearchAdapter = new GroupSearchAdapter(mContext, mCommunityID, mGroupList, errorHandler);
    }
    
    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_group_recommend);

        group_lv = (MUListView) findViewById(R.id.group_lv);
        // Recommendations are fetched in a single request with no page number, so
        // pull-to-load-more is switched off.
        group_lv.setPullLoadEnable(false);
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        group_lv.setOnItemClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.topbar_left:
                finish();
                break;
        }
    }

    @Override
    protected void processLogic() {

        group_lv.setAdapter(mGroupSearchAdapter);

        DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>> handler = new DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>>(errorHandler) {
            @Override
            public void onSuccess(MPageObject<MGroupAndMembers> obj) {
                super.onSuccess(obj);
                MPageObject<MGroupAndMembers> groupAndMembersList = obj;
                // When the content is null, nothing is added and the adapter is not notified. Each
                // entry adds only its group and drops its members, e.g. three entries add three
                // MGroup rows.
                if (groupAndMembersList.getContent() != null) {
                    List<MGroupAndMembers> list = groupAndMembersList.getContent();
                    for (int i = 0; i < list.size(); i++) {
                        mGroupList.add(list.get(i).getGroup());
                    }
                    mGroupSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }
        };
        groupService.getRecommendGroups(mCommunityID, handler);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is read through the parent view rather than by indexing mGroupList, cast
        // to MGroup, and sent to GroupActivity under the key "group".
        MGroup group = (MGroup) parent.getItemAtPosition(position);
        Intent intent = new Intent(mContext, GroupActivity.class);
        intent.putExtra("group", group);
        startActivity(intent);
    }

    @Override
    public String getPageID() {
        return "GroupDetail";
    }

}
