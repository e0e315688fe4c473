/*
 * Turns each MPersonComplete in the list into a freshly built profile row with an optional
 * business-card section and a basic-info section. getView inflates the row and fills its
 * containers with views from getCard and getBasic. When getBasic returns null, or the person has
 * no basic record, getView shows a "no info" notification view instead. The "more" link appears
 * only when isMe is set and the filled-column count equals 1. Card fields with content are wired
 * to email, call, SMS and web intents, all started from the stored context.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {
	/**
	 * When true, empty basic fields keep their layout visibility instead of being hidden, and the
	 * "more" link becomes possible.
	 */
	boolean isMe = false;
	
	private Context mContext;
	/**
	 * The constructor stores the caller's list itself, not a copy, so later changes to it show
	 * here after the adapter is refreshed.
	 */
	private List<MPersonComplete> mInfos;

	public PersonInfoAdapter(Context context, ArrayList<MPersonComplete> infoList, boolean _isMe) {
		super();
		mContext = context;
		mInfos = infoList;
		isMe = _isMe;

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

		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MPersonComplete mPersonAll = mInfos.get(position);
		// A new row is inflated on every call and convertView is ignored, so the holder below is
		// never stored with setTag. Each card and basic view is therefore added to an empty
		// container, with no duplicates left over from a recycled row.
		View view = View.inflate(mContext, R.layout.view_person_info_all, null);

		ViewHolder holder = new ViewHolder();

		// 加载名片信息
		holder.person_info_cards = (LinearLayout) view.findViewById(R.id.person_info_cards);
		// With a card, its view is added to the container; without one, the whole card area is
		// collapsed.
		MPersonCard card = mPersonAll.getCard();
		if (card != null) {
			holder.person_info_cards.setVisibility(View.VISIBLE);
			View cardView = getCard(mContext, card);
			holder.person_info_cards.addView(cardView);
		} else {
			holder.person_info_cards.setVisibility(View.GONE);
		}

		// 加载基本信息
		holder.person_basic_info = (LinearLayout) view.findViewById(R.id.person_basic_info);

		holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
		holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
		holder.tv_more.setText(mContext.getResources().getString(R.string.btn_info_more));
		holder.tv_more.setTextColor(mContext.getResources().getColor(R.color.color_3268b8));
		// Integer.equals compares by value, so this is true only for a filled-column count of
		// exactly 1. A null count gives false rather than throwing, but getCount() itself must not
		// return null. For example, isMe true with count 1 shows the link, while count 0 or null
		// hides it.
		if (isMe && new Integer(1).equals(mPersonAll.getCount().getFilledCol())) {
			holder.rl_more = (RelativeLayout) view.findViewById(R.id.rl_more);
			holder.rl_more.setVisibility(View.VISIBLE);
			holder.tv_more = (TextView) view.findViewById(R.id.tv_more);
			holder.tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					// The form ID comes from the cache under "ColInfoFormID_" plus the cached
					// community ID. Both are read when the link is tapped, not when the row is
					// built.
					intent.putExtra("web_url", Configuration.getQueryInformationUrl(mContext,
							DJCacheUtil.read("ColInfoFormID_" + DJCacheUtil.readCommunityID())));
					intent.putExtra("category", Constants.WEB_SERVICEFORM);
					intent.putExtra("title", mContext.getResources().getString(R.string.title_see_more));
					mContext.startActivity(intent);

				}
			});
		} else {
			holder.rl_more.setVisibility(View.GONE);
		}

		// getPerson() must be non-null here; only getPersonBasic() is checked for null.
		MPersonBasic personBasic = mPersonAll.getPerson().getPersonBasic();

		if (personBasic != null) {

			View basicView = getBasic(mContext, personBasic);
			// Null means none of the four basic fields had content.
			if (basicView == null) {
				View notificationView = View.inflate(mContext, R.layout.view_notification, null);
				TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
				messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
				holder.person_basic_info.setVisibility(View.VISIBLE);
				holder.person_basic_info.addView(notificationView);
			} else {
				holder.person_basic_info.addView(basicView);
			}

		} else {
			View notificationView = View.inflate(mContext, R.layout.view_notification, null);
			TextView messageTV = (TextView) notificationView.findViewById(R.id.messageTV);
			messageTV.setText(mContext.getResources().getString(R.string.person_no_info));
			holder.person_basic_info.setVisibility(View.VISIBLE);
			holder.person_basic_info.addView(notificationView);
		}

		return view;
	}

	/**
	 * Fills the name, sex, birthday and intro rows. Each field with content is shown and sets
	 * haveBasic. An empty field is hidden only when isMe is false; otherwise it keeps the layout's
	 * default visibility. Returns null when no field had content, even when isMe is true, so
	 * getView then shows the notification instead.
	 */
	private View getBasic(final Context context, MPersonBasic personBasic) {
		boolean haveBasic = false;
		View view = View.inflate(mContext, R.layout.view_person_basic, null);

		LinearLayout user_name_ll = (LinearLayout) view.findViewById(R.id.user_name_ll);
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		if (!StringUtil.isEmpty(personBasic.getpName())) {
			haveBasic = true;
			user_name_ll.setVisibility(View.VISIBLE);
			user_name.setText(personBasic.getpName());
		} else if (!isMe) {
			user_name_ll.setVisibility(View.GONE);
		}

		LinearLayout user_sex_ll = (LinearLayout) view.findViewById(R.id.user_sex_ll);
		TextView user_sex = (TextView) view.findViewById(R.id.user_sex);
		if (personBasic.getSex() != null) {
			haveBasic = true;
			user_sex_ll.setVisibility(View.VISIBLE);
			// A value of 1 shows the male label; any other non-null value shows the female label.
			if (personBasic.getSex() == 1) {
				user_sex.setText(mContext.getResources().getString(R.string.person_male));
			} else {
				user_sex.setText(mContext.getResources().getString(R.string.person_femail));
			}
		} else if (!isMe) {
			user_sex_ll.setVisibility(View.GONE);
		}

		LinearLayout user_birthday_ll = (LinearLayout) view.findViewById(R.id.user_birthday_ll);
		TextView user_birthday = (TextView) view.findViewById(R.id.user_birthday);
		if (!StringUtil.isEmpty(personBasic.getBirth())) {
			haveBasic = true;
			user_birthday_ll.setVisibility(View.VISIBLE);
			// Keeps only the text before the first space, so a value with a time part after a
			// space shows just its date part. A value without a space is shown whole.
			user_birthday.setText(personBasic.getBirth().split(" ")[0]);
		} else if (!isMe) {
			user_birthday_ll.setVisibility(View.GONE);
		}

		LinearLayout user_intro_ll = (LinearLayout) view.findViewById(R.id.user_intro_ll);
		TextView user_intro = (TextView) view.findViewById(R.id.user_intro);
		if (!StringUtil.isEmpty(personBasic.getDesc())) {
			haveBasic = true;
			user_intro_ll.setVisibility(View.VISIBLE);
			user_intro.setText(personBasic.getDesc());
		} else if (!isMe) {
			user_intro_ll.setVisibility(View.GONE);
		}

		// 没有一条数据时返回null
		if (!haveBasic) {
			view = null;
		}

		return view;
	}

	/**
	 * Every card field is hidden when empty and shown with its text otherwise. Email, phone,
	 * mobile and web also get click actions. Unlike getBasic, this always returns the inflated
	 * view.
	 */
	private View getCard(final Context context, final MPersonCard card) {
		View view = View.inflate(mContext, R.layout.view_person_card, null);

		ImageView communityIcon = (ImageView) view.findViewById(R.id.community_icon);
		TextView community_name = (TextView) view.findViewById(R.id.community_name);
		TextView person_pos = (TextView) view.findViewById(R.id.person_pos);
		TextView person_dept = (TextView) view.findViewById(R.id.person_dept);
		TextView person_email = (TextView) view.findViewById(R.id.person_email);
		TextView person_tel = (TextView) view.findViewById(R.id.person_tel);
		// Declared final because the SMS click handler reads this view's text.
		final TextView person_mobile = (TextView) view.findViewById(R.id.person_mobile);
		TextView card_send_msg = (TextView) view.findViewById(R.id.card_send_msg);
		TextView person_address = (TextView) view.findViewById(R.id.person_address);
		TextView community_net = (TextView) view.findViewById(R.id.community_net);

		if (StringUtil.isEmpty(card.getCompany())) {
			community_name.setVisibility(View.GONE);
		} else {
			community_name.setVisibility(View.VISIBLE);
			community_name.setText(card.getCompany());
		}

		if (StringUtil.isEmpty(card.getPos())) {
			person_pos.setVisibility(View.GONE);
		} else {
			person_pos.setVisibility(View.VISIBLE);
			person_pos.setText(card.getPos());
		}

		if (StringUtil.isEmpty(card.getDep())) {
			person_dept.setVisibility(View.GONE);
		} else {
			person_dept.setVisibility(View.VISIBLE);
			person_dept.setText(card.getDep());
		}

		if (StringUtil.isEmpty(card.getEmail())) {
			person_email.setVisibility(View.GONE);
		} else {
			person_email.setVisibility(View.VISIBLE);
			person_email.setText(card.getEmail());
			person_email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { card.getEmail() });
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
					intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
					intent.setType("*/*");
					// This second setType replaces the first, so the intent goes out with the type
					// "plain/text".
					intent.setType("plain/text");
					mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.person_email_choose)));
				}
			});
		}

		if (StringUtil.isEmpty(card.getPhone())) {
			person_tel.setVisibility(View.GONE);
		} else {
			person_tel.setVisibility(View.VISIBLE);
			person_tel.setText(card.getPhone());
			person_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly instead of opening the dialer, which on
					// Android needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + card.getPhone()));
					mContext.startActivity(intent);
				}
			});
		}

		if (StringUtil.isEmpty(card.getMobile())) {
			person_mobile.setVisibility(View.GONE);
			// The SMS button depends on the mobile number, so it is hidden and shown together with
			// it.
			card_send_msg.setVisibility(View.GONE);
		} else {
			person_mobile.setVisibility(View.VISIBLE);
			card_send_msg.setVisibility(View.VISIBLE);
			person_mobile.setText(card.getMobile());

			person_mobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + card.getMobile()));
					mContext.startActivity(intent);
				}
			});

			card_send_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The number is read from the displayed text, which was set to
					// card.getMobile() above.
					Uri uri = Uri.parse("smsto:" + person_mobile.getText().toString());
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "");
					mContext.startActivity(it);
				}
			});

		}

		if (StringUtil.isEmpty(card.getAddr())) {
			person_address.setVisibility(View.GONE);
		} else {
			person_address.setVisibility(View.VISIBLE);
			person_address.setText(card.getAddr());
		}

		if (StringUtil.isEmpty(card.getWeb())) {
			community_net.setVisibility(View.GONE);
		} else {
			community_net.setVisibility(View.VISIBLE);
			community_net.setText(card.getWeb());
			community_net.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					if (card.getWeb().startsWith("http://") || card.getWeb().startsWith("https://")) {
						intent.putExtra("web_url", card.getWeb());
					} else {
						intent.putExtra("web_url", "http://" + card.getWeb());
					}
					mContext.startActivity(intent);
				}
			});
		}

		return view;
	}

	/**
	 * Groups the four container and link views looked up for one row within a single getView call.
	 */
	class ViewHolder {
		LinearLayout person_info_cards;
		LinearLayout person_basic_info;
		TextView tv_more;
		RelativeLayout rl_more;
	}

}
