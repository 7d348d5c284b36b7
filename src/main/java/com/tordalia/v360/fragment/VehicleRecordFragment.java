/*
 * Shows the vehicle's trip segments one day at a time from a list that grows page by page. Rows
 * arriving under the key vehicleSegmentData are decoded by column name and appended to dataList.
 * cursor marks the shown day's group in it, and segmentItems holds that group for the adapter and
 * the click listener. The arrow buttons move to the neighbouring group, fetching 30 more rows when
 * few dates lie ahead. onCreateView must build the views before onActivityCreated starts the first
 * request.
 */
package com.tordalia.v360.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.adapter.TraceAdapter;
import com.tordalia.v360.base.BaseFragment;
import com.tordalia.v360.bean.VehicleSegmentDataBean;
import com.tordalia.v360.bean.VehicleSegmentDataItem;
import com.tordalia.v360.net.PackagePostData;
import com.tordalia.v360.utils.DateUtils;
import com.tordalia.v360c.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class VehicleRecordFragment extends BaseFragment implements View.OnClickListener {
	private ListView listView;
	private TextView dateText;
	private ImageButton preMonthButton, nextMonthButton;
	private View footView;
	private ProgressBar footProgressBar;
	private TextView footTextView;
	private ImageView footImageView;
	private TraceAdapter adapter;
	private SimpleDateFormat dateFormat;
	private Calendar calendar;
	private String currentDate;

	private List<VehicleSegmentDataItem> dataList;
	/**
	 * Rows of the shown day in dataList order. It is package-visible so the click listener can map
	 * a tapped position to a trip. Each cut replaces the list object.
	 */
	List<VehicleSegmentDataItem> segmentItems = new ArrayList<VehicleSegmentDataItem>();
	private List<VehicleSegmentDataItem> pageItems;
	private String vehicleId, userId;
	private int pageNo = 0;// 当前页码
	/**
	 * Index into dataList at one end of the shown group: its last row after loadNextDayGroup, its
	 * first after loadPreviousDayGroup. The skip loops walk the whole group, so either end works.
	 * With an empty dataList it can drop to -1.
	 */
	private int cursor = 0;// 游标
	/**
	 * Both arrow handlers reset loadingMore to false; while it is true, a response only shows that
	 * page.
	 */
	private boolean loadingMore = false, firstLoad = true;

	private int totalPages;

	private void initViews(View v, LayoutInflater inflater) {
		listView = (ListView) v.findViewById(R.id.home_listView);
		dateText = (TextView) v.findViewById(R.id.date);
		preMonthButton = (ImageButton) v.findViewById(R.id.preMonth);
		nextMonthButton = (ImageButton) v.findViewById(R.id.nextMonth);
		preMonthButton.setOnClickListener(this);
		nextMonthButton.setOnClickListener(this);

		footView = inflater.inflate(R.layout.home_list_foot_view, null, false);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.data_progressBar);
		footProgressBar.setVisibility(View.GONE);
		footImageView = (ImageView) footView.findViewById(R.id.data_imageView);
		footTextView = (TextView) footView.findViewById(R.id.data_textView);
		footTextView.setVisibility(View.GONE);
	}

	/**
	 * 是否有更多数据
	 */

	private boolean hasMoreData(List<VehicleSegmentDataItem> list) {
		// Counts date changes from cursor to the end. More than one change means two further days
		// are already loaded, so no fetch is made. Otherwise a fetch happens only while pageNo <
		// totalPages. Example: dates A,A,B,C give two changes and so false; A,A,B gives one and so
		// true if pages remain.
		int size = list.size();
		String date = trimToDate(list.get(cursor).startTime);
		int dateCount = 0;
		for (int i = 0; (cursor + i) < size; i++) {
			if (!date.equals(trimToDate(list.get(cursor + i).startTime))) {
				dateCount++;
				date = trimToDate(list.get(cursor + i).startTime);
			}
		}
		if (dateCount > 1) {
			return false;
		} else {
			if (pageNo < totalPages) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 装载下一日分组
	 */
	private List<VehicleSegmentDataItem> loadNextDayGroup(List<VehicleSegmentDataItem> list) {
		// Moves to the group after the shown one. Example: dates D1,D1,D2,D2,D2,D3 with cursor 1.
		// The skip stops at 2, rows 2 to 4 are collected, dateText shows D2 and cursor ends on 4.
		int size = list.size();
		// The first call (and a shown day that goes on in a new page) shows the group at cursor
		// instead of skipping past it.
		if (firstLoad) {// 首次加载时不跳变游标
			firstLoad = false;
		} else {
			String date;
			date = trimToDate(list.get(cursor).startTime);
			// i only bounds the walk. Rows are read at cursor, which moves in step with it, so the
			// walk stops on the first row of another date or at size.
			for (int i = cursor; i < size && i >= 0; i++) {
				if (date.equals(trimToDate(list.get(cursor).startTime))) {
					cursor++;
				} else {
					break;
				}
			}
		}
		// Past the end, cursor returns to the last row and the old group is returned unchanged.
		// loadPreviousPage then sees cursor == size - 1.
		if (cursor < size) {
			segmentItems = new ArrayList<VehicleSegmentDataItem>();
			String date = trimToDate(list.get(cursor).startTime);
			for (int i = cursor; i < size; i++) {
				if (date.equals(trimToDate(list.get(cursor).startTime))) {
					segmentItems.add(list.get(cursor));
					cursor++;
				} else {
					break;
				}
			}
			dateText.setText(date);
			cursor--;
		} else {
			cursor--;
		}
		return segmentItems;
	}

	/**
	 * 装载前一日分组
	 */
	private List<VehicleSegmentDataItem> loadPreviousDayGroup(List<VehicleSegmentDataItem> list) {
		// Moves toward index 0. Example: the same dates with cursor 4. The skip stops at 1, rows 1
		// and 0 are collected backward and cursor ends on 0. The reversal restores list order and
		// D1 is shown. A cursor below 0 gives null.
		if (cursor < 0) {
			return null;
		} else {
			int size = list.size();
			String date;
			date = trimToDate(list.get(cursor).startTime);
			for (int i = cursor; i < size && i >= 0; i--) {
				if (date.equals(trimToDate(list.get(cursor).startTime))) {
					cursor--;
				} else {
					break;
				}
			}
			// Stepping back ran past index 0: cursor returns to 0 and the shown group is kept.
			if (cursor < 0 || cursor >= size) {
				cursor++;
			} else {
				segmentItems = new ArrayList<VehicleSegmentDataItem>();
				date = trimToDate(list.get(cursor).startTime);
				for (int i = cursor; i < size && i >= 0; i--) {
					if (date.equals(trimToDate(list.get(cursor).startTime))) {
						segmentItems.add(list.get(cursor));
						cursor--;
					} else {
						break;
					}
				}
				cursor++;
				dateText.setText(date);
				segmentItems = reverseList(segmentItems);
			}
			return segmentItems;
		}
	}

	/**
	 * The notice appears only while nothing is loaded; otherwise the shown day stays on screen.
	 */
	private void showEmptyMessage(String message) {
		if (dataList.size() == 0) {
			footProgressBar.setVisibility(View.GONE);
			footTextView.setVisibility(View.VISIBLE);
			footTextView.setText(message);
			footImageView.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		listView.setOnItemClickListener(new VehicleRecordItemClickListener(this));
	}

	private void initData() {
		// A new helper bound to this fragment, so its responses reach the ui callbacks below.
		netHelper = new NetWorkHelp(getActivity(), this);
		dataList = new ArrayList<VehicleSegmentDataItem>();
		segmentItems = new ArrayList<VehicleSegmentDataItem>();
		adapter = new TraceAdapter(getActivity(), dataList);
		// The footer is added before setAdapter, which older ListView versions require, and is not
		// selectable, so a tap on it opens no trip.
		listView.addFooterView(footView, null, false);
		listView.setAdapter(adapter);

		userId = MyApplication.getDataManager().userId;
		vehicleId = MyApplication.getDataManager().vehicleId;

		initDate();
		refreshData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		setListeners();
	}

	@Override
	public void onClick(View v) {
		// preMonthButton walks toward higher dataList indexes and may fetch; nextMonthButton walks
		// back toward 0 and never fetches.
		if (v.equals(preMonthButton)) {
			loadPreviousPage();
		} else if (v.equals(nextMonthButton)) {
			loadNextPage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_recode, container, false);
		initViews(view, inflater);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void uiError(NetMessageInfo messageInfo) {
		showEmptyMessage(getString(R.string.no_vehicle_roadlist));
		super.uiError(messageInfo);
	}

	@Override
	public void uiFailure(NetMessageInfo messageInfo) {
		super.uiFailure(messageInfo);
		showEmptyMessage(getString(messageInfo.errorsId));
	}

	@Override
	public void uiFinish(NetMessageInfo messageInfo) {
		super.uiFinish(messageInfo);
	}

	@Override
	public void uiSuccess(NetMessageInfo messageInfo) {
		super.uiSuccess(messageInfo);
		if ("vehicleSegmentData".equals(messageInfo.threadName)) {

			VehicleSegmentDataBean responsebean = (VehicleSegmentDataBean) messageInfo.responsebean;

			pageItems = new ArrayList<VehicleSegmentDataItem>();
			if (null != responsebean && null != pageItems) {
				pageNo = responsebean.pageNo;
				totalPages = responsebean.pages;

				// An empty page only shows the notice. A reported page count of 0 falls back to
				// the row count, so 12 rows give totalPages 12.
				if (responsebean.dataList.size() != 0) {
					if (totalPages == 0) {
						totalPages = responsebean.dataList.size();
					}
					List<String> metaData = responsebean.metaData;

					// Maps each metaData column name to its position, so every row, a list of
					// strings, is read by name in whatever column order arrives.
					HashMap<String, Integer> indexMap = new HashMap<String, Integer>(metaData.size());
					for (int j = 0; j < metaData.size(); j++) {
						indexMap.put(metaData.get(j), j);
					}
					for (int i = 0; i < responsebean.dataList.size(); i++) {
						VehicleSegmentDataItem data = new VehicleSegmentDataItem();
						List<String> dataTem = responsebean.dataList.get(i);
						data.startAddr = data.getValues(dataTem, indexMap.get("startAddr"));
						data.startLon = data.getValues(dataTem, indexMap.get("startLon"));
						data.startLat = data.getValues(dataTem, indexMap.get("startLat"));
						data.endAddr = data.getValues(dataTem, indexMap.get("endAddr"));
						data.endLon = data.getValues(dataTem, indexMap.get("endLon"));
						data.endLat = data.getValues(dataTem, indexMap.get("endLat"));
						data.startTime = data.getValues(dataTem, indexMap.get("startTime"));
						data.endTime = data.getValues(dataTem, indexMap.get("endTime"));
						data.fuel = data.getValues(dataTem, indexMap.get("fuel"));
						data.mile = data.getValues(dataTem, indexMap.get("mile"));
						data.averageFuel = data.getValues(dataTem, indexMap.get("averageFuel"));
						data.runDuration = data.getValues(dataTem, indexMap.get("runDuration"));
						data.averageSpeed = data.getValues(dataTem, indexMap.get("averageSpeed"));
						// 三个驾驶行为
						data.hAccelerateTimes = data.getValues(dataTem, indexMap.get("hAccelerateTimes"));
						data.hDecelerateTimes = data.getValues(dataTem, indexMap.get("hDecelerateTimes"));
						data.hSwerveTimes = data.getValues(dataTem, indexMap.get("hSwerveTimes"));

						pageItems.add(data);
					}
					if (loadingMore) {
						adapter.setSegments(pageItems);
						return;
					} else {
						// New rows are appended to dataList, then the next day group is cut from
						// the whole list. When the shown day goes on in the new rows, that day is
						// cut again from its first row, so its remaining trips join it.
						dataList.addAll(pageItems);
						if (!firstLoad && dateText.getText().toString().equals(trimToDate(pageItems.get(0).startTime))) {
							cursor = dataList.indexOf(segmentItems.get(0));
							firstLoad = true;
						}
						loadNextDayGroup(dataList);
						adapter.setSegments(segmentItems);
					}
					pageNo++;// pageNo==pages 则不可翻页
				} else {
					showEmptyMessage(getString(R.string.no_vehicle_roadlist));
				}
			}
		}
	}

	public List<VehicleSegmentDataItem> reverseList(List<VehicleSegmentDataItem> list) {
		List<VehicleSegmentDataItem> reverList = new ArrayList<VehicleSegmentDataItem>();
		if (null != list && list.size() != 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				reverList.add(list.get(size - 1 - i));
			}
		} else {
			return reverList;
		}
		return reverList;

	}

	/**
	 * Asks for page pageNo of 30 rows, limited to the stored vehicleId and to the shown date from
	 * 00:00:00 to 23:59:59. cancelNet runs with the same key before the new post.
	 */
	public void requestSegmentData(int pageNo, boolean loadMore) {
		String startTime = dateText.getText().toString().trim() + " 00:00:00";
		String endTime = dateText.getText().toString().trim() + " 23:59:59";
		showProgress("vehicleSegmentData");
		cancelNet("vehicleSegmentData");
		String packageData = PackagePostData.getVehicleSegmentDataString(MyApplication.getDataManager().token, pageNo, 30, startTime, endTime, vehicleId, loadMore);
		netHelper.netPost("vehicleSegmentData", MyApplication.baseUrl, packageData, VehicleSegmentDataBean.class);
	}

	/*
	 * 传进来的格式为 2014-01-15 12:33:21 只需要传出2014-01-15
	 */
	public String trimToDate(String oldDate) {
		// Keeps the first 10 characters. A shorter string throws StringIndexOutOfBoundsException.
		return oldDate.substring(0, 10);
	}

	/**
	 * 赋初值
	 */
	public void initDate() {
		// Calendar months are 0-based, hence the + 1. Month and day are padded to two digits, so
		// month 3 day 7 gives -03-07, which is the yyyy-MM-dd form parsed later.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String monthStr = month < 10 ? "0" + month : "" + month;
		String dayStr = day < 10 ? "0" + day : "" + day;
		currentDate = calendar.get(Calendar.YEAR) + "-" + monthStr + "-" + dayStr;
		dateText.setText(currentDate);
	}

	public void refreshData() {
		// Resets paging and firstLoad but not dataList or cursor, so new rows are appended and
		// grouped from the current cursor.
		pageNo = 0;
		firstLoad = true;
		requestSegmentData(pageNo, false);
	}

	public void loadPreviousPage() {
		// When too few days are loaded ahead, a page is fetched and uiSuccess moves on. Otherwise
		// the next loaded group shows at once. Any exception, such as an index error on an empty
		// list, is printed and the tap ends there.
		try {
			loadingMore = false;
			if (hasMoreData(dataList)) {
				requestSegmentData(pageNo, false);
			} else {
				if (loadNextDayGroup(dataList) != null && segmentItems.size() > 0) {
					adapter.setSegments(segmentItems);
					if (cursor == dataList.size() - 1) {
						Toast.makeText(getActivity(), R.string.no_data_from_net, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), R.string.no_data_from_net, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadNextPage() {
		try {
			// The guard compares only the shown date plus one day with today. The group loaded is
			// the neighbouring one in dataList, which may be more than a day away.
			calendar.setTime(dateFormat.parse(dateText.getText().toString()));
			calendar.add(Calendar.DAY_OF_MONTH, +1); // load next day
			String date = dateFormat.format(calendar.getTime());
			String today = DateUtils.formatNow("yyyy-MM-dd");
			long dateMillis = dateFormat.parse(date).getTime();
			long todayMillis = dateFormat.parse(today).getTime();
			if (dateMillis <= todayMillis) {
				loadingMore = false;
				// An empty result, or cursor reaching 0, means the first loaded group is now
				// shown.
				if (dataList == null || loadPreviousDayGroup(dataList).size() == 0) {
					Toast.makeText(getActivity(), R.string.new_data_from_net, Toast.LENGTH_LONG).show();
				} else {
					adapter.setSegments(segmentItems);
					if (cursor == 0) {
						Toast.makeText(getActivity(), R.string.new_data_from_net, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(getActivity(), R.string.date_out, Toast.LENGTH_LONG).show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

}
