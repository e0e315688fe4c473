/*
 * Adapts a list of communities to rows showing an avatar, a name, an optional description, a
 * member count and a join-state control chosen from the community's status. Status 0 shows the
 * joined label, 1 a join button, 2 an under-review label, and any other value or null hides the
 * control. Tapping the join button shows a progress prompt on the hosting activity and sends a
 * join request for the cached person ID. Depending on the result, the callback shows a prompt,
 * opens a collection form in WebActivity for a result, or updates the row and reports success
 * through OnAddCommunityListener. Tapping the row itself reports the community through the same
 * listener. The context must be castable to BaseActivity, and to CydetiaBaseActivity for the
 * full-community prompt.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class AddCommunityAdapter extends MBaseAdapter {

    /**
     * Holds the caller's list itself, and getCount and getView read it directly, so it must not be
     * null.
     */
    private List<MCommunity> mCommunityList;

    private OnAddCommunityListener listener;

    private String callActivityName;

    public AddCommunityAdapter(Context context, List<MCommunity> clist,
                               String callActivityName, OnAddCommunityListener listener) {
        super(context);
        mCommunityList = clist;
        this.listener = listener;
        this.callActivityName = callActivityName;
    }

    @Override
    public int getCount() {
        return mCommunityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommunityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an id follows the row position rather than the
        // community.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MCommunity community = mCommunityList.get(position);
        final ViewHolder holder;
        // Rows are recycled. A new row caches its child views in a ViewHolder stored as its tag,
        // and a reused row takes them back from the tag, so every field set below must be reset on
        // each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_add_community, null);
            holder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
            holder.community_name = (TextView) convertView.findViewById(R.id.community_name);
            holder.community_state_ll = (LinearLayout) convertView.findViewById(R.id.community_state_ll);
            holder.community_state = (IconView) convertView.findViewById(R.id.community_state);
            holder.community_state_tv = (TextView) convertView.findViewById(R.id.community_state_tv);
            holder.community_desc = (TextView) convertView.findViewById(R.id.community_desc);
            holder.community_membership = (TextView) convertView.findViewById(R.id.community_membership);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.community_name.setText(StringUtil.filterNull(community.getcName()));

        // set icon
        holder.community_icon.setImageResource(R.drawable.community_logo_def);
        // The default logo set just before this check stays when the ID is empty. Setting it first
        // also keeps a recycled row from showing another community's avatar while the new one
        // loads.
        if (!StringUtil.isEmpty(community.getcID())) {
            ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(community.getcID(), "1"),
                                     holder.community_icon);
        }

        // set DESC
        if (!StringUtil.isEmpty(community.getDesc())) {
            holder.community_desc.setVisibility(View.VISIBLE);
            holder.community_desc.setText(community.getDesc());
        } else {
            // The description is hidden here and shown in the other branch because a recycled row
            // may still carry the previous row's visibility.
            holder.community_desc.setVisibility(View.GONE);
        }

        // A null membership count shows as 0 after the member label.
        if (null != community.getMembership()) {
            holder.community_membership.setText(mContext.getResources().getString(R.string.text_community_member)
                                               + community.getMembership());
        } else {
            holder.community_membership.setText(mContext.getResources().getString(R.string.text_community_member)
                                               + "0");
        }

        // 已加入
        holder.community_state.setVisibility(View.VISIBLE);
        // The icon and its container are made visible again because the fallback branch below
        // hides the container, and a recycled row could still be hidden.
        holder.community_state_ll.setVisibility(View.VISIBLE);
        // The tag records which community this row currently shows. The join callback compares it
        // with its own community to tell whether the row was recycled in the meantime.
        holder.community_state_ll.setTag(community);

        // The null check comes first because comparing a null Integer with 0 would unbox it and
        // throw.
        if (community.getStatus() != null && community.getStatus() == 0) {
            holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
            holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

            // The icon text is a string resource looked up by name at runtime and passed by its
            // id.
            holder.community_state.setText(mContext.getResources().getIdentifier("icon_attent_yes",
                                                                                 "string",
                                                                                 mContext.getPackageName()));
            holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            // Clears any join listener left on a recycled row, so joined rows do not react to
            // taps.
            holder.community_state_ll.setOnClickListener(null);

        } else if (community.getStatus() != null && community.getStatus() == 1) {
            // 加入按钮
            holder.community_state.setText(mContext.getResources().getIdentifier("icon_attent_no",
                                                                                 "string",
                                                                                 mContext.getPackageName()));
            // The join state is colored with the theme's "titleBackGroundColor", with
            // R.color.topbar_blue as the default.
            holder.community_state.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
                                                                                   R.color.topbar_blue));
            holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
            holder.community_state_tv.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
                                                                                      R.color.topbar_blue));

            holder.community_state_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any context that is not a BaseActivity throws ClassCastException here, at
                    // click time.
                    final BaseActivity activity = (BaseActivity) mContext;
                    activity.progressShow(mContext.getResources().getString(R.string.processing_joining),
                                          false);
                    // The request carries the person ID read from the cache and this community's
                    // ID. The handler is built with the activity's errorHandler.
                    CommunityService communityService = ServiceFactory.getCommunityService(mContext);
                    communityService.joinCommunity(DJCacheUtil.readPersonID(),
                                                   community.getcID(),
                                                   new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(activity.errorHandler) {
                                                       @Override
                                                       public void onSuccess(MCommunityInfo model) {
                                                           if (model != null) {
                                                               // Integer.valueOf(...).equals tolerates a null
                                                               // failTag, which falls through to the last branch. A
                                                               // failTag of 1 shows a one-button confirm prompt
                                                               // with the join-full message, and that button only
                                                               // dismisses it.
                                                               if (Integer.valueOf(1).equals(model.getFailTag())) {
                                                                   ((CydetiaBaseActivity) mContext).showConfirmPrompt(null,
                                                                                                                    mContext.getResources().getString(R.string.text_join_full),
                                                                                                                    null,
                                                                                                                    null,
                                                                                                                    mContext.getResources().getString(R.string.btn_submit),
                                                                                                                    new DialogInterface.OnClickListener() {
                                                                                                                        public void onClick(DialogInterface dialog,
                                                                                                                                            int which) {
                                                                                                                            dialog.dismiss();

                                                                                                                        }
                                                                                                                    });
                                                               } else if (Integer.valueOf(6).equals(model.getFailTag())) {
                                                                   // For a failTag of 6, the community's isFilledCol is
                                                                   // cached under its ID plus "filledcol" when present.
                                                                   // WebActivity then opens the collection form with
                                                                   // canSkip false, and its result returns to the
                                                                   // activity under REQUEST_JOIN_COMMUNITY.
                                                                   if (community.getIsFilledCol() != null) {
                                                                       DJCacheUtil.keepInt(mContext,
                                                                                           community.getcID()
                                                                                           + "filledcol",
                                                                                           community.getIsFilledCol());
                                                                   }

                                                                   Intent addCollectionInte = new Intent(mContext,
                                                                                                         WebActivity.class);
                                                                   addCollectionInte.putExtra("category",
                                                                                              Constants.WEB_COLLECT);
                                                                   addCollectionInte.putExtra("canSkip",
                                                                                              false);
                                                                   addCollectionInte.putExtra("web_url",
                                                                                              Utils.getAddClectFormUrl(mContext,
                                                                                                                       community));
                                                                   addCollectionInte.putExtra("community",
                                                                                              community);
                                                                   addCollectionInte.putExtra("title",
                                                                                              community.getcName());
                                                                   activity.startActivityForResult(addCollectionInte,
                                                                                                   Constants.REQUEST_JOIN_COMMUNITY);

                                                               } else {
                                                                   // Any other outcome copies the returned status into
                                                                   // the community object, so a later getView for this
                                                                   // item draws the new state even if this row was
                                                                   // recycled.
                                                                   MCommunity result = model.getCommunity();
                                                                   if (result != null) {
                                                                       community.setStatus(result.getStatus());
                                                                       // holder belongs to whichever row the view now
                                                                       // shows. Only while its tag is still this community
                                                                       // may the row be repainted.
                                                                       boolean sameRow = holder.community_state_ll.getTag() == community;
                                                                       if (result.getStatus() != null && result.getStatus() == 0) {
                                                                           if (sameRow) {
                                                                           holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_joined));
                                                                           holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));

                                                                           holder.community_state.setText(mContext.getResources().getIdentifier("icon_attent_yes",
                                                                                                                                                "string",
                                                                                                                                                mContext.getPackageName()));
                                                                           holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                                                           holder.community_state_ll.setOnClickListener(null);
                                                                           }
                                                                           // 触发
                                                                           if (listener != null) {
                                                                               // Success is reported even when the row was
                                                                               // recycled, because the join itself succeeded.
                                                                               listener.onAddSuccess(community.getcID(),
                                                                                                     community.getcName(),
                                                                                                     community.getShortChain());
                                                                           }

                                                                       } else if (sameRow && result.getStatus() != null && 2 == result.getStatus()) {
                                                                           // A returned status of 2 is drawn the same way as
                                                                           // the status-2 branch of getView, and taps are
                                                                           // disabled.
                                                                           holder.community_state.setText(mContext.getResources().getIdentifier("icon_exclamatory",
                                                                                                                                                "string",
                                                                                                                                                mContext.getPackageName()));// 感叹号
                                                                           holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                                                           holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
                                                                           holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                                                           holder.community_state_ll.setOnClickListener(null);
                                                                       } else if (sameRow) {
                                                                           // Any other returned status puts the join button
                                                                           // back, in fixed R.color.topbar_blue. Its click
                                                                           // listener is left in place, so the user can try
                                                                           // again.
                                                                           holder.community_state.setText(mContext.getResources().getIdentifier("icon_attent_no",
                                                                                                                                                "string",
                                                                                                                                                mContext.getPackageName()));
                                                                           holder.community_state.setTextColor(mContext.getResources().getColor(R.color.topbar_blue));
                                                                           holder.community_state_tv.setText(mContext.getResources().getString(R.string.btn_join));
                                                                           holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.topbar_blue));
                                                                       }
                                                                   }

                                                               }

                                                           }
                                                           // Runs after every branch, including a null model,
                                                           // passing the model to the default handler.
                                                           super.onSuccess(model);
                                                       }
                                                   });
                }
            });

        } else if (community.getStatus() != null && community.getStatus() == 2) {
            holder.community_state.setText(mContext.getResources().getIdentifier("icon_exclamatory",
                                                                                 "string",
                                                                                 mContext.getPackageName()));// 感叹号
            holder.community_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.community_state_tv.setText(mContext.getResources().getString(R.string.processing_reviewing));
            holder.community_state_tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.community_state_ll.setOnClickListener(null);
        } else {
            // An unknown or null status hides the whole state control.
            holder.community_state_ll.setVisibility(View.GONE);
        }

        // A row tap reports the community through the same onAddSuccess callback as a finished
        // join, whatever its status.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddSuccess(community.getcID(),
                                          community.getcName(),
                                          community.getShortChain());
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row needs no new findViewById lookups.
     */
    private class ViewHolder {

        TextView community_name;
        ImageView community_icon;
        TextView community_desc;
        TextView community_membership;
        IconView community_state;
        TextView community_state_tv;
        LinearLayout community_state_ll;
    }

    /**
     * Receives the community's ID, name and getShortChain value, both after a successful join and
     * on a row tap.
     */
    public interface OnAddCommunityListener {
        public void onAddSuccess(String id, String name, String shortChain);
    }

    /** 错误显示 */
    protected void showErrorToast(String msg) {
        // A null message shows nothing. Otherwise the message appears as a short toast with the
        // error image.
        if (msg != null)
            DJToastUtil.showImageToast(mContext,
                                       msg,
                                       R.drawable.prompt_error,
                                       Toast.LENGTH_SHORT);
    }
}
