/*
 * Pages through recommended groups: one card per group, then a final see-more card. Each group
 * card shows the avatar, the name, a summary of up to two member names with the total count, and
 * up to five member avatars. Tapping a group card opens GroupActivity for that group. The last
 * card opens GroupRecommendActivity with every group from the full list, serialized to JSON. Pages
 * are inflated in instantiateItem, tracked in viewList and removed again in destroyItem.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupRecommendActivity;
import com.cydetia.view.main.adapter.MPagerAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendAdapter extends MPagerAdapter {

    /**
     * Groups shown as cards; the size of this list is also the position of the trailing see-more
     * page.
     */
    private List<MGroupAndMembers> mGroupAndMembers;
    /**
     * Full recommendation list, read only when the see-more page is tapped.
     */
    private List<MGroupAndMembers> mAllGroupAndMembers;
    /**
     * Pages currently attached to the container, added in instantiateItem and removed in
     * destroyItem.
     */
    private List<View> viewList;
    private String mCommunityID;
    private String mAccessToken;

    public GroupRecommendAdapter(Context context, String accessToken, String communityID, List<MGroupAndMembers> groupAndMembers, List<MGroupAndMembers> allGroupAndMembers) {
        super(context);
        mGroupAndMembers = groupAndMembers;
        mAccessToken = accessToken;
        mCommunityID = communityID;
        this.viewList = new ArrayList<View>();
        this.mAllGroupAndMembers = allGroupAndMembers;
    }

    @Override
    public int getCount() {
        // The extra page is the see-more card. For example, with 3 groups the count is 4 and
        // position 3 is the see-more card.
        return mGroupAndMembers.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page keys are the views themselves, because instantiateItem returns contentView.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        viewList.remove(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View contentView = View.inflate(mContext, R.layout.adapter_recommend_group,
                null);

        // 查看更多
        RelativeLayout item_more_ll = (RelativeLayout) contentView.findViewById(R.id.item_more_ll);
        // 普通项
        LinearLayout item_normal_ll = (LinearLayout) contentView.findViewById(R.id.item_normal_ll);

        // A position equal to the list size is the see-more page, and only its layout is made
        // visible.
        if (position == mGroupAndMembers.size()) {
            item_more_ll.setVisibility(View.VISIBLE);
            item_normal_ll.setVisibility(View.GONE);
        } else {
            item_more_ll.setVisibility(View.GONE);
            item_normal_ll.setVisibility(View.VISIBLE);

            MGroupAndMembers groupAndMembers = mGroupAndMembers.get(position);

            TextView group_name = (TextView) contentView.findViewById(R.id.group_name);
            // 动态信息：成员名 + 加入人数
            TextView group_msg = (TextView) contentView.findViewById(R.id.group_msg);
            // 群组头像
            ImageView group_head = (ImageView) contentView.findViewById(R.id.group_head);
            // 群组成员头像
            LinearLayout group_members = (LinearLayout) contentView.findViewById(R.id.group_members);

            // The placeholder is set first; the remote avatar loads only for a non-empty group id.
            group_head.setImageResource(R.drawable.group_head_def_small);
            if (!StringUtil.isEmpty(groupAndMembers.getGroup().getgID())) {
                ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(mCommunityID, groupAndMembers.getGroup().getgID(), "1"), group_head);
            }
            group_name.setText(StringUtil.filterNull(groupAndMembers.getGroup().getgName()));

            List<MGroupPerson> members = groupAndMembers.getMembers();
            if (members != null && members.size() != 0) {
                StringBuilder sb = new StringBuilder();
                // count is the total number of members, not just the names listed.
                int count = members.size();
                // Only the first two members are checked, and a null name among them is skipped,
                // so fewer than two names may appear.
                for (int i = 0; i < 2 && i < members.size(); i++) {
                    MGroupPerson mGroupPerson = members.get(i);
                    if (mGroupPerson.getpName() != null) {
                        sb.append(mGroupPerson.getpName() + ",");
                    }
                }
                // Drops the trailing comma. With members A, B and C the text is "A,B" +
                // group_so_on + "3" + group_people_joined; if both names are null, it starts
                // directly with group_so_on.
                String str = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                group_msg.setText(str + mContext.getResources().getString(R.string.group_so_on) + count + mContext.getResources().getString(R.string.group_people_joined));
            } else {
                group_msg.setText(mContext.getResources().getString(R.string.group_no_dynamic));
            }

            // 最多显示5个成员头像
            if (members != null) {
                // Each avatar is a freshly inflated view_iv appended to group_members. The default
                // image is set first, and the remote image loads when the person id is non-empty.
                for (int i = 0; i < 5 && i < members.size(); i++) {
                    MGroupPerson mGroupPerson = members.get(i);
                    View view = View.inflate(mContext, R.layout.view_iv, null);
                    ImageView user_head = (ImageView) view.findViewById(R.id.user_head);

                    user_head.setImageResource(R.drawable.user_head_def);
                    if (!StringUtil.isEmpty(mGroupPerson.getpID())) {
                        ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mGroupPerson.getpID(), "1"), user_head);
                    }
                    group_members.addView(view);
                }
            }
        }
        // The page is attached and recorded before its listener is set; the same view is returned
        // as the page key.
        container.addView(contentView);
        viewList.add(contentView);

        if (position == mGroupAndMembers.size()) {
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 打开推荐群组列表
                    List<MGroup> mGroupList = new ArrayList<MGroup>();
                    // Collects every group from the full list, not only the paged ones, into the
                    // JSON extra "groupList".
                    for (int i = 0; i < mAllGroupAndMembers.size(); i++) {
                        mGroupList.add(mAllGroupAndMembers.get(i).getGroup());
                    }
                    Intent intent = new Intent(mContext, GroupRecommendActivity.class);
                    intent.putExtra("groupList", new Gson().toJson(mGroupList));
                    mContext.startActivity(intent);
                }
            });
        } else {
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the group at click time from the captured position.
                    MGroup mGroup = mGroupAndMembers.get(position).getGroup();

                    Intent intent = new Intent(mContext, GroupActivity.class);
                    intent.putExtra("group", mGroup);
                    mContext.startActivity(intent);
                }
            });
        }
        return contentView;
    }

    @Override
    public float getPageWidth(int position) {
        // Group cards take 84% of the pager width, so the next card shows at the edge; the
        // see-more card takes the full width.
        return position == mGroupAndMembers.size() ? 1.0f : 0.84f;
    }
}
