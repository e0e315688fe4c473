/*
 * Lays out location entries two per row, reading each row's left and right cells from a
 * CommunityCategoryView through getxLeftView and getxRightView. Each cell shows a location logo,
 * loaded with a URL built from the cached community ID, and a skin colour chosen by the cell's
 * overall index. Its label is the location name, or a generic "other" string when the location ID
 * is blank. Tapping any cell starts AddCommunityActivity with the source, the cell's location ID,
 * category 1 and this adapter's locationID as the city ID. The right cell is optional and is
 * hidden when a row has none.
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
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.contact.ui.AddCommunityActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CommunityCategorySkinBox;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class CommunityOurCategoryAdapter extends MBaseAdapter
{
    private List<CommunityCategoryView> list;

    private String mCommunity;

    // 区分是从哪个页面跳转过来的
    private int from;

    /**
     * Sent as the "cityID" extra with every cell tap, whichever cell is pressed.
     */
    private String locationID;

    public CommunityOurCategoryAdapter(Context context,int from,List<CommunityCategoryView> list,String locationID)
    {
        super(context);
        this.from = from;
        this.list = list;
        this.locationID = locationID;
        // Read once from the cache and used only to build logo download URLs.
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
        // A new row is inflated only without a recycled view; otherwise the cached ViewHolder is
        // taken from the tag.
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

        // The default picture is set first so a recycled row does not keep the previous location's
        // logo when this one is blank or still loading.
        holder.category_left_iv.setImageResource(R.drawable.pic_default);
        if (!StringUtil.isBlank(tagView.getxLeftView().getLocationLogo()))
        {
            ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,tagView.getxLeftView().getLocationLogo(),2),holder.category_left_iv);
        }

        // Cells are numbered across rows, so row 2 gives index 4 to the left cell and 5 to the
        // right one.
        holder.category_left_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2));

        if (null != tagView.getxLeftView())
        {
            // A blank location ID is labelled with the generic "other" string instead of a
            // location name.
            if (StringUtil.isBlank(tagView.getxLeftView().getLocationID()))
            {
                holder.category_left_tv.setText(mContext.getResources().getString(R.string.tag_other));
            }
            else
            {
                holder.category_left_tv.setText(tagView.getxLeftView().getLocationName());
            }
        }

        // Unlike the shown category adapter, the listener is set for every cell, so a cell with a
        // blank location ID still opens the activity with that blank ID.
        holder.category_left_rl.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext,AddCommunityActivity.class);

                intent.putExtra("from",from);
                intent.putExtra("locationID",tagView.getxLeftView().getLocationID());
                // The category extra is always 1 here, and the city ID comes from the adapter
                // rather than from the cell.
                intent.putExtra("category",1);
                intent.putExtra("cityID",locationID);

                // Started with startActivity, so no result comes back to the caller.
                mContext.startActivity(intent);
            }
        });

        // A null right view hides the right cell with INVISIBLE, keeping its space in the row.
        if (null != tagView.getxRightView())
        {
            holder.category_right_rl.setVisibility(View.VISIBLE);
            holder.category_right_iv.setImageResource(R.drawable.pic_default);
            if (!StringUtil.isBlank(tagView.getxRightView().getLocationLogo()))
            {
                ImageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mCommunity,tagView.getxRightView().getLocationLogo(),2),holder.category_right_iv);
            }

            // The right cell follows the same labelling rule as the left one, with blank IDs shown
            // as "other".
            if (StringUtil.isBlank(tagView.getxRightView().getLocationID()))
            {
                holder.category_right_tv.setText(mContext.getResources().getString(R.string.tag_other));
            }
            else
            {
                holder.category_right_tv.setText(tagView.getxRightView().getLocationName());
            }

            // The odd index follows the left cell's even index in the same row.
            holder.category_right_ll.setBackgroundColor(CommunityCategorySkinBox.get(position * 2 + 1));
            // Rebuilt on each bind so a recycled right cell opens the location bound to it now.
            holder.category_right_rl.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext,AddCommunityActivity.class);
                    intent.putExtra("from",from);
                    intent.putExtra("locationID",tagView.getxRightView().getLocationID());
                    intent.putExtra("category",1);
                    intent.putExtra("cityID",locationID);

                    mContext.startActivity(intent);
                }
            });
        }
        else
        {
            // INVISIBLE keeps the row's two-cell layout even when it shows only one entry.
            holder.category_right_rl.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds both cells' views for one row so findViewById runs only at inflation.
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
