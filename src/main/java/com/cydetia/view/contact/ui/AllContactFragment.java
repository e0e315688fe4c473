/*
 * Shows the current community's contacts in a pull-to-refresh list, grouped under first-letter
 * headings, with a search header and a tap-through to each person's detail screen. processLogic
 * creates mCardList and hands that same list to the adapter, then loads page 1 through
 * loadAllContacts. Pull-down resets curPage to 1 and pull-up advances it, and the callback uses
 * the server's total page count to decide whether more pages may be pulled and whether to replace
 * or append rows. onForceRefresh instead replaces the whole list with the unpaged result of
 * getAllUsers.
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

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.ui.ContactOnlineSearchActivity;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AllContactFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

    /** 通讯录 数据适配器 */
    private MListAdapter contactAdapter;
    /** 自定义ListView */
    private MListView contact_lv;
    /** 当前页面 */
    private int curPage = 1;
    /** 总页数 **/
    private int contactPage;
    /**
     * 搜索的Layout
     */
    private RelativeLayout searchRL;

    /**
     * 联系人信息的集合
     * */
    private List<MContactPerson> mCardList;

    /**
     * First visible list position, saved when the search header is tapped and scrolled back to in
     * onActivityResult when the search screen returns.
     */
    private int curSelection;


    @Override
    protected int getContentView()
    {
        return R.layout.fragment_all_contact;
    }


    @Override
    protected void initData( Bundle savedInstanceState )
    {
    }


    @Override
    protected void findView()
    {
        setLeftImage(R.drawable.button_back);
        contact_lv = (MListView) findViewById(R.id.contact_lv);
        // Load-more stays off until the first page's response reports that further pages exist.
        contact_lv.setPullLoadEnable(false);
        contact_lv.setRefreshTimeVisiable(false);

        initHeader();

    }


    public void initHeader()
    {
        View headView = View.inflate(mContext, R.layout.header_contact, null);
        searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
        headView.setOnClickListener(this);
        // The header takes a list position, so contact rows are shifted down and onItemClick only
        // treats positions 2 and up as contacts.
        contact_lv.addHeaderView(headView);
    }


    @Override
    protected void setListener()
    {
        contact_lv.setOnItemClickListener(this);
        contact_lv.setXListViewListener(new MListView.IXListViewListener() {

            /** ListView 刷新事件 **/
            @Override
            public void onRefresh()
            {
                // A refresh restarts from page 1, so the success callback clears mCardList and
                // compares page numbers from the start again.
                curPage = 1;
                MLogger.onEvent(AllContactFragment.this.mContext, "PullDown", "Contact");
                loadAllContacts(curPage, Constants.PAGE_SIZE, Constants.LISTVIEW_ACTION_REFRESH);
            }


            /** ListView 加载更多事件 **/
            @Override
            public void onLoadMore()
            {
                // Pre-increment so curPage already names the requested page; onError steps it back
                // if this load fails.
                loadAllContacts(++curPage, Constants.PAGE_SIZE, Constants.LISTVIEW_ACTION_MORE);
            }
        });
        searchRL.setOnClickListener(this);
    }


    private void onLoad()
    {
        contact_lv.stopRefresh();
        contact_lv.stopLoadMore();
    }


    @Override
    public void onClickEvent(View view)
    {
        switch (view.getId())
        {
            case R.id.searchRL:

                // Remember where the list was, so it can be restored once the search activity
                // returns.
                curSelection = contact_lv.getFirstVisiblePosition();

                contact_lv.setSelection(2);

                Intent searchIntent = new Intent(mContext, ContactOnlineSearchActivity.class);
                startActivityForResult(searchIntent, Constants.REQUEST_SEARCH);

                break;
            // The title-bar text button set up in initTitle opens the same search screen without a
            // result request, so no position is restored afterwards.
            case R.id.topbar_right:
                // 跳转到群组搜索
                Intent groupSearchIntent = new Intent(mContext, ContactOnlineSearchActivity.class);
                startActivity(groupSearchIntent);
                break;

            default:
                break;
        }
    }


    @Override
    protected void processLogic()
    {

        initTitle();

        mCardList = new ArrayList<MContactPerson>();// 联系人信息的集合

        contactAdapter = new MListAdapter(mContext, mCardList);// 联系人的适配器

        contact_lv.setAdapter(contactAdapter);// 适配器进行绑定listview

        // Shows the refresh indicator right away; onLoad in the callback stops it.
        contact_lv.startListViewRefresh();

        loadAllContacts(curPage, Constants.PAGE_SIZE, Constants.LISTVIEW_ACTION_REFRESH);// 加载联系人
    }


    /**
     * action: 2 为刷新, 3 为加载更多
     */
    private void loadAllContacts( int page, int count, final int action )
    {

        // 获取联系人信息
        CommunityService communityService = ServiceFactory.getCommunityService(mContext);
        // Requests one page of contacts for the cached community ID. The page checks in the
        // callback read the curPage field, not the page argument, so callers must keep the two in
        // step, as both list listeners do.
        communityService.listAllContacts(page, count, DJCacheUtil.readCommunityID(),
            new DataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
                @Override
                public void onSuccess( MPageObject<MContactPerson> result )
                {
                    super.onSuccess(result);

                    if (null != result)
                    {
                        contactPage = result.getTotalPage();

                        // Example with totalPage 3: curPage 4 stops here without adding rows;
                        // curPage 3 adds rows and turns load-more off; curPage 1 or 2 adds rows
                        // and leaves it on. With totalPage 0, even a refresh at page 1 returns
                        // here and the existing rows stay as they are.
                        if (curPage > contactPage)
                        {
                            onLoad();
                            contact_lv.setPullLoadEnable(false);
                            return;
                        }
                        else if (curPage == contactPage)
                        {
                            contact_lv.setPullLoadEnable(false);
                        }
                        else
                        {
                            contact_lv.setPullLoadEnable(true);
                        }

                        // Refresh replaces the list; only load-more appends to it.
                        if (action != Constants.LISTVIEW_ACTION_MORE)
                        {
                            mCardList.clear();
                        }

                        mCardList.addAll(result.getContent());
                        // The adapter holds this same list object, so notifying it is enough to
                        // redraw.
                        contactAdapter.notifyDataSetChanged();
                    }

                    // Runs even when the result is null, so the pull indicators always stop.
                    onLoad();
                }


                @Override
                public void onError( AppException exception )
                {
                    super.onError(exception);
                    if (action == Constants.LISTVIEW_ACTION_MORE)
                    {
                        // Gives the page back after a failed load-more, so the next pull asks for
                        // the same page again.
                        curPage--;
                    }
                    onLoad();
                }

            });

    }

    /**
     * 联系人ListView 适配器类
     * 
     */
    private class MListAdapter extends MBaseAdapter
    {

        /**
         * Same list object as the fragment's mCardList, held by reference rather than copied.
         */
        private List<MContactPerson> list;


        public MListAdapter( Context context, List<MContactPerson> list )
        {
            super(context);
            this.list = list;
        }


        @Override
        public int getCount()
        {
            return list.size();// list的条目数
        }


        @Override
        public Object getItem( int position )
        {
            return list.get(position);
        }


        @Override
        public long getItemId( int position )
        {
            // The row position doubles as the item ID.
            return position;
        }

        /**
         * 列表项控件的持有者
         */
        private class ViewHolder
        {
            ImageView adapter_user_icon;// 用户头像
            TextView adapter_user_name;// 用户姓名
            TextView alpha;
        }


        /**
         * Each row's letter heading is shown only when its first letter differs from the row
         * before it, so headings group correctly only if rows arrive ordered by first letter. For
         * example, a previous py of "li" gives "L" and a current py of "zhang" gives "Z", so a "Z"
         * heading is shown. A second "zhou" after that gives "Z" again, so its heading is hidden.
         */
        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            ViewHolder holder;
            MContactPerson mUser = list.get(position);// 联系人对象
            if (null == convertView)
            {
                holder = new ViewHolder();
                // initView
                convertView = View.inflate(mContext, R.layout.adapter_all_contact_user, null);
                holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);// 分字母显示的handler
                // initlize
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();// 重新取回设置的控件initlize
            }

            // Reset to the default avatar first, since a recycled row may still show the previous
            // contact's image. The image is only downloaded when a person ID exists.
            holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
            // 联系人头像有值
            if (!StringUtil.isEmpty(mUser.getpID()))
            {
                // 下载联系人的头像显示
                ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"), holder.adapter_user_icon);
            }

            String currentStr = null;// 当前的首字母
            String hypy = list.get(position).getPy();
            // 联系人拼音首字母有值
            if (!StringUtil.isEmpty(hypy))
            {
                currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
            }
            // An empty pinyin or a first character that is not a letter falls into the "#" group.
            if (null == currentStr || currentStr != null && !LetterUtil.isLetter(currentStr))
            {
                currentStr = "#";
            }

            String previewStr = null;// 前一个的首字母
            if (0 <= position - 1)
            {
                String preHypy = list.get(position - 1).getPy();
                // 上一个联系人拼音首字母有值
                if (!StringUtil.isEmpty(preHypy))
                {
                    previewStr = preHypy.substring(0, 1).toUpperCase(Locale.getDefault());
                }
                if (null == previewStr || previewStr != null && !LetterUtil.isLetter(previewStr))
                {
                    previewStr = "#";
                }
            } else
            {
                // This placeholder never equals a one-character key, so the first row always shows
                // its heading.
                previewStr = "_______";
            }
            // 当前首字母和前一个的首字母不相等
            if (!previewStr.equals(currentStr))
            {
                holder.alpha.setVisibility(View.VISIBLE);
                holder.alpha.setText(currentStr);// 设置handler控件
            }
            else
            {
                // 首字母相等，隐藏handler掉
                holder.alpha.setVisibility(View.GONE);
            }

            // 联系人昵称有值
            if (!StringUtil.isEmpty(mUser.getpName()))
            {
                // 设置姓名
                holder.adapter_user_name.setText(mUser.getpName());
            }
            else
            {
                // Clear the name explicitly so a recycled row does not keep the previous contact's
                // name.
                holder.adapter_user_name.setText("");
            }

            // 联系人 岗位或者部门有值
            if (!StringUtil.isEmpty(mUser.getPos()) || !StringUtil.isEmpty(mUser.getDep()))
            {
                StringBuilder sb = new StringBuilder();
                if (!StringUtil.isEmpty(mUser.getDep()))
                {
                    sb.append(mUser.getDep());
                }
                if (!StringUtil.isEmpty(mUser.getPos()))
                {
                    sb.append("  " + mUser.getPos());
                }
            }

            return convertView;
        }

    }


    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
    {
        // Positions 0 and 1 are treated as header rows. getItemAtPosition on the parent returns
        // the contact for positions from 2 on.
        if (position >= 2)
        {

            MContactPerson personCard = (MContactPerson) parent.getItemAtPosition(position);
            Intent intent = new Intent(mContext, PersonActivity.class);
            intent.putExtra("personID", personCard.getpID());
            intent.putExtra("pName", personCard.getpName());
            mActivity.startActivity(intent);
        }
    }


    public void initTitle()
    {
        // Reads a per-community setting under "ContactSetType_" plus the community ID, defaulting
        // to 3 when nothing is cached. Only the value 3 shows the title-bar add text, and its
        // clicks come back to this fragment.
        int setTyoe = DJCacheUtil.readInt(mContext, "ContactSetType_" + DJCacheUtil.readCommunityID(),
            3);

        // 3: 有添加权限
        if (setTyoe == 3)
        {
            mActivity.setRightTV(mContext.getResources().getString(R.string.add_for_friend));
            mActivity.setRightClickListener(this);
        }

    }


    @Override
    public void onForceRefresh()
    {
        CommunityService communityService = ServiceFactory.getCommunityService(mContext);
        // Loads every user of the community in one call rather than page by page, then replaces
        // mCardList. It leaves curPage and the load-more state unchanged, and onHandleFinal stops
        // the pull indicators.
        communityService.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(
            errorHandler) {
            @Override
            public void onSuccess( List<MContactPerson> result )
            {
                if (null != result)
                {
                    mCardList.clear();
                    mCardList.addAll(result);
                    contactAdapter.notifyDataSetChanged();
                }
                super.onSuccess(result);
            }

            @Override
            public void onHandleFinal()
            {
                onLoad();
                super.onHandleFinal();
            }

            @Override
            public void onProgressUpdate( String... Strings )
            {
                super.onProgressUpdate(Strings);
            }

        });
        super.onForceRefresh();

    }


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        switch (requestCode)
        {
            case Constants.REQUEST_SEARCH:
                // Restores the saved scroll position whatever resultCode the search screen
                // returned.
                contact_lv.setSelection(curSelection);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getPageID(){
        return null;
    }
    
}
