/*
 * A list adapter that shows blocked contacts by name and avatar and lets the user remove one from
 * the block list. Tapping a row opens a one-item list dialog, then a confirm alert. Confirming
 * asks the person service to delete the contact for the cached community id. Only when the request
 * succeeds does the adapter drop the entry from its list and refresh the rows.
 */
package com.cydetia.view.me.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class BlackPersonListAdapter extends MBaseAdapter {
	/**
	 * Held by reference as passed in, so removals after a successful unblock also change the
	 * caller's list.
	 */
	private List<MContactPerson> personList;

	public BlackPersonListAdapter(Context context, List<MContactPerson> personList) {
		super(context);
		this.personList = personList;
	}

	public int getCount() {
		return personList.size();
	}

	public Object getItem(int position) {
		return personList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners below can capture the person for this row.
		final MContactPerson mUser = personList.get(position);
		ViewHolder holder = null;
		// A holder is only built for a new row. Recycled rows reuse the one stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_person_list, null);
			holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// The default head is reset first, so a recycled row never keeps the previous person's
		// avatar while loading or when this person has no id.
		holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mUser.getpID())) {
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mUser.getpID(), "1"),
					holder.adapter_user_icon);
		}
		holder.adapter_user_name.setText(StringUtil.filterNull(mUser.getpName()));

		// A new listener is attached on every bind, so the recycled view always acts on the person
		// now shown.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<DialogUtil.ListItem> items = new ArrayList<DialogUtil.ListItem>();
				// This is the only item, and the item callback ignores which index was chosen, so
				// any pick goes to the confirm step.
				items.add(new DialogUtil.ListItem(0, mContext.getResources().getString(R.string.person_stop_relieve)));
				DialogUtil.showListAlert(mContext, mContext.getResources().getString(R.string.alert_title_propmpt),
						items, mContext.getResources().getString(R.string.btn_cancel),
						new DialogUtil.OnDialogItemClickListener() {

							@Override
							public void onDialogItemClick(int item) {
								// The cancel button only dismisses. The second button, labelled
								// like the list item, starts the unblock request.
								DialogUtil.showAlert(mContext,
										mContext.getResources().getString(R.string.friend_relieve_prompt), mContext
												.getResources().getString(R.string.btn_cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												return;
											}
										}, mContext.getResources().getString(R.string.person_stop_relieve),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// The request is keyed by the cached community id
												// and this person's id.
												ServiceFactory.getPersonService(mContext).deleteInBlack(
														DJCacheUtil.readCommunityID(), mUser.getpID(),
														new DataCallbackHandler<Void, Void, Void>() {
															@Override
															public void onSuccess(Void result) {
																super.onSuccess(result);
																ToastUtil.showMessage(mContext, mContext
																		.getResources().getString(
																				R.string.person_relieve_success));
																// remove(Object) drops the first entry equal to
																// mUser, and notifyDataSetChanged makes the list
																// call getCount and getView again, so the row
																// disappears.
																personList.remove(mUser);
																notifyDataSetChanged();
															}

															@Override
															public void onError(AppException e) {
																// On failure only the base handling runs, and the
																// list keeps the person.
																super.onError(e);
															}

														});
												// The dialog closes right after the request starts,
												// without waiting for its result.
												dialog.dismiss();
											}
										}, false);
							}

						}, null);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView adapter_user_name;
		ImageView adapter_user_icon;
	}
}
