// Stand-in for AMap SDK's PoiSearch: keyword search over the stand-in's place list (every word of the
// keyword in the place's name, type, address, district or city; type and city filters), paged by the
// query; results come back on the main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword, type, city;
		private int pageSize = 20;
		private int pageNum;

		/** type: "|"-separated place types, "" = any; city: "" = any. */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.type = type == null ? "" : type;
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		// Unlike the SDK's background search, the whole search and paging run here on the calling
		// thread; only the listener call is posted to the main thread.
		List<PoiItem> found = new ArrayList<PoiItem>();
		String keyword = query.keyword.trim().toLowerCase();
		for (PoiItem p : PlaceList.all()) {
			String text = (p.getTitle() + p.getTypeDes() + p.getSnippet() + p.getAdName() + p.getCityName()).toLowerCase();
			boolean match = !keyword.isEmpty() && p.getCityName().contains(query.city);
			for (String w : keyword.split("\\s+"))
				match &= text.contains(w);
			boolean typed = query.type.isEmpty();
			for (String t : query.type.split("\\|"))
				typed |= !t.isEmpty() && p.getTypeDes().contains(t);
			if (match && typed)
				found.add(p);
		}
		PlaceList.sort(found, keyword);
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		final PoiResult result = new PoiResult(query, found.subList(from, Math.min(found.size(), from + query.pageSize)));
		PlaceList.post(new Runnable() {
			public void run() {
				if (l != null)
					l.onPoiSearched(result, 0);
			}
		});
	}
}
