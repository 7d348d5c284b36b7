/*
 * Runnable that shows the cell's front view and hides its back view when the cell's position is
 * slot 0, and does the reverse for any other slot.
 */
package com.tordalia.v360.view;

import android.view.View;

class CellToggleTask implements Runnable {
	final HexagonCell cell;

	CellToggleTask(HexagonCell cell) {
		this.cell = cell;
	}

	@Override
	public void run() {
		if (cell.position == 0) {
			cell.frontView.setVisibility(View.VISIBLE);
			cell.backView.setVisibility(View.GONE);
		} else {
			cell.frontView.setVisibility(View.GONE);
			cell.backView.setVisibility(View.VISIBLE);
		}
	}
}
