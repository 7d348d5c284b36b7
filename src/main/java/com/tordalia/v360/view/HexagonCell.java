/*
 * Base view for one hexagon slot: it holds a front and a back view, which subclasses assign, and
 * the slot index the cell currently occupies. After a layout pass that changes its bounds it posts
 * a CellToggleTask, so the face matching its slot is shown.
 */
package com.tordalia.v360.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressLint("DrawAllocation")
public class HexagonCell extends RelativeLayout {

	public View frontView;
	public View backView;
	public int position = 0;

	public HexagonCell(Context context) {
		super(context);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void onStateChanged(int curIndex, int index) {

	}

	public void postVisibilityUpdate(int curIndex, int index) {
		post(new CellHideTask(this, curIndex, index));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// frontView must already be assigned when the first layout with changed bounds happens,
		// because the task is posted through it.
		if (changed) {
			frontView.post(new CellToggleTask(this));
		}
	}
}
