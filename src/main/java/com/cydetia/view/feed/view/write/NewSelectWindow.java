/*
 * A full-screen popup that lists topic presets. Tapping a preset clears its new flag in the
 * database and in memory, passes it to IntentUtil.openNewIntent, and closes the window. Call init
 * once to build the content view and adapter, then showMoreWindow to display it.
 * notifyDataSetChanged replaces the list contents later, and the adapter reads presetList
 * directly, so the list should change only through that method.
 */
package com.cydetia.view.feed.view.write;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖时选择主题模板的弹出窗口
 */
public class NewSelectWindow extends PopupWindow {

	private CydetiaBaseActivity mActivity;
	/**
	 * Items are copied from the caller's list, so later outside changes do not reach the adapter
	 * until notifyDataSetChanged is called again.
	 */
	private List<TopicPreset> presetList = new ArrayList<TopicPreset>();
	private PresetAdapter adapter;

	public NewSelectWindow(CydetiaBaseActivity activity) {
		super(activity);
		mActivity = activity;
		// Focusable and outside-touchable with a background set, so tapping outside or pressing
		// back dismisses it; the half-transparent black background dims the screen behind.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}

	public void init(ArrayList<TopicPreset> list) {
		View contentView = View.inflate(mActivity, R.layout.popup_newselect, null);
		setContentView(contentView);
		contentView.findViewById(R.id.rl_window_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		AbsListView listView = (AbsListView) contentView.findViewById(R.id.bottom_list);
		adapter = new PresetAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes presetList directly, so the list must match what the adapter
				// last showed.
				TopicPreset preset = presetList.get(position);
				// 打开后不再标记为新话题
				new TopicPresetDao(mActivity).updateByAppID(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
						preset.gettID(), 0);
				// The in-memory flag is cleared too, so this preset object matches the database
				// without a reload.
				preset.setIsNew(0);
				IntentUtil.openNewIntent(mActivity, preset);
				dismiss();
			}
		});
		// Runs after the adapter exists, so this first fill also refreshes the list view.
		notifyDataSetChanged(list);
	}

	public void notifyDataSetChanged(ArrayList<TopicPreset> list) {
		presetList.clear();
		if (list != null) {
			presetList.addAll(list);
		}
		// Before init no adapter exists, so only the list is updated; init then replaces it with
		// its own argument.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 在parent所在窗口中显示
	 * 
	 * @param offsetY
	 *            距顶部的偏移
	 */
	public void showMoreWindow(View parent, int offsetY) {
		// With no gravity and x set to 0, offsetY is measured down from the top of the parent's
		// window.
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, offsetY);
	}

	private class PresetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return presetList.size();
		}

		@Override
		public TopicPreset getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item ID, since presets have no stable IDs.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and only the name text is rebound.
			if (convertView == null) {
				convertView = View.inflate(mActivity, R.layout.adapter_message_type, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.adapter_message_type_name);
			name.setText(getItem(position).gettName());
			return convertView;
		}
	}
}
