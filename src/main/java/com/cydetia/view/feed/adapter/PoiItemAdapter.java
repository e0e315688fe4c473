/*
 * Lists map points of interest from the AMap search API, each with a title and an address line. A
 * tap turns the point into an MLocation and passes it to the IMapChoosedCallBack. The location
 * built from the first row is also kept and can be read with getLoc.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class PoiItemAdapter extends BaseAdapter {

	private Context				mContext;
	private List<PoiItem>		poiItemList;
	private IMapChoosedCallBack	listener;
	/**
	 * Set only when row 0 is clicked; null until then.
	 */
	private MLocation loc;

	public PoiItemAdapter(Context context, List<PoiItem> poiItemList, IMapChoosedCallBack listener) {
		this.mContext = context;
		this.poiItemList = poiItemList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return poiItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.adapter_poi, null);

			holder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);

			holder.poi_detail = (TextView) convertView.findViewById(R.id.poi_detail);

			holder.poi_button = (IconView) convertView.findViewById(R.id.poi_selected);

			convertView.setTag(holder);

		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final PoiItem poiItem = poiItemList.get(position);
		// The selection icon is hidden on every bind; nothing in this adapter shows it.
		holder.poi_button.setVisibility(View.GONE);

		// The address is city, district and snippet joined with no separator, skipping null parts:
		// city "X", district null and snippet "Y" give "XY". The builder is final so the click
		// handler reads the same text.
		final StringBuilder addr = new StringBuilder();
		if(poiItem.getCityName()!=null){
			addr.append(poiItem.getCityName());
		}
		if(poiItem.getAdName()!=null){
			addr.append(poiItem.getAdName());
		}
		if(poiItem.getSnippet()!=null){
			addr.append(poiItem.getSnippet());
		}
		holder.poi_name.setText(poiItem.getTitle());
		holder.poi_detail.setText(addr);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new MLocation with a fresh UUID is made on each click, so tapping the same row
				// twice gives two locations with different IDs. Latitude and longitude are stored
				// as strings.
				MLocation pos = new MLocation();
				pos.setFrom("1");
				pos.setName(poiItem.getTitle());
				pos.setAddr(addr.toString());
				pos.setLat(String.valueOf(poiItem.getLatLonPoint().getLatitude()));
				pos.setLon(String.valueOf(poiItem.getLatLonPoint().getLongitude()));
				pos.setlID(UUIDUtil.getUUID());
				if(position==0){
					loc = pos;
				}
				listener.onChoosed(pos);
			}
		});
		return convertView;
	}
	
	
	public MLocation getLoc() {
		return loc;
	}

	class ViewHolder {
		public TextView		poi_name;
		public TextView		poi_detail;
		public IconView		poi_button;

	}

}
