/*
 * Shows the user's joined communities as a list, each row pairing a community with an unread
 * count, and lets the user quit a community from the row. getView binds the icon, name and unread
 * badge, and shades the row whose ID matches the current community ID held in DJCacheUtil. In edit
 * mode each row shows an exit button and row taps are ignored. Confirming an exit calls
 * CommunityService.quitCommunity; on success the entry is removed from the shared list. If that
 * entry was the current community, the first remaining one becomes current, or, when none remain,
 * the cache is cleared and CommunityCategoryActivity is opened.
 */
package com.cydetia.view.contact.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.listener.OnAdapterItemClickListener;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

/**
 * Each list entry's key is the community and its value is the unread count shown in the row badge.
 */
public class CommunityAdapter extends MBaseAdapter
{
    // 订阅列表
    private List<KeyValue<MCommunity, Integer>> list;

    /**
     * Read both when a row is bound and when it is tapped, so changing it affects rows only after
     * they are bound again.
     */
    private boolean isEdit = false;

    // 区分是从哪里加的圈子
    private final int from;

    // 点击事件
    private OnAdapterItemClickListener<MCommunity> onItemClickListener;

    /**
     * Holds the last warning dialog built when the final community may not be quit; each new
     * warning replaces it.
     */
    private Dialog noticeDialog;
    
    /**
     * Current community ID read from the cache at construction, used after a successful quit to
     * decide whether the current selection must move, and updated when it does.
     */
    private String mCommunity;

    /**
     * 构造方法
     * 
     * @param context
     *            上下文
     * @param from
     *            来源
     * @param list
     *            数据源
     */
    public CommunityAdapter(Context context,int from,List<KeyValue<MCommunity, Integer>> list)
    {
        super(context);
        this.from = from;
        this.list = list;
        // Row highlighting in getView reads the cache again on every bind, while the quit logic
        // compares against this snapshot.
        mCommunity = DJCacheUtil.readCommunityID();
    }

    /**
     * @return 列表的数据项总数
     */
    @Override
    public int getCount()
    {
        return list.size();
    }

