/*
 * Map screen for picking or showing a place. Panning the map reverse-geocodes the point under the
 * tag icon when the camera stops. Typing requests input tips, and a tapped tip runs a POI search
 * whose first hit moves the map. The chosen point lives in activity.position, which
 * TagMarkerProvider also reads. When the SHOW_TOUR extra is true, the screen is read-only: the tag
 * and search views are hidden and a marker shows the stored position.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.business.motorcade.card.LocationHolder;
import com.tordalia.v360.map.AMapFragment;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TagInMapFragment extends AMapFragment implements TextWatcher, PoiSearch.OnPoiSearchListener {
	/**
	 * Host activity; its readOnly and position fields are the state shared with the listeners and
	 * the marker.
	 */
	final TagInMapActivity activity;
	List<String> suggestions = new ArrayList<String>();
	AutoCompleteTextView keywordView;
	/**
	 * Set when a suggestion is tapped and shown as the status once its POI search succeeds.
	 */
	String selectedKeyword;

	private ImageView tagView; // 当前选定坐标指示图标
	private TextView statusView; // 地址解析后的文字描述
	private View statusLayout;
	private ProgressBar progressBar;
	private GeocodeSearch geocodeSearch; // 逆地址编码器
	private PoiSearch poiSearch; // Poi搜索器
	private PoiSearch.Query poiQuery; // Poi查询条件类

	TagInMapFragment(TagInMapActivity tagInMapActivity) {
		this.activity = tagInMapActivity;
	}

	final void showLoading() {
		statusLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.INVISIBLE);
	}

	final void showStatus(String message) {
		statusLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		statusView.setVisibility(View.VISIBLE);
		statusView.setText(message);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before any view is set up, since it decides which views are hidden below.
		activity.readOnly = activity.getIntent().getBooleanExtra("SHOW_TOUR", false);
		final View root = inflater.inflate(R.layout.motorcade_tag_in_map, null);
		tagView = (ImageView) findView(root, R.id.tagView);
		statusView = (TextView) findView(root, R.id.statusView);
		statusLayout = findView(root, R.id.statusLayout);
		progressBar = (ProgressBar) findView(root, R.id.progressBar);
		keywordView = (AutoCompleteTextView) findView(root, R.id.keywordSearchView);
		keywordView.addTextChangedListener(this);
		keywordView.setOnItemClickListener(new KeywordItemClickListener(this));

		ImageButton carPos = (ImageButton) findView(root, R.id.carPos_btn);
		carPos.setOnClickListener(new CarPositionClickListener(this));
		// onMapLoaded falls back to the location saved under myLoc when this is null and not
		// read-only.
		activity.position = LocationHolder.take("SHOW_TOUR");
		if (activity.readOnly) {
			tagView.setVisibility(View.GONE);
			keywordView.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
		}
		return root;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Asks asynchronously for the first page of at most 10 results, with empty type and city.
	 * poiQuery is kept so that onPoiSearched can drop replies to older queries.
	 */
	protected void searchPoi(String cityKeyword) {
		poiQuery = new PoiSearch.Query(cityKeyword, "", "");
		poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
		poiQuery.setPageNum(0);// 设置查第一页
		poiSearch = new PoiSearch(getActivity(), poiQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		geocodeSearch = new GeocodeSearch(getActivity());
		geocodeSearch.setOnGeocodeSearchListener(new RegeocodeResultListener(this));
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		super.onCameraChangeFinish(cameraPosition);
		// 计算中心点坐标
		if (tagView.getVisibility() == View.VISIBLE) {
			// The point under the tag icon becomes the new position, and the reverse-geocode
			// searches within a radius of 200 around it.
			activity.position = getViewLatLng(tagView);
			LatLonPoint point = new LatLonPoint(activity.position.latitude, activity.position.longitude);
			RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);
			showLoading();
		}
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		setMyLocationEnabled(false);
		// Read-only mode draws the stored position as a marker. Otherwise the map moves to the
		// stored position or, failing that, to the saved current location.
		if (activity.readOnly) {
			addMapItem(new TagMarkerProvider(this));
			moveTo(activity.position, getZoomLevel());
		} else if (activity.position != null) {
			moveTo(activity.position, getZoomLevel());
		} else {
			// If neither exists, the map stays put and position remains null.
			LatLng myPoint = (LatLng) MyApplication.takeExtra("myLoc");
			if (myPoint != null) {
				moveTo(myPoint, getZoomLevel());
				activity.position = myPoint;
			}
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		List<PoiItem> poiItems;
		if (rCode == 0) {
			if (poiResult != null && poiResult.getQuery() != null) {
				// A reply to anything other than the latest query is stale and ends in the failure
				// status.
				if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
					poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
					if (poiItems != null && poiItems.size() > 0) {
						// Only the first hit is used.
						LatLonPoint p = poiItems.get(0).getLatLonPoint();
						activity.position = new LatLng(p.getLatitude(), p.getLongitude());
						showStatus(selectedKeyword);
						animateTo(activity.position);
						return;
					} else if (suggestionCities != null) {
						suggestionCities.size();
					}
				}
			}
		}
		// Reached on a non-zero code, a null or stale result, or no hits.
		showStatus(getText(R.string.motorcade_taginmap_poisearched_failed).toString());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		final String newText = s.toString().trim();
		// Blank text sends no request and keeps the old suggestions.
		if (!TextUtils.isEmpty(newText)) {
			Inputtips inputTips = new Inputtips(getActivity(), new InputtipsResultListener(this));
			try {
				inputTips.requestInputtips(newText, "");
			} catch (AMapException e) {
				e.printStackTrace();
			}
		}
	}
}
