// Stand-in for android-wheel's WheelView (repackaged as xthird.wheelview): a plain vertical picker, dragged item by item.
package xthird.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows five items with the current one in the middle band. Dragging up or down by one item
 * height moves the current item by one; a cyclic wheel wraps around at both ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label = "";
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;
	private float lastY;
	private float dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = paint.getTextSize() * 2;
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter range (31 days to 28) keeps the current item inside it.
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	/** Sets whether the wheel wraps around from the last item to the first. */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Sets the label drawn after the current item. */
	public void setLabel(String label) {
		this.label = label == null ? "" : label;
		requestLayout();
		invalidate();
	}

	/** Sets the current item; a change is told to the changed listeners. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// When the wheel is not cyclic, an index out of range is clamped to the nearest end here;
		// android-wheel's setCurrentItem ignores such an index and leaves the current item as it
		// was.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
				listener.onChanged(this, old, index);
		}
		invalidate();
	}

	/** Adds a listener told of every change of the current item. */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Returns the current item's index. */
	public int getCurrentItem() {
		return currentItem;
	}

	private String itemAt(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return null;
		int count = adapter.getItemsCount();
		if (cyclic)
			index = (index % count + count) % count;
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		String widest = adapter == null ? "00" : itemAt(adapter.getItemsCount() - 1);
		int width = (int) (paint.measureText(widest + label) + itemHeight) + getPaddingLeft() + getPaddingRight();
		int height = (int) (VISIBLE_ITEMS * itemHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setColor(0xFFE0E0E0);
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = itemAt(currentItem + i);
			if (text == null)
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(i == 0 ? text + label : text, centerX, centerY + i * itemHeight + dragOffset + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (dragOffset / itemHeight);
			if (steps != 0) {
				// Dragging down brings the earlier items into the middle.
				setCurrentItem(currentItem - steps);
				dragOffset -= steps * itemHeight;
			}
			invalidate();
			break;
		// Letting go drops any partial drag offset at once; android-wheel's wheel goes on
		// scrolling after a fling and animates to the nearest item.
		default:
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
