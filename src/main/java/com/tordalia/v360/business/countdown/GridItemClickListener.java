/*
 * Handles taps on the countdown photo grid, choosing by edit mode and by whether the cell holds a
 * photo.
 */
package com.tordalia.v360.business.countdown;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * In edit mode a tap only (un)checks a photo; otherwise a photo opens full-screen at its position
 * and the last cell takes a new photo.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	final ImageManageActivity activity;

	GridItemClickListener(ImageManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageGridAdapter adapter = (ImageGridAdapter) activity.gridView.getAdapter();
		if (activity.isEditing()) {
			// The grid keeps the check; the cell is redrawn to show it.
			adapter.notifyDataSetChanged();
		} else if (adapter.getImagePath(position) != null) {
			Intent intent = new Intent(activity, ImageScanPagerActivity.class);
			// The pager is given the tapped grid position, which is the photo's index in the
			// adapter's list.
			intent.putExtra("position", position);
			activity.startActivity(intent);
		} else {
			activity.photoPicker = new ImagePicker(activity);
			// The prefix must match CountdownImageStore's, or the new photo would never be listed.
			activity.photoPicker.takePhoto("CD_IMG_");
		}
	}
}
