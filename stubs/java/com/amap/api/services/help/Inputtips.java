// Stand-in for AMap SDK's Inputtips: names of the stand-in's places that match the typed text, in
// the order of PlaceList.rank (at most 10), in a city ("" = any); tips come back on the main thread.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().isEmpty())
			throw new AMapException("无效的参数 - IllegalArgumentException");
		String k = keyword.trim(), c = city == null ? "" : city;
		// Matching runs here on the calling thread, unlike the SDK's background request; only the
		// listener call goes to the main thread.
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem p : PlaceList.all())
			if (p.getCityName().contains(c) && PlaceList.rank(p, k) < 4)
				found.add(p);
		PlaceList.sort(found, k);
		final List<Tip> tips = new ArrayList<Tip>();
		for (PoiItem p : found.subList(0, Math.min(10, found.size())))
			tips.add(new Tip(p.getTitle()));
		PlaceList.post(new Runnable() {
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
