// Stand-in for DynamicGrid's DynamicGridView (askerov, early package name "dynamicgid"): a GridView whose items are dragged to a new place in edit mode.
package org.askerov.dynamicgid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * In edit mode the item under the finger follows it: each cell it is dragged over takes its
 * place in the adapter (BaseDynamicGridAdapter). Lifting the finger tells the drop listener.
 */
public class DynamicGridView extends GridView {

	public interface OnDropListener {
		/** Called when a dragged item is let go in edit mode. */
		void onActionDrop();
	}

	private OnDropListener dropListener;
	private boolean editMode;
	private int dragPosition = INVALID_POSITION;
	private float downX;
	private float downY;

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts edit mode; the item last pressed is the one dragged. */
	public void startEditMode() {
		editMode = true;
		dragPosition = pointToPosition((int) downX, (int) downY);
		requestLayout();
	}

	/** Stops edit mode. */
	public void stopEditMode() {
		editMode = false;
		dragPosition = INVALID_POSITION;
		requestLayout();
	}

	/** Sets the listener told when a dragged item is let go. */
	public void setOnDropListener(OnDropListener listener) {
		dropListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		if (!editMode)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (dragPosition != INVALID_POSITION && position != INVALID_POSITION && position != dragPosition) {
				((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, position);
				dragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The grid's own press handling is cancelled, so letting go does not also click.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			dragPosition = INVALID_POSITION;
			requestLayout();
			if (dropListener != null)
				dropListener.onActionDrop();
			return true;
		default:
			return true;
		}
	}

	/**
	 * Dragging here only reorders the adapter and fades the dragged cell; DynamicGrid's view also
	 * draws a floating copy of the cell under the finger and animates the cells it passes.
	 */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// The dragged item is shown faded.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
	}
}
