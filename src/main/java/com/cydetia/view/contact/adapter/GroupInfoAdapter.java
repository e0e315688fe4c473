/*
 * Renders one row per group with a state button whose label and click action depend on the
 * viewer's relation to that group: hidden for admins, a passive reviewing label while a join or
 * quit is pending, a quit or apply-to-quit button for members, and a join or apply-to-join button
 * otherwise. Quit and join clicks call GroupService with the community and group ids. On success
 * the callback restyles the clicked button in place and writes the new status back into the same
 * MGroup, so later getView calls pick the matching branch. It also records a broadcastType string
 * that callers can read or reset through its accessors.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends MBaseAdapter {

    /**
     * Obtained once from ServiceFactory for the adapter's context and shared by every row's join
     * and quit requests.
     */
    private GroupService groupService;
    /**
     * The caller's list is kept by reference, not copied; successful requests change the user
     * status of its MGroup items in place.
     */
    private List<MGroup> mInfos;
    /**
     * Community id sent with every join and quit request.
     */
    private String mCommunityID;
    /**
     * Outcome of the latest successful request: "group_quit", "group_join", or "group_update" for
     * either kind of pending application. It stays null until a request succeeds or the setter
     * changes it.
     */
    private String broadcastType;


    /**
     * infoList must not be null, since getCount and getView read it directly.
     */
    public GroupInfoAdapter(Context context, String communityID,
                            ArrayList<MGroup> infoList, ITaskHandler errorHandler) {
        super(context);
        mCommunityID = communityID;
        this.mInfos = infoList;
        this.groupService = ServiceFactory.getGroupService(mContext);
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids do not stay with a group if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // Final so the click and callback closures update this exact group object.
        final MGroup mGroup = mInfos.get(position);

        // A new row is inflated on every call and the passed-in view is ignored, so each row
        // starts with no listener or colour left over from another group.
        v = View.inflate(mContext, R.layout.adapter_group_info, null);
        ViewHolder holder = new ViewHolder();

        holder.group_state = (TrackBackGroundButton) v.findViewById(R.id.group_state);
        holder.group_name = (TextView) v.findViewById(R.id.group_name);
        holder.group_info = (TextView) v.findViewById(R.id.group_info);

        holder.group_name.setText(StringUtil.filterNull(mGroup.getgName()));
        // An empty description clears the text, so the description label prefix appears only
        // together with a description.
        if (!StringUtil.isEmpty(mGroup.getDesc())) {
            holder.group_info.setText(mContext.getResources().getString(R.string.group_description) + mGroup.getDesc());
        } else {
            holder.group_info.setText("");
        }

        // 1005: admin; 1008: waiting to join; 1009: joined; 1010: waiting to quit
        if (!StringUtil.isEmpty(mGroup.getIsAdmin()) && "1005".equals(mGroup.getIsAdmin())) {
            // Admins get no state button at all; this check runs first, so an admin's user status
            // is never consulted.
            holder.group_state.setVisibility(View.GONE);
        } else if (mGroup.getUserStatus() != null && (mGroup.getUserStatus() == Constants.APPLY_JOIN_GROUP ||
                mGroup.getUserStatus() == Constants.APPLY_QUIT_GROUP)) {
            // Pending join or quit: the button becomes an inert grey label with a transparent
            // background and no click listener.
            holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
            holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.group_state.setBackgroundResource(android.R.color.transparent);
            holder.group_state.setOnClickListener(null);
        } else if (mGroup.getUserStatus() != null && mGroup.getUserStatus() == Constants.HAVEN_JOIN_GROUP) {
            // Only a quit type equal to USERGROUP_QUITTYPE_FREEDOM allows leaving at once; a null
            // or any other quit type falls to the apply-to-quit button.
            if (mGroup.getQuitType() != null && mGroup.getQuitType() == Constants.USERGROUP_QUITTYPE_FREEDOM) {
                holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_quit));
                holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.color_white));
                holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4d4d));
                holder.group_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any state from Configuration.getMISEXP other than ExpState.ExpStateNo
                        // stops here with the no-login hint toast and no dialog.
                        if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
                            DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                        }else {
                            // Confirmation dialog: cancel only dismisses it, while submit
                            // dismisses it and starts the request.
                            DialogUtil.showAlert(mContext,
                                    mContext.getResources().getString(R.string.prompt_group_exit), mContext
                                            .getResources().getString(R.string.btn_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, mContext.getResources().getString(R.string.btn_submit),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            progressShow(mContext.getResources()
                                                    .getString(R.string.processing_exiting), false);
                                            // Mode "2" leaves directly; the apply-to-quit branch
                                            // sends "1" instead.
                                            groupService.quitGroup(mCommunityID, mGroup.getgID(), "2",
                                                    new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
                                                        @Override
                                                        public void onSuccess(Void result) {
                                                            // Status becomes null so the next getView of this
                                                            // row falls to the join branches. For example, a
                                                            // member who quits freely then sees a join or
                                                            // apply-to-join button.
                                                            mGroup.setUserStatus(null);
                                                            broadcastType = "group_quit";
                                                            // The adapter's context must be a GroupActivity
                                                            // here, otherwise this cast throws
                                                            // ClassCastException.
                                                            GroupActivity groupActivity = (GroupActivity) mContext;
                                                            groupActivity.showAllMessage(false);
                                                            // v is the clicked button passed to onClick, not the
                                                            // row. Only the button is restyled to the exited
                                                            // state, and it loses its listener so a second quit
                                                            // cannot be sent.
                                                            TrackBackGroundButton tv = (TrackBackGroundButton) v;
                                                            tv.getLeftText().setText(mContext.getResources().getString(R.string.group_exited));
                                                            tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.color_999999));
                                                            ((TrackBackGroundButton) v).setTrackSolid(false);
                                                            tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                                                            tv.setOnClickListener(null);
                                                            super.onSuccess(result);
                                                        }
                                                    });
                                        }
                                    }, false);
                        }
                    }
                });
            } else {
                // Apply-to-quit uses the same colours as the quit button, but submitting only
                // files a request that needs review.
                holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_quit_apply));
                holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.color_white));
                holder.group_state.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff4d4d));
                holder.group_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
                            DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
                        }else {
                            DialogUtil.showAlert(mContext,
                                    mContext.getResources().getString(R.string.prompt_group_exit), mContext
                                            .getResources().getString(R.string.btn_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, mContext.getResources().getString(R.string.btn_submit),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            progressShow(mContext.getResources()
                                                    .getString(R.string.processing_exit_applying), false);
                                            // Mode "1" files a quit application instead of leaving
                                            // directly.
                                            groupService.quitGroup(mCommunityID, mGroup.getgID(), "1",
                                                    new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
                                                        @Override
                                                        public void onSuccess(Void result) {
                                                            broadcastType = "group_update";
                                                            // Marks the group as pending quit, so a redraw shows
                                                            // the reviewing label from the pending branch
                                                            // instead of the quit button.
                                                            mGroup.setUserStatus(Constants.APPLY_QUIT_GROUP);
                                                            TrackBackGroundButton tv = (TrackBackGroundButton) v;
                                                            tv.getLeftText().setText(mContext.getResources().getString(R.string.processing_reviewing));
                                                            // Unlike the pending branch, which uses
                                                            // color_666666, this in-place restyle sets pure
                                                            // black text.
                                                            tv.getLeftText().setTextColor(Color.BLACK);
                                                            ((TrackBackGroundButton) v).setTrackSolid(false);
                                                            tv.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                                                            tv.setOnClickListener(null);
                                                            super.onSuccess(result);
                                                        }
                                                    });
                                        }
                                    }, false);
                        }
                    }
                });
            }
        } else {
            // join type 25: join directly without review
            if (mGroup.getJoinType() !=null && mGroup.getJoinType() == Constants.USERGROUP_JOINTYPE_FREEDOM) {
                holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join));
                holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.color_white));
                // Background comes from the theme's "titleColor", with topbar_blue as the fallback
                // resource.
                holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
                holder.group_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Join clicks show progress immediately, with no confirmation dialog and
                        // no Configuration state check.
                        progressShow(mContext.getResources()
                                .getString(R.string.processing_joining), false);
                        // Mode "2" joins directly, matching the free join type; the apply branch
                        // below sends "1".
                        groupService.joinGroup(mCommunityID, mGroup.getgID(), "2",
                                new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
                                    @Override
                                    public void onSuccess(Void result) {
                                        broadcastType = "group_join";
                                        // Status becomes HAVEN_JOIN_GROUP, so the next getView
                                        // shows a quit or apply-to-quit button depending on the
                                        // quit type.
                                        mGroup.setUserStatus(Constants.HAVEN_JOIN_GROUP);
                                        // Requires a GroupActivity context, as in the quit
                                        // callback.
                                        GroupActivity groupActivity = (GroupActivity) mContext;
                                        groupActivity.showAllMessage(true);
                                        TrackBackGroundButton tv = (TrackBackGroundButton) v;
                                        tv.getLeftText().setText(mContext.getResources().getString(R.string.btn_joined));
                                        tv.getLeftText().setTextColor(mContext.getResources().getColor(R.color.quit_color));
                                        tv.setBackgroundResource(android.R.color.transparent);
                                        tv.setOnClickListener(null);

                                        // Only the direct join sends a broadcast: action "group",
                                        // with extras "type" = "group_join" and the joined MGroup.
                                        // The other outcomes only set broadcastType.
                                        Intent msgIntent = new Intent();
                                        msgIntent.setAction("group");
                                        msgIntent.putExtra("type", "group_join");
                                        msgIntent.putExtra("group", mGroup);
                                        mContext.sendBroadcast(msgIntent);
                                        super.onSuccess(result);
                                    }
                                });
                    }
                });
            } else {
                holder.group_state.getLeftText().setText(mContext.getResources().getString(R.string.btn_join_apply));
                holder.group_state.getLeftText().setTextColor(mContext.getResources().getColor(io.rong.imkit.R.color.color_white));
                holder.group_state.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
                holder.group_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The btn_join_apply label text is reused as the progress message.
                        progressShow(mContext.getResources()
                                .getString(R.string.btn_join_apply), false);
                        // Mode "1" submits a join application that awaits review.
                        groupService.joinGroup(mCommunityID, mGroup.getgID(), "1",
                                new DefaultDataCallbackHandler<Void, Void, Void>(errorHandler) {
                                    @Override
                                    public void onSuccess(Void result) {
                                        // With pending join status, a redraw shows the generic
                                        // reviewing label, while this in-place update uses
                                        // processing_join_applying.
                                        mGroup.setUserStatus(Constants.APPLY_JOIN_GROUP);
                                        broadcastType = "group_update";
                                        TrackBackGroundButton tv = (TrackBackGroundButton) v;
                                        tv.getLeftText().setText(mContext.getResources().getString(R.string.processing_join_applying));
                                        tv.setBackgroundResource(android.R.color.transparent);
                                        tv.getLeftText().setTextColor(Color.BLACK);
                                        tv.setOnClickListener(null);
                                        super.onSuccess(result);
                                    }
                                });
                    }
                });
            }
        }
        return v;
    }


    /**
     * Returns the outcome stored by the latest successful request, or whatever the setter last
     * stored.
     */
    public String getBroadcastType() {
        return broadcastType;
    }

    /**
     * Lets callers replace the recorded outcome, including with null.
     */
    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    /**
     * Null messages are ignored; any other message is shown as a toast with the error icon.
     */
    protected void showErrorToast(String msg) {
        if (msg != null) {
            DJToastUtil.showImageToast(mContext, msg, R.drawable.prompt_error, 0);
        }
    }

	 /**
	  * Holds the row's three views only for one getView call; it is never attached to the row as a
	  * tag.
	  */
	 class ViewHolder {
        TextView group_name, group_info;
        TrackBackGroundButton group_state;
    }

}
