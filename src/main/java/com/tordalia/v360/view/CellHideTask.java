/*
 * Runnable that hides both the front and back view of its cell, but only when current is 0 and
 * index is 1 or the last slot (positionCount - 1); otherwise it does nothing.
 */
package com.tordalia.v360.view;

import android.view.View;

class CellHideTask implements Runnable {

	final HexagonCell cell;
	private final int current;
	private final int index;

	CellHideTask(HexagonCell cell, int current, int index) {
		this.cell = cell;
		this.current = current;
		this.index = index;
	}

	@Override
	public void run() {
		if (current == 0 && (index == 1 || index == HexagonPropertyLayout.positionCount - 1)) {
			cell.frontView.setVisibility(View.GONE);
			cell.backView.setVisibility(View.GONE);
		}
	}
}
