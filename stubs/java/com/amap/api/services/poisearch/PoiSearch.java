/*
 * Stand-in for the AMap search SDK's PoiSearch (the map-data server can't be had): searches the
 * small place list in the class path resource /amap/places.txt (name|city|district|address|lat|lon)
 * for names or addresses containing the keyword (an empty keyword matches every place) in the
 * query's city (empty = anywhere), keeps those within the bound's radius of its centre (nearest
 * first when the bound asks for distance order) and answers one page of them, off the main
 * thread, on the listener with rCode 0.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode);
	}

	public static class Query {
		private final String queryString;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		/**
		 * The category argument is ignored here, so results are never narrowed by place type,
		 * unlike AMap, whose query uses the category to filter the places it returns.
		 */
		public Query(String queryString, String category, String city) {
			this.queryString = queryString;
			this.city = city;
		}

		public String getQueryString() {
			return queryString;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		/** 地点数据不含优惠/团购信息，不作限制 */
		public void setLimitDiscount(boolean limitDiscount) {
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radiusInMeters;
		private final boolean isDistanceSort;

		public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
			this.isDistanceSort = isDistanceSort;
		}

		public LatLonPoint getCenter() {
			return center;
		}
	}

	private static List<PoiItem> places;

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public SearchBound getBound() {
		return bound;
	}

	public void searchPOIAsyn() {
		final Handler handler = new Handler(Looper.getMainLooper());
		final int pageNum = query.pageNum;
		new Thread() {
			@Override
			public void run() {
				PoiResult result = null;
				int rCode = 0;
				try {
					result = new PoiResult(query, search(pageNum));
				} catch (Exception e) {
					rCode = 27;// 搜索失败
				}
				final PoiResult r = result;
				final int code = rCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(r, code);
						}
					}
				});
			}
		}.start();
	}

	private ArrayList<PoiItem> search(int pageNum) throws Exception {
		String key = query.queryString == null ? "" : query.queryString.trim();
		final List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : places()) {
			if ((p.getTitle().contains(key) || p.getSnippet().contains(key))
					&& (query.city == null || p.getCityName().startsWith(query.city))
					&& (bound == null || distance(bound.center, p.getLatLonPoint()) <= bound.radiusInMeters)) {
				found.add(p);
			}
		}
		if (bound != null && bound.isDistanceSort) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Double.compare(distance(bound.center, a.getLatLonPoint()), distance(bound.center, b.getLatLonPoint()));
				}
			});
		}
		int from = Math.min(pageNum * query.pageSize, found.size());
		int to = Math.min(from + query.pageSize, found.size());
		return new ArrayList<PoiItem>(found.subList(from, to));
	}

	private static synchronized List<PoiItem> places() throws Exception {
		if (places == null) {
			List<PoiItem> list = new ArrayList<PoiItem>();
			InputStream in = PoiSearch.class.getResourceAsStream("/amap/places.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = line.split("\\|");
					list.add(new PoiItem(f[0], f[1], f[2], f[3],
							new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
				}
			} finally {
				reader.close();
			}
			places = list;
		}
		return places;
	}

	/** 两点间的球面距离（米） */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
