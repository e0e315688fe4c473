/*
 * List adapter in which each row shows up to four people's sign-in states. Each person occupies a
 * child slot named sign_child_1 to sign_child_4, which is looked up by resource name at runtime.
 * One MDateMood fills one slot with a head image, a name and a mood icon. No ViewHolder is kept,
 * so the slots are looked up again on every bind.
 */
package com.cydetia.view.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.feed.util.Expression;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class PersonSignInStateAdapter extends MBaseAdapter{
	/**
	 * Must not be null, because getCount and getView read it directly.
	 */
	private List<MPersonSignInState> signInStateList;
	private String mAccessToken;
	private String mCommunityID;
	
	public PersonSignInStateAdapter(Context context,String accessToken, String communityID,List<MPersonSignInState> signInStateList) {
		super(context);
		this.signInStateList = signInStateList;
		mAccessToken = accessToken;
		mCommunityID = communityID;
	}

	@Override
	public int getCount() {
		return signInStateList.size();
	}

	@Override
	public Object getItem(int position) {
		return signInStateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_personsignin_state, null);
		}
		
		MPersonSignInState personSignInState = signInStateList.get(position);
		// All four slots are hidden first, so slots beyond this row's entry count stay hidden when
		// a recycled row held more entries. INVISIBLE keeps their layout space.
		for (int i = 0; i < 4; i++) {
			convertView.findViewById(mContext.getResources().getIdentifier("sign_child_" + (i+1),"id", mContext.getPackageName())).setVisibility(View.INVISIBLE);
		}
		// Entry i fills slot "sign_child_" + (i + 1). For example, three entries fill slots 1 to 3
		// and leave slot 4 hidden. The signStatus list must not be null.
		for (int i = 0; i < personSignInState.getSignStatus().size(); i++) {
			MDateMood personMood = personSignInState.getSignStatus().get(i);
			
			View child = convertView.findViewById(mContext.getResources().getIdentifier("sign_child_" + (i + 1),"id", mContext.getPackageName()));
			child.setVisibility(View.VISIBLE);
			final CircleWithCirqueImageView  user_head = (CircleWithCirqueImageView) child.findViewById(R.id.user_head);
			TextView user_name = (TextView) child.findViewById(R.id.user_name);
			ImageView signInStatus = (ImageView) child.findViewById(R.id.signInStatus);
			// A non-empty mood string is mapped to an icon by Expression.getExpressionByFaceStr,
			// and an empty mood hides the icon.
			if(!StringUtil.isEmpty(personMood.getMood())){
				signInStatus.setVisibility(View.VISIBLE);
				signInStatus.setImageResource(Expression.getExpressionByFaceStr(personMood.getMood()));
			}else{
				signInStatus.setVisibility(View.INVISIBLE);
			}
			
			if(!StringUtil.isEmpty(personMood.getPersonName())){
				user_name.setText(personMood.getPersonName());
			}else{
				user_name.setText("");
			}
			// The head is reset to the default image before the load, so an entry without a person
			// ID never shows the image left by a recycled slot.
			user_head.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(personMood.getPersonID())) {
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(personMood.getPersonID(), "2"), user_head);
			}
		}
		return convertView;
	}

}
