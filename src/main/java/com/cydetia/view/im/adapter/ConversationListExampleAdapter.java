/*
 * Shows a fixed set of sample conversation rows: each row takes its name, and its avatar when the
 * person ID is non-empty, from the given person list, while its time and message text are
 * hard-coded and chosen by row position. getView inflates a row once, keeps its child views in a
 * ViewHolder stored as the view's tag, and rebinds them on every call. Tapping a row only shows an
 * image toast with a fixed string and drawable.
 */
package com.cydetia.view.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;

import io.rong.imkit.R;
import io.rong.imkit.widget.AsyncImageView;

import java.util.List;

public class ConversationListExampleAdapter extends MBaseAdapter {

	private LayoutInflater mInflater;
    private Context mContext;
    private List<MPersonBasic> list;

    /**
     * The constructor stores the caller's list reference, so later changes to that list show up in
     * getCount and getItem.
     */
    public ConversationListExampleAdapter(Context context, List<MPersonBasic> list) {
    	super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        
        this.list = list;
    }

    
    
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position is the ID, so an item's ID changes whenever the list order changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	MPersonBasic mUser = null;
    	// mUser stays null only for an empty list; since getCount returns the list size, no rows
    	// are requested then.
    	if(list.size() != 0){
    		mUser = list.get(position);
    	}

        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_conversation_list, null);
            holder.rl_layout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
            holder.aiv_logo = (AsyncImageView) convertView.findViewById(R.id.aiv_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }
        
        // Both fresh and recycled rows get their holder from the tag set when the row was
        // inflated.
        ViewHolder holder = (ViewHolder) convertView.getTag();
    	// 先放置一个，防止没加载画像之前 显示的是上一个User画像
        holder.aiv_logo.setResource(null);
    	
        // 画像
        if (mUser != null) {
        	if(!StringUtil.isEmpty(mUser.getpID())){
        		ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"), holder.aiv_logo);
        	}
        	holder.tv_name.setText(mUser.getpName());
        }
        // Only positions 0 to 4 set time and text; from position 5 on, the default case leaves
        // tv_time and tv_content as they were, so a recycled row keeps its earlier text.
        switch (position) {
		case 0:
			holder.tv_time.setText("15:21");
			holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.yqbang.R.string.exp_content_one));
			break;
			
		case 1:
			holder.tv_time.setText("13:36");
			holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.yqbang.R.string.exp_content_two));
			break;
			
		case 2:
			holder.tv_time.setText("13:12");
			holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.yqbang.R.string.exp_content_three));
			break;
			
		case 3:
			holder.tv_time.setText("11:02");
			holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.yqbang.R.string.exp_content_four));
			break;
			
		case 4:
			holder.tv_time.setText("9:23");
			holder.tv_content.setText(mContext.getResources().getString(com.cydetia.view.yqbang.R.string.exp_content_five));
			break;

		default:
			break;
		}
        
        // A new listener is attached on each bind and replaces the one from the row's previous
        // position.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.showImageToast(mContext, 
						mContext.getResources().getString(com.cydetia.view.yqbang.R.string.prompt_nologin),
						com.cydetia.view.yqbang.R.drawable.voice_to_short, 0);
			}
		});
        
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
    	RelativeLayout rl_layout;
        AsyncImageView aiv_logo;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }
	
}
