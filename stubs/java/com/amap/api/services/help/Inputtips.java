// Stand-in for AMap SDK's Inputtips: names from the stand-in's place list that start with the typed
// text, then those that contain it (at most 10), in a city ("" = any); tips come back on the main thread.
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
		final List<Tip> tips = new ArrayList<Tip>();
		for (int pass = 0; pass < 2; pass++)
			for (PoiItem p : PlaceList.all())
				if (tips.size() < 10 && p.getCityName().contains(c)
						&& (pass == 0 ? p.getTitle().startsWith(k) : !p.getTitle().startsWith(k) && p.getTitle().contains(k)))
					tips.add(new Tip(p.getTitle()));
		PlaceList.post(new Runnable() {
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
