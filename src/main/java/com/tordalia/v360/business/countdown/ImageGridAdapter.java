/*
 * Adapter for the countdown photo grid. It shows one square-ish cell per photo path plus a
 * trailing camera cell. Edit mode is read from the grid's choice mode, not stored here: in
 * multiple-choice mode, only photo cells are enabled and checked ones get a coloured frame. The
 * paths come in through setImages and are displayed by the shared ImageLoader.
 */
package com.tordalia.v360.business.countdown;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rokoder.android.lib.support.v4.widget.GridViewCompat;
import com.tordalia.oxygen.util.ImageOptionsUtil;
import com.tordalia.v360c.R;

import java.util.ArrayList;

/**
 * Photo cells of the countdown grid, then a cell with the camera icon that adds a photo. In edit
 * mode that cell is disabled, so only photos can be checked; checked photos are framed.
 */
class ImageGridAdapter extends BaseAdapter {

	private final GridViewCompat gridView;
	private final Context context;
	private final DisplayImageOptions options = ImageOptionsUtil.create(
			R.drawable.v360_tools_parking_timer_camera, R.drawable.v360_tools_parking_timer_camera);
	private ArrayList<String> images = new ArrayList<String>();

	ImageGridAdapter(GridViewCompat gridView, Context context) {
		this.gridView = gridView;
		this.context = context;
	}

	public void setImages(ArrayList<String> images) {
		// The list is kept as passed; the caller must notify the adapter to redraw.
		this.images = images;
	}

	private boolean isEditing() {
		return gridView.getChoiceMode() == GridViewCompat.CHOICE_MODE_MULTIPLE;
	}

	/**
	 * Null for the "add" cell.
	 */
	public String getImagePath(int position) {
		// With three photos, positions 0 to 2 return paths and position 3, the camera cell,
		// returns null.
		return position < images.size() ? images.get(position) : null;
	}

	@Override
	public int getCount() {
		// The extra cell is the camera cell; with no photos the grid shows just that one cell.
		return images.size() + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Outside edit mode every cell is enabled; in edit mode the camera cell is not, so it
		// cannot be checked.
		return !isEditing() || getImagePath(position) != null;
	}

	@Override
	public Object getItem(int position) {
		return getImagePath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			// Each cell is a third of the screen width tall; for example, 1080 pixels give 360,
			// with a padding of 22 (360 / 16 rounded down).
			int size = context.getResources().getDisplayMetrics().widthPixels / 3;
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int padding = size / 16;
			view.setPadding(padding, padding, padding, padding);
		}
		String path = getImagePath(position);
		if (path == null) {
			// A recycled view may have shown a photo, so the scale type is set on every bind, not
			// only on creation.
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setImageResource(R.drawable.v360_tools_parking_timer_camera);
		} else {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(path, view, options);
		}
		// The array may be null when no choice mode is set; a position missing from it counts as
		// unchecked.
		SparseBooleanArray checked = gridView.getCheckedItemPositions();
		boolean isChecked = isEditing() && checked != null && checked.get(position);
		// The coloured background shows only through the padding, so a checked photo appears
		// framed.
		view.setBackgroundResource(isChecked ? R.color.link : android.R.color.transparent);
		return view;
	}
}
