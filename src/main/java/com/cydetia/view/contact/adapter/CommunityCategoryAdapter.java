/*
 * Lays out community categories two per row, taking the left and right cells of each row from one
 * CommunityCategoryView. Each cell shows a logo, loaded through a picture URL built from the
 * cached community ID, a name, and a background colour from CommunityCategorySkinBox chosen by the
 * cell's overall index. Tapping a cell with a non-blank ID starts AddCommunityActivity for a
 * result, passing the source, the category ID and name, and the adapter's category value. The
 * right cell is optional and is hidden when a row has none.
 */
package com.cydetia.view.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CommunityCategorySkinBox;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class CommunityCategoryAdapter extends MBaseAdapter
{
    private List<CommunityCategoryView> list;

    private String mAccessToken;

    /**
     * Community ID read once from the cache and used only to build logo download URLs.
     */
    private String mCommunity;

    // 区分是从哪个页面跳转过来的
    private int mFrom;

    // 新增圈子
    private int category;

    /**
     * The intent of this activity supplies the share bundle forwarded when mFrom is 2.
     */
    private Activity activity;

    public CommunityCategoryAdapter(Context context,Activity activity,int from,int category,List<CommunityCategoryView> list)
    {
        super(context);
        this.list = list;
        this.category = category;
        this.activity = activity;
        this.mFrom = from;
        mAccessToken = DJCacheUtil.readToken();
        mCommunity = DJCacheUtil.readCommunityID();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        ViewHolder holder;
        final CommunityCategoryView tagView = list.get(position);
        // Rows are inflated only when no recycled view is offered; otherwise the ViewHolder kept
        // in the view tag is reused.
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.adapter_community_category,null);

            holder.category_left_rl = (RelativeLayout) convertView.findViewById(R.id.category_left_rl);
            holder.category_left_iv = (ImageView) convertView.findViewById(R.id.category_left_iv);
            holder.category_left_ll = (LinearLayout) convertView.findViewById(R.id.category_left_ll);
            holder.category_left_tv = (TextView) convertView.findViewById(R.id.category_left_tv);

            holder.category_right_rl = (RelativeLayout) convertView.findViewById(R.id.category_right_rl);
            holder.category_right_iv = (ImageView) convertView.findViewById(R.id.category_right_iv);
            holder.category_right_ll = (LinearLayout) convertView.findViewById(R.id.category_right_ll);
            holder.category_right_tv = (TextView) convertView.findViewById(R.id.category_right_tv);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The default picture is set first so a recycled row never shows the previous category's
        // logo when this logo is blank or still loading.
        holder.category_left_iv.setImageResource(R.drawable.pic_default);
        if (!StringUtil.isBlank(tagView.getLeftView().getLogo()))
        {
            ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,tagView.getLeftView().getLogo(),2),holder.category_left_iv);
        }

        // Cells are numbered across rows, so row 3 gives index 6 to the left cell and 7 to the
        // right one, and each cell takes its own colour from the skin box.
        holder.category_left_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2));
        holder.category_left_tv.setText(tagView.getLeftView().gettName());

        // The old listener is cleared first so a recycled cell whose category ID is blank does not
        // react to taps.
        holder.category_left_rl.setOnClickListener(null);
        if (!StringUtil.isBlank(tagView.getLeftView().gettID()))
        {
            holder.category_left_rl.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Started through the BaseActivity cast, so the context must be a
                    // BaseActivity, and the result comes back with request code 0.
                    Intent intent = new Intent(mContext,AddCommunityActivity.class);

                    intent.putExtra("from",mFrom);

                    intent.putExtra("tID",tagView.getLeftView().gettID());
                    intent.putExtra("tName",tagView.getLeftView().gettName());
                    intent.putExtra("category",category);

                    // When mFrom is 2, the share bundle from the host activity's intent is copied
                    // into the new intent.
                    if (mFrom == 2)
                    {
                        SystemShareUtil.transShareBundle(intent,activity.getIntent());
                    }

                    ((BaseActivity) mContext).startActivityForResult(intent,0);
                }
            });
        }

        // A null right view hides the right cell with INVISIBLE rather than GONE, so the row keeps
        // the space for it.
        if (null != tagView.getRightView())
        {
            holder.category_right_rl.setVisibility(View.VISIBLE);
            holder.category_right_iv.setImageResource(R.drawable.pic_default);
            if (!StringUtil.isBlank(tagView.getRightView().getLogo()))
            {
                ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,tagView.getRightView().getLogo(),2),holder.category_right_iv);
            }

            holder.category_right_tv.setText(tagView.getRightView().gettName());

            // The odd index follows the left cell's even index in the same row.
            holder.category_right_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2 + 1));

            // Cleared for the same reason as the left cell, because this right cell can also be
            // recycled.
            holder.category_right_rl.setOnClickListener(null);
            if (!StringUtil.isBlank(tagView.getRightView().gettID()))
            {
                holder.category_right_rl.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(mContext,AddCommunityActivity.class);

                        intent.putExtra("from",mFrom);

                        intent.putExtra("tID",tagView.getRightView().gettID());
                        intent.putExtra("tName",tagView.getRightView().gettName());
                        intent.putExtra("category",category);

                        if (mFrom == 2)
                        {
                            SystemShareUtil.transShareBundle(intent,activity.getIntent());
                        }

                        ((BaseActivity) mContext).startActivityForResult(intent,0);
                    }
                });
            }
        }
        else
        {
            holder.category_right_rl.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds both cells' views for one row so lookups happen only at inflation.
     */
    class ViewHolder
    {
        RelativeLayout category_left_rl;

        LinearLayout category_left_ll;

        ImageView category_left_iv;

        TextView category_left_tv;

        RelativeLayout category_right_rl;

        LinearLayout category_right_ll;

        ImageView category_right_iv;

        TextView category_right_tv;
    }
}
