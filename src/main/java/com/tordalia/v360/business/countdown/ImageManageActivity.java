/*
 * Shows the stored countdown photos in a grid, with an edit mode for deleting several at once. The
 * grid's choice mode is the mode flag: none while browsing and multiple while editing. Each switch
 * calls supportInvalidateOptionsMenu, so onCreateOptionsMenu rebuilds either Edit or Cancel and
 * Delete. No menu is shown while a countdown runs, so photos cannot be removed then. Every change
 * to the store from here posts ImageChangedEvent so other open screens reload their photos.
 */
package com.tordalia.v360.business.countdown;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.tordalia.v360.base.BaseABSActivity;
import com.tordalia.v360.business.event.ImageChangedEvent;
import com.tordalia.v360.service.CountdownService;
import com.tordalia.v360c.R;
import com.rokoder.android.lib.support.v4.widget.GridViewCompat;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class ImageManageActivity extends BaseABSActivity {

	GridViewCompat gridView;

	ImagePicker photoPicker;

	/**
	 * Grid taps go to GridItemClickListener, which is given this activity.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);

	final boolean isEditing() {
		// There is no separate edit flag; the grid's choice mode is read each time.
		return gridView.getChoiceMode() == GridViewCompat.CHOICE_MODE_MULTIPLE;
	}

	private void refreshAdapter() {
		// Reloads the whole list from the store instead of patching the adapter, so it reflects
		// deletes and new photos alike.
		ImageGridAdapter adapter = (ImageGridAdapter) gridView.getAdapter();
		adapter.setImages(CountdownImageStore.getImages(getBaseContext()));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.countdown_imagegrid);
		setContentView(R.layout.countdown_imagegrid);

		gridView = (GridViewCompat) findView(R.id.gridView);
		// Opens in browse mode, so the first menu shows Edit.
		gridView.setChoiceMode(GridViewCompat.CHOICE_MODE_NONE);
		ImageGridAdapter adapter = new ImageGridAdapter(gridView,
				getBaseContext());
		adapter.setImages(CountdownImageStore.getImages(getBaseContext()));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1112) {
			if (resultCode == RESULT_OK) {
				// A new photo refreshes this grid and notifies other screens; other result codes
				// go back to the picker with no data.
				if (photoPicker.getTakenPhoto() != null) {
					refreshAdapter();
					EventBus.getDefault().post(new ImageChangedEvent());
				}
			} else {
				photoPicker.handleResult(resultCode, null);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = true;
		if (!CountdownService.isRunning(getBaseContext())) {
			if (isEditing()) {
				MenuItem item1 = menu.add(
						Menu.NONE,
						R.id.action_cancel,
						0,
						getString(R.string.cancel));
				MenuItemCompat.setShowAsAction(item1, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				MenuItem item2 = menu.add(
						Menu.NONE,
						R.id.action_delete,
						0,
						getString(R.string.motorcade_hall_tour_delete));
				MenuItemCompat.setShowAsAction(item2, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			} else {
				MenuItem item = menu.add(Menu.NONE, R.id.action_edit, 0,
						getString(R.string.edit));
				MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
		} else {
			// Returning false hides the menu while a countdown runs.
			result = false;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_edit:
			gridView.setChoiceMode(GridViewCompat.CHOICE_MODE_MULTIPLE);
			supportInvalidateOptionsMenu();
			break;
		case R.id.action_delete:
			// Only positions whose checked value is true are deleted; unchecked entries may still
			// be in the array.
			SparseBooleanArray checked = gridView.getCheckedItemPositions();
			int length = checked.size();
			for (int i = 0; i < length; i++) {
				if (checked.valueAt(i)) {
					// Each path is looked up through the adapter before refreshAdapter reloads the
					// list, so every position still refers to the list the user checked.
					int index = checked.keyAt(i);
					CountdownImageStore
							.deleteImage(
									((ImageGridAdapter) gridView.getAdapter())
											.getImagePath(index));
				}
			}
			refreshAdapter();

			// The deleted positions are cleared too, so none stay checked in the next edit.
			gridView.clearChoices();
			// Back to browse mode; the rebuilt menu shows Edit again.
			gridView.setChoiceMode(GridViewCompat.CHOICE_MODE_NONE);
			supportInvalidateOptionsMenu();

			EventBus.getDefault().post(new ImageChangedEvent());
			break;
		case R.id.action_cancel:
			// Cancel drops the selection without deleting anything and redraws the grid, so no
			// item still looks checked.
			gridView.clearChoices();
			gridView.setChoiceMode(GridViewCompat.CHOICE_MODE_NONE);
			((ImageGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
			supportInvalidateOptionsMenu();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void onEventMainThread(ImageChangedEvent changed) {
		refreshAdapter();
	}
}
