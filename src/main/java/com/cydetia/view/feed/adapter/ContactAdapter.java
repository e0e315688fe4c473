/*
 * Shows contact search results, each row with an avatar, a name in which the search term is marked
 * in red, and a department and position line. Rows reuse views through a holder kept in the view
 * tag, and tapping any row opens PersonActivity for that contact's ID.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class ContactAdapter extends MBaseAdapter {

    /**
     * Kept by reference; getCount and getView read it directly.
     */
    private List<MSearchContactView> list;

    public ContactAdapter(Context context, List<MSearchContactView> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final MSearchContactView mUser = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
            holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
            holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);

            convertView.setTag(holder);
        }
        // Both new and recycled rows get their holder from the tag, because a new row stores it
        // just above.
        holder = (ViewHolder) convertView.getTag();

        // The default avatar is set first, so a recycled row does not show the previous contact's
        // image; it is only replaced when a person ID exists.
        holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
        if (!StringUtil.isEmpty(mUser.getpID())) {
            String personAvatarUrl = UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1");
            ImageLoader.displayImage(personAvatarUrl, holder.adapter_user_icon);
        }

        // The alpha view is hidden for every row.
        holder.alpha.setVisibility(View.GONE);
        if (StringUtil.isNotBlank(mUser.getTerm())) {

            // Example: name "Li Lei" with term "Lei" becomes "Li <font color='red'>Lei</font>",
            // which Html.fromHtml renders with the term in red. Every occurrence of the term is
            // wrapped, and the match is case-sensitive.
            if (mUser.getpName().contains(mUser.getTerm())) {
                String term = "<font color='red'>" + mUser.getTerm() + "</font>";
                String newName = mUser.getpName().replace(mUser.getTerm(), term);
                holder.adapter_user_name.setText(Html.fromHtml(newName));
            } else {
                holder.adapter_user_name.setText(mUser.getpName());
            }
        } else {
            holder.adapter_user_name.setText(mUser.getpName());
        }

        // The message line is blank only when both department and position are empty.
        if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())) {
            holder.adapter_user_msg.setText("");
        } else {
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(mUser.getDep())) {
                sb.append(mUser.getDep());
            }
            if (!StringUtil.isEmpty(mUser.getPos())) {
                // The position always gets two leading spaces, so a contact with only a position
                // shows "  Manager", while one with both shows "Sales  Manager".
                sb.append("  " + mUser.getPos());
            }
            holder.adapter_user_msg.setText(sb.toString());
        }

        // 跳转到联系人信息
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the comment list, this click has no visitor check.
                Intent intent = new Intent(mContext, PersonActivity.class);
                intent.putExtra("personID", mUser.getpID());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views after the first inflation.
     */
    private class ViewHolder {

        TextView adapter_user_name;

        ImageView adapter_user_icon;

        TextView adapter_user_msg;
        
        TextView alpha;
    }
}
