/*
 * Lets the user pick one SMS template from a list the caller passes in, and returns that pick as
 * the activity result. The caller supplies the templates and the current template's ID as intent
 * extras, and the adapter ticks the row whose ID matches. Separately, a feed service call fetches
 * a count for the cached community ID and shows it in a header text. Tapping a row checks it,
 * unchecks the others and finishes with result code 1111.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.util.IconViewUtils;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class SMSTemplateActivity extends BaseTopActivity {

	private HintView hint_view;

	private TextView tv_sms_count;
	private MUListView sms_lv;
	private SMSTemplateAdapter adapter;
	private List<MyFeedSms> smsList;
	/**
	 * ID of the template the caller already chose; the adapter compares every item's ID with it to
	 * decide which row shows as checked.
	 */
	private String smsID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_sms_template);
		topbarView.setTitle(getResources().getString(
				R.string.sms_template_title));
		topbarView.setLeftImage(R.drawable.button_back);
		Intent intent = getIntent();
		// Unchecked cast of the serializable extra; processLogic calls size() on this list
		// directly, so the caller must supply it.
		smsList = (List<MyFeedSms>) intent.getSerializableExtra("smsList");
		smsID = intent.getStringExtra("smsID");
	}

	@Override
	protected void findView() {
		tv_sms_count = (TextView) findViewById(R.id.tv_sms_count);
		hint_view = (HintView) findViewById(R.id.hint_view);
		sms_lv = (MUListView) findViewById(R.id.sms_lv);
		// Pull-to-load-more is off because the whole list arrives in the intent.
		sms_lv.setPullLoadEnable(false);
	}

	@Override
	protected void processLogic() {
		ServiceFactory.getFeedService(mContext).getSmsCount(DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, MReturnData<Integer>>(
						errorHandler) {
					public void onSuccess(MReturnData<Integer> returnData) {
						super.onSuccess(returnData);
						// The count text is set only when both the response and its content are
						// non-null; otherwise the view keeps its layout text.
						if (null != returnData
								&& null != returnData.getContent()) {
							tv_sms_count.setText(mContext.getResources()
									.getString(R.string.sms_size,
											returnData.getContent()));
						}
					}

					public void onError(AppException error) {
						super.onError(error);
					}
				});

		// An empty list shows the hint view with a no-template message and attaches no adapter, so
		// the click listener exists only when there are items.
		if (smsList.size() == 0) {
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setBlankText(mContext.getResources().getString(
					R.string.no_sms_template));
		} else {
			hint_view.setVisibility(View.GONE);
			adapter = new SMSTemplateAdapter(mContext, smsList);
			sms_lv.setAdapter(adapter);
			sms_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MyFeedSms myFeedSms = (MyFeedSms) adapter.getItem(position);
					myFeedSms.setIsCheck(true);
					// Compares by getSmsID rather than by object, so with IDs A, B, C and B
					// tapped, A and C are unchecked while B keeps its flag.
					for (int i = 0; i < smsList.size(); i++) {
						if (!(myFeedSms.getSmsID()).equals(smsList.get(i)
								.getSmsID())) {
							smsList.get(i).setIsCheck(false);
						}
					}
					adapter.notifyDataSetChanged();
					Intent intent = new Intent();
					intent.putExtra("myFeedSms", myFeedSms);
					// The caller finds the chosen template under the myFeedSms extra for result
					// code 1111.
					setResult(1111, intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * Holds the same list instance as the activity, so check flags set in the click listener and
	 * in getView are seen by both.
	 */
	public class SMSTemplateAdapter extends MBaseAdapter {
		private List<MyFeedSms> smsList;

		public SMSTemplateAdapter(Context mContext, List<MyFeedSms> smsList) {
			super(mContext);
			this.smsList = smsList;
		}

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyFeedSms myFeedSms = smsList.get(position);
			// Only a new row is inflated and has its two child views cached in a ViewHolder tag; a
			// recycled row reuses that tag.
			if (convertView == null) {
				ViewHolder mViewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.adapter_sms_template, null);
				mViewHolder.iv_sms_checkbox = (IconView) convertView
						.findViewById(R.id.iv_sms_checkbox);
				mViewHolder.tv_sms_content = (TextView) convertView
						.findViewById(R.id.tv_sms_content);
				convertView.setTag(mViewHolder);
			}
			ViewHolder mViewHolder = (ViewHolder) convertView.getTag();

			// Each row draw re-derives every item's check flag from smsID, so the ticked row
			// follows smsID rather than flags set earlier.
			for (int i = 0; i < smsList.size(); i++) {
				if ((smsList.get(i).getSmsID()).equals(smsID)) {
					smsList.get(i).setIsCheck(true);
				} else {
					smsList.get(i).setIsCheck(false);
				}
			}

			if (myFeedSms.isCheck()) {
				IconViewUtils.setupSelectView(mContext,
						mViewHolder.iv_sms_checkbox, true);
			} else {
				IconViewUtils.setupSelectView(mContext,
						mViewHolder.iv_sms_checkbox, false);
			}
			mViewHolder.tv_sms_content.setText(myFeedSms.getContent());
			return convertView;
		}

		public class ViewHolder {
			IconView iv_sms_checkbox;
			TextView tv_sms_content;
		}
	}

}