    /**
     * @param position
     *            数据项的位置
     * @return 数据项
     */
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    /**
     * @param position
     *            数据项的位置
     * @return 数据项的ID
     */
    public long getItemId(int position)
    {
        // The position doubles as the ID, so IDs shift after an entry is removed.
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent)
    {
        // Captured as final so both click listeners act on this exact entry, and a later removal
        // finds it by object rather than by index.
        final KeyValue<MCommunity, Integer> keyValue = list.get(position);
        // A new row is inflated only when no recycled view is offered, and its child views are
        // cached in a ViewHolder stored as the view tag.
        if (convertView == null)
        {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.adapter_community,null);

            holder.community_icon = (ImageView) convertView.findViewById(R.id.community_icon);
            holder.adapter_community_tv = (TextView) convertView.findViewById(R.id.adapter_community_tv);
            holder.community_message_number = (TextView) convertView.findViewById(R.id.community_message_number);

            holder.community_rl = (RelativeLayout) convertView.findViewById(R.id.community_rl);
            holder.button_exit = (Button) convertView.findViewById(R.id.button_exit);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Resetting to the default logo first stops a recycled row from showing the previous
        // community's icon while loading or when this community has no ID.
        holder.community_icon.setImageResource(R.drawable.community_logo_def);
        if (StringUtil.isEmpty(keyValue.key.getcID()) == false)
        {
            ImageLoader.displayImage(UrlUtil.getCommunityAvatarUrl(keyValue.key.getcID(),"1"),holder.community_icon);
        }

        holder.adapter_community_tv.setText(keyValue.key.getcName());

        // A null or zero count hides the badge, while a count of 5, for example, shows the text
        // "5".
        if (keyValue.value == null || keyValue.value == 0)
        {
            holder.community_message_number.setVisibility(View.GONE);
        }
        else
        {
            holder.community_message_number.setVisibility(View.VISIBLE);
            holder.community_message_number.setText(keyValue.value + "");
        }

        // The row gets the shaded background only when a non-blank cached current ID equals this
        // community's ID; every other row is reset to white.
        String communityID = DJCacheUtil.readCommunityID();
        if (StringUtil.isNotBlank(communityID) && communityID.equals(keyValue.key.getcID()))
        {
            holder.community_rl.setBackgroundResource(R.color.color_edeef2);
        }
        else
        {
            holder.community_rl.setBackgroundResource(io.rong.imkit.R.color.color_white);
        }

        holder.button_exit.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        // The listener is set again on every bind so a recycled row never keeps the listener of
        // its previous entry.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps are ignored in edit mode so that only the exit button acts.
                if (isEdit == false)
                {
                    if (onItemClickListener != null)
                    {
                        onItemClickListener.onAdapterItemClick(keyValue.key);
                    }
                }
            }
        });

        holder.button_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // When Configuration.isCustomization is true and this is the only remaining entry,
                // only a warning is shown and no quit request is sent.
                if(Configuration.isCustomization(mContext)&&list.size()==1){
                	 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                     // 提示信息
                     builder.setTitle(mContext.getResources().getString(R.string.community_warning));
                     builder.setMessage(mContext.getResources().getString(R.string.community_last_no_exit));
                     // The dialog cannot be cancelled, so it closes only through its single
                     // button.
                     builder.setCancelable(false);
                     builder.setPositiveButton(mContext.getResources().getString(R.string.btn_submit),new DialogInterface.OnClickListener()
                     {
                         public void onClick(DialogInterface dialog,int which)
                         {
                             dialog.dismiss();
                         }
                     });
                     
                     noticeDialog = builder.create();
                     noticeDialog.show();
                }else{
	            	// 弹层提示
	                DialogUtil.showAlert(mContext,mContext.getResources().getString(R.string.prompt_community_exit),
	                        mContext.getResources().getString(R.string.btn_cancel),new DialogInterface.OnClickListener()
	                        {
	                            @Override
	                            public void onClick(DialogInterface arg0,int arg1)
	                            {
	                                arg0.dismiss();
	                            }
	                        },mContext.getResources().getString(R.string.btn_submit),new DialogInterface.OnClickListener()
	                        {
	                            @Override
	                            public void onClick(DialogInterface arg0,int arg1)
	                            {
	                                arg0.dismiss();
	                                // 更新提示
	                                ((BaseActivity) mContext).progressShow(mContext.getResources().getString(R.string.processing_exiting),false);
	                                CommunityService communityService = ServiceFactory.getCommunityService(mContext);
	                                // The request runs asynchronously, and errors go to the
	                                // activity's errorHandler through the
	                                // DefaultDataCallbackHandler.
	                                communityService.quitCommunity(keyValue.key.getcID(),
	                                        new DefaultDataCallbackHandler<Void, Void, MReturnObject>(((BaseActivity) mContext).errorHandler)
	                                        {
	                                            @Override
	                                            public void onSuccess(MReturnObject result)
	                                            {
	                                                ((BaseActivity) mContext).progressHide();
	                                                // A null result shows an error toast, and the list
	                                                // stays unchanged.
	                                                if (result != null)
	                                                {
	                                                    if (result.isSuccess())
	                                                    {
	                                                        // The entry is removed and the list refreshed before
	                                                        // the current selection is reassigned, so the first
	                                                        // remaining entry is chosen from the updated list.
	                                                        list.remove(keyValue);
	                                                        notifyDataSetChanged();
	        
	                                                        // Only quitting the current community changes the
	                                                        // cached selection; quitting any other community
	                                                        // just shows the success message.
	                                                        if (mCommunity.equals(keyValue.key.getcID()))
	                                                        {
	        
	                                                            if (list != null && list.size() > 0)
	                                                            {
	                                                                // For example, if the entries were A (current), B
	                                                                // and C and A is quit, B becomes current and its ID,
	                                                                // name and short chain are cached.
	                                                                MCommunity communityMini = list.get(0).key;
	                                                                DJCacheUtil.keepCommunityID(communityMini.getcID());
	                                                                mCommunity = communityMini.getcID();
	                                                                DJCacheUtil.keep("communityName",communityMini.getcName());
	                                                                DJCacheUtil.keep("communityShortChain",communityMini.getShortChain());
	                                                                DJToastUtil.showCrouton(mContext,mContext.getResources().getString(R.string.community_exit_success));
	                                                            }
	                                                            else
	                                                            {
	                                                                // With no communities left, the cached ID, name and
	                                                                // short chain are all set to empty strings before
	                                                                // the user is sent to pick a category.
	                                                                DJCacheUtil.keepCommunityID("");
	                                                                DJCacheUtil.keep("communityName","");
	                                                                DJCacheUtil.keep("communityShortChain","");
	        
	                                                                Intent addIntent = new Intent(mContext,CommunityCategoryActivity.class);
	                                                                addIntent.putExtra("from",from);
	                                                                // When from is 2, the share bundle from the hosting
	                                                                // activity's intent is copied into the new intent,
	                                                                // which requires the context to be a
	                                                                // CydetiaBaseActivity.
	                                                                if (from == 2)
	                                                                {
	                                                                    SystemShareUtil.transShareBundle(addIntent,((CydetiaBaseActivity) mContext).getIntent());
	                                                                }
	                                                                addIntent.putExtra("category",1);
	                                                                mContext.startActivity(addIntent);
	                                                                DJToastUtil.showCrouton(mContext,mContext.getResources().getString(R.string.community_exit_success));
	                                                            }
	                                                        }
	                                                        else
	                                                        {
	                                                            DJToastUtil.showCrouton(mContext,mContext.getResources().getString(R.string.community_exit_success));
	                                                        }
	                                                    }
	                                                    else
	                                                    {
	                                                        // The server refused the quit, so its message is
	                                                        // shown and the entry stays in the list.
	                                                        DJToastUtil.showMessage(mContext,result.getMessage());
	                                                    }
	                                                }
	                                                else
	                                                {
	                                                    DJToastUtil.showErrorToast(mContext,mContext.getResources().getString(R.string.community_exit_success));
	                                                }
	                                                // The base handler's onSuccess runs after every
	                                                // branch above.
	                                                super.onSuccess(result);
	                                            }
	                                        });
	                            }
	                        },false);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is first inflated.
     */
    class ViewHolder
    {
        ImageView community_icon;

        TextView adapter_community_tv;

        TextView community_message_number;

        RelativeLayout community_rl;

        Button button_exit;

    }

    public boolean isEdit()
    {
        return isEdit;
    }

    /**
     * Only stores the flag; the exit buttons appear or hide when rows are bound again, for example
     * after notifyDataSetChanged.
     */
    public void setEdit(boolean isEdit)
    {
        this.isEdit = isEdit;
    }

    /**
     * 点击事件
     * 
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnAdapterItemClickListener<MCommunity> onItemClickListener)
    {
        // Called with the tapped community when a row is clicked outside edit mode; a null
        // listener makes taps do nothing.
        this.onItemClickListener = onItemClickListener;
    }
}
