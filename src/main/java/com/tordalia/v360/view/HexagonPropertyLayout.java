/*
 * Arranges four cells, or five on a pro device, on fixed slots computed from dimension resources,
 * and rotates them around the slot ring when clicked. A cell's position field is its slot index
 * into the static cellParams list; each cell's slot is read from SharedPreferences at construction
 * and written back by saveState. Clicking the cell in slot 0 reports its type to the
 * LayoutListener, while clicking a cell in another slot shifts every cell one slot forward or
 * backward with a scale and translate animation. While runningAnimations holds any entry, touches
 * are intercepted, so the cells receive none.
 */
package com.tordalia.v360.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tordalia.oxygen.util.Logger;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360c.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 
 * Lays out the hexagon property cells on fixed positions and rotates them on click.
 * 
 */
@SuppressLint("UseSparseArrays")
public class HexagonPropertyLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Slot count, 4 for the basic layout and 5 for pro, set by the layout methods and read by
	 * getAdjacentIndex and CellHideTask. It is static, so the most recently constructed layout
	 * sets it for every instance.
	 */
	public static int positionCount = 0;
	/**
	 * Preferences file holding one slot index per cell, keyed by each cell class's TAG.
	 */
	public static String prefsName = "HexagonLayout";
	/**
	 * Slot geometry in slot order: entry i is the LayoutParams for slot i, the same number a cell
	 * stores as its position. It is static and cleared by each layout method, so all instances
	 * share it.
	 */
	static ArrayList<LayoutParams> cellParams = new ArrayList<RelativeLayout.LayoutParams>();
	Handler handler = new Handler();
	HexagonConditionView conditionView;
	HexagonFuelWearView fuelView;
	HexagonPositionView positionView;
	HexagonPeccancyView eccView;
	HexagonMessageView messageView;
	Context context;
	public LayoutListener listener;

	/**
	 * Length in milliseconds of each cell move; the delayed tasks in moveForward and moveBackward
	 * run 20 ms after it.
	 */
	private static long animDuration = 300;

	public HexagonPropertyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Edit mode skips the layout, which reads preferences and application state.
		if (!isInEditMode()) {
			if (!MyApplication.isProDevice()) {
				layoutBasicCells();
			} else {
				layoutProCells();
			}
		}
	}

	/**
	 * Steps one slot around the ring with wrap-around: with positionCount 5, forward from 4 gives
	 * 0 and backward from 0 gives 4, and any other index just gains or loses one.
	 */
	int getAdjacentIndex(int curIndex, boolean forward) {
		int index = 0;
		if (forward) {
			index = curIndex + 1 > positionCount - 1 ? 0 : curIndex + 1;
		} else {
			index = curIndex - 1 < 0 ? positionCount - 1 : curIndex - 1;
		}
		return index;
	}

	private int getAdjacentCellIndex(HexagonCell cell, boolean forward) {
		int index = getAdjacentIndex(cell.getPosition(), forward);
		return index;
	}

	/**
	 * Linear search using equals; params not found in cellParams yield 0, the same result as slot
	 * 0.
	 */
	private int indexOfParams(LayoutParams params) {
		for (int i = 0; i < cellParams.size(); i++) {
			if (cellParams.get(i).equals(params)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Cells whose animation animateMove started. Any entry makes onInterceptTouchEvent swallow
	 * touches, and onClick clears the map.
	 */
	static WeakHashMap<View, AnimationSet> runningAnimations = new WeakHashMap<View, AnimationSet>();

	public void animateTo(HexagonCell cell, LayoutParams params) {
		LayoutParams currentParams = (LayoutParams) cell.getLayoutParams();
		animateMove(cell, currentParams, params);
	}

	public void animateMove(final HexagonCell cell, LayoutParams from, LayoutParams to) {
		// Scale is target width over source width, and the translation is the shift between the
		// two box centres. Example: from leftMargin 0, width 100 (centre 50) to leftMargin 80,
		// width 60 (centre 110) gives scale 0.6 and dx 60.
		float scale = (float) to.width / from.width;
		int preX = (from.leftMargin + from.width / 2);
		int afterX = (to.leftMargin + to.width / 2);
		int preY = (from.topMargin + from.height / 2);
		int afterY = (to.topMargin + to.height / 2);

		TranslateAnimation translateAnim = new TranslateAnimation(0, afterX - preX, 0, afterY - preY);
		// Scaling about the view's own centre keeps the centre still, so the translation alone
		// decides where the centre ends up.
		ScaleAnimation scaleAnim = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);

		// true makes the set's interpolator apply to both child animations.
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(scaleAnim);
		animSet.addAnimation(translateAnim);
		animSet.setDuration(animDuration);
		animSet.setFillBefore(true);
		// With no fill after, the cell is drawn at its old params again when the animation ends
		// unless the target params are applied; the listener is given them for that.
		animSet.setFillAfter(false);
		animSet.setFillEnabled(false);
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		// The source and target slot numbers are recovered from the params so the listener knows
		// both ends of the move.
		int curIndex = indexOfParams(from);
		int index = indexOfParams(to);
		animSet.setAnimationListener(new PropertyAnimationListener(this, cell, curIndex, index, to));
		cell.startAnimation(animSet);
		runningAnimations.put(cell, animSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture away from the cells, so no cell click can start while
		// an entry remains.
		if (!runningAnimations.isEmpty()) {
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	private void raiseIfFirst(int index, HexagonCell cell) {
		// bringChildToFront moves the child last in drawing order, so the slot 0 cell is drawn
		// over its overlapping neighbours.
		if (index == 0) {
			bringChildToFront(cell);
		}
	}

	/**
	 * True means the stored order is unusable and the caller restores the defaults. A single index
	 * counts as unusable. Otherwise the order is unusable when an index is not below the number of
	 * indices, or when any two indices are equal.
	 */
	private boolean hasInvalidIndices(int... indices) {
		// Example: (0, 1, 1, 3) fails on the repeated 1, (0, 1, 2, 4) fails because 4 is not below
		// the count 4, and (3, 0, 2, 1) passes.
		if (indices.length == 1) {
			return true; // raw order
		}
		boolean mayRaw = false;
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] >= indices.length) {
				mayRaw = true;
				break;
			} else {
				for (int j = i + 1; j < indices.length; j++) {
					if (indices[i] == indices[j]) {
						mayRaw = true;
						break;
					}
				}
			}
		}
		return mayRaw;

	}

	private void layoutProCells() {
		// Five slots; this must be set before getAdjacentIndex or CellHideTask run.
		positionCount = 5;
		int length = 0;
		int leftMargin = 0;
		int topMargin = 0;
		length = (int) getResources().getDimension(R.dimen.hexagon_w1_pro);
		// adjHeight is the box height minus length·sin 60°, the flat-to-flat height of a regular
		// hexagon of that width. Example: length 100 gives 100 - 86.6, truncated to 13.
		int adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		// Half the circle dimension minus half of adjHeight puts the hexagon's drawn top edge, not
		// its box edge, at half the circle's height.
		topMargin = (int) getResources().getDimension(R.dimen.hex_cicle_progress) / 2 - adjHeight / 2;
		// vertical inset of the first cell and the top offset the other rows build on
		int firstInset = adjHeight / 2;
		int baseTop = topMargin;

		LayoutParams hex1 = new LayoutParams(length, length);
		leftMargin = 0;
		hex1.leftMargin = leftMargin;
		hex1.topMargin = topMargin;

		length = (int) getResources().getDimension(R.dimen.hexagon_w2_pro);
		LayoutParams hex2 = new LayoutParams(length, length);
		// sin 30° · width / 2 is a quarter of hex1's width, so hex2 starts a quarter width back
		// from hex1's right edge. Example: hex1 width 200 gives leftMargin 150.
		leftMargin = hex1.width - (int) (Math.sin(Math.PI / 6) * hex1.width / 2);
		// The top is chosen so hex2's centre sits on hex1's drawn bottom edge, which is baseTop +
		// hex1.height - firstInset.
		topMargin = hex1.height - length / 2 + baseTop - firstInset;
		hex2.leftMargin = leftMargin;
		hex2.topMargin = topMargin;

		length = (int) getResources().getDimension(R.dimen.hexagon_w3_pro);
		adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		LayoutParams hex3 = new LayoutParams(length, length);
		// hex3's drawn top, topMargin + adjHeight / 2, comes out at hex2's centre plus half of
		// hex2's flat height, which is hex2's drawn bottom edge.
		topMargin = (int) (Math.sin(Math.PI / 3) * hex2.width / 2) + (baseTop + hex1.height - firstInset) - adjHeight / 2;
		// This is hex2's leftMargin plus a quarter of hex2's width minus a quarter of hex3's
		// width.
		leftMargin = hex1.width - (int) (Math.sin(Math.PI / 6) * hex1.width / 2) + (int) (Math.sin(Math.PI / 6) * hex2.width / 2) - (int) (Math.sin(Math.PI / 6) * hex3.width / 2);
		hex3.leftMargin = leftMargin;
		hex3.topMargin = topMargin;

		length = (int) getResources().getDimension(R.dimen.hexagon_w5_pro);
		adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		LayoutParams hex5 = new LayoutParams(length, length);
		leftMargin = 0;
		// hex5 sits at the left edge with its drawn top on hex1's drawn bottom edge.
		topMargin = baseTop + hex1.height - firstInset - adjHeight / 2;
		hex5.leftMargin = leftMargin;
		hex5.topMargin = topMargin;
		// hex5's inset is kept because hex4's top depends on hex5's drawn height, hex5.height - 2
		// · inset.
		int hex5Inset = adjHeight / 2;

		// position: w4
		length = (int) getResources().getDimension(R.dimen.hexagon_w4_pro);
		adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		LayoutParams hex4 = new LayoutParams(length, length);
		// hex4's drawn top ends a quarter of hex4's flat height above hex5's drawn bottom edge.
		topMargin = baseTop + hex1.height - firstInset + hex5.height - hex5Inset * 2 - (int) (Math.sin(Math.PI / 3) * hex4.width / 4) - adjHeight / 2;
		leftMargin = hex5.width - (int) (Math.sin(Math.PI / 6) * hex5.width / 2) - (int) (Math.sin(Math.PI / 6) * hex4.width / 4);
		hex4.leftMargin = leftMargin;
		hex4.topMargin = topMargin;

		// Maps slot index to slot params; the initial capacity is only a sizing hint, so the five
		// entries still fit.
		HashMap<Integer, LayoutParams> integerLayoutParamsMap = new HashMap<Integer, LayoutParams>(4);
		integerLayoutParamsMap.put(0, hex1);
		integerLayoutParamsMap.put(1, hex2);
		integerLayoutParamsMap.put(2, hex3);
		integerLayoutParamsMap.put(3, hex4);
		integerLayoutParamsMap.put(4, hex5);

		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The defaults give each cell its own slot; saved values come from saveState.
		int conditionPosition = prefs.getInt(HexagonConditionView.TAG, 0);
		int fuelPosition = prefs.getInt(HexagonFuelWearView.TAG, 1);
		int positionPosition = prefs.getInt(HexagonPositionView.TAG, 2);
		int eccPosition = prefs.getInt(HexagonPeccancyView.TAG, 3);
		int messagePosition = prefs.getInt(HexagonMessageView.TAG, 4);

		// An out-of-range or repeated slot resets every cell to the default order, so no two cells
		// start in the same slot.
		if (hasInvalidIndices(conditionPosition, fuelPosition, positionPosition, eccPosition, messagePosition)) {
			conditionPosition = 0;
			fuelPosition = 1;
			positionPosition = 2;
			eccPosition = 3;
			messagePosition = 4;
		}
		Logger.log("HexagonPropertyLayout", "pro：" + " condition:=" + conditionPosition + " fuel=" + fuelPosition + " pos=" + positionPosition + " pecc=" + eccPosition + " msg=" + messagePosition);

		HexCircleProgressView circleProgressView;
		conditionView = new HexagonConditionView(context);
		conditionView.setPosition(conditionPosition);
		// Each cell starts on the geometry of its stored slot, so these lookups depend on the
		// check above.
		LayoutParams conditionParams = integerLayoutParamsMap.get(conditionView.getPosition());

		fuelView = new HexagonFuelWearView(context);
		fuelView.setPosition(fuelPosition);
		LayoutParams fuelParams = integerLayoutParamsMap.get(fuelView.getPosition());

		positionView = new HexagonPositionView(context);
		positionView.setPosition(positionPosition);
		LayoutParams positionParams = integerLayoutParamsMap.get(positionView.getPosition());
		
		eccView = new HexagonPeccancyView(context);
		eccView.setPosition(eccPosition);
		LayoutParams eccParams = integerLayoutParamsMap.get(eccView.getPosition());

		messageView = new HexagonMessageView(context);
		messageView.setPosition(messagePosition);
		LayoutParams messageParams = integerLayoutParamsMap.get(messageView.getPosition());

		// cellParams is rebuilt in slot order from the same objects passed to addView, so a cell's
		// current params can be matched back to a slot by indexOfParams.
		cellParams.clear();
		cellParams.add(hex1);
		cellParams.add(hex2);
		cellParams.add(hex3);
		cellParams.add(hex4);
		cellParams.add(hex5);

		addView(conditionView, conditionParams);
		addView(fuelView, fuelParams);
		addView(positionView, positionParams);
		addView(eccView, eccParams);
		addView(messageView, messageParams);

		// This runs after all cells are added, because a later addView would be drawn over the
		// raised cell.
		raiseIfFirst(conditionPosition, conditionView);
		raiseIfFirst(fuelPosition, fuelView);
		raiseIfFirst(positionPosition, positionView);
		raiseIfFirst(eccPosition, eccView);
		raiseIfFirst(messagePosition, messageView);

		int width = (int) getResources().getDimension(R.dimen.hex_cicle_progress);
		LayoutParams lp = new LayoutParams(width, width);
		// The circle's left edge is five quarters of its width left of hex1's right edge. Example:
		// hex1 width 200 and circle 80 give leftMargin 100; its top margin stays 0.
		lp.leftMargin = hex1.width - width * 5 / 4;
		circleProgressView = new HexCircleProgressView(context);

		// Added after the cells, so at construction the circle is drawn above all of them.
		addView(circleProgressView, lp);
		conditionView.bindConditionPanel(circleProgressView);

		// Circle clicks also reach onClick, which passes them to onScoreClick.
		circleProgressView.setOnClickListener(this);
		conditionView.setOnClickListener(this);
		fuelView.setOnClickListener(this);
		positionView.setOnClickListener(this);
		eccView.setOnClickListener(this);
		messageView.setOnClickListener(this);
	}

	private void layoutBasicCells() {
		// Four slots; this layout creates no position cell, so positionView stays null.
		positionCount = 4;
		int length = 0;
		int leftMargin = 0;
		int topMargin = 0;
		length = (int) getResources().getDimension(R.dimen.hexagon_w1);
		int adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		topMargin = (int) getResources().getDimension(R.dimen.hex_cicle_progress) / 2 - adjHeight / 2;
		// vertical inset of the first cell and the top offset the other rows build on
		int firstInset = adjHeight / 2;
		int baseTop = topMargin;

		LayoutParams hex1 = new LayoutParams(length, length);
		leftMargin = 0;
		hex1.leftMargin = leftMargin;
		hex1.topMargin = topMargin;

		length = (int) getResources().getDimension(R.dimen.hexagon_w2);
		LayoutParams hex2 = new LayoutParams(length, length);
		leftMargin = hex1.width - (int) (Math.sin(Math.PI / 6) * hex1.width / 2);
		topMargin = hex1.height - length / 2 + baseTop - firstInset;
		hex2.leftMargin = leftMargin;
		hex2.topMargin = topMargin;

		length = (int) getResources().getDimension(R.dimen.hexagon_w4);
		LayoutParams hex4 = new LayoutParams(length, length);
		adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		topMargin = hex1.height + baseTop - adjHeight / 2 - firstInset;
		// hex4 is placed so its drawn top sits on hex1's drawn bottom edge, with its left a
		// quarter of hex1's width minus a quarter of its own.
		leftMargin = (int) (Math.sin(Math.PI / 6) * hex1.width / 2) - (int) (Math.sin(Math.PI / 6) * hex4.width / 2);
		hex4.leftMargin = leftMargin;
		hex4.topMargin = topMargin;
		int hex4Inset = adjHeight / 2;

		length = (int) getResources().getDimension(R.dimen.hexagon_w3);
		adjHeight = (int) (length - length * Math.sin(Math.PI / 3));
		LayoutParams hex3 = new LayoutParams(length, length);
		// adjHeight now holds hex3's band, and hex4Inset keeps hex4's, because both are used in
		// this offset.
		topMargin = hex1.height + hex4.height - firstInset - hex4Inset - length / 2 - adjHeight / 2 + baseTop;
		leftMargin = (int) (Math.sin(Math.PI / 6) * hex1.width / 2) + hex4.width / 2;
		hex3.leftMargin = leftMargin;
		hex3.topMargin = topMargin;

		HashMap<Integer, LayoutParams> integerLayoutParamsMap = new HashMap<Integer, LayoutParams>(4);
		integerLayoutParamsMap.put(0, hex1);
		integerLayoutParamsMap.put(1, hex2);
		integerLayoutParamsMap.put(2, hex3);
		integerLayoutParamsMap.put(3, hex4);

		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		int conditionPosition = prefs.getInt(HexagonConditionView.TAG, 0);
		int fuelPosition = prefs.getInt(HexagonFuelWearView.TAG, 1);
		int peccPosition = prefs.getInt(HexagonPeccancyView.TAG, 2);
		int messagePosition = prefs.getInt(HexagonMessageView.TAG, 3);

		if (hasInvalidIndices(conditionPosition, fuelPosition, peccPosition, messagePosition)) {
			conditionPosition = 0;
			fuelPosition = 1;
			peccPosition = 2;
			messagePosition = 3;
		}
		Logger.log("HexagonPropertyLayout", "condition:=" + conditionPosition + " fuel=" + fuelPosition + " picc=" + peccPosition + " msg=" + messagePosition);

		HexCircleProgressView circleProgressView;
		conditionView = new HexagonConditionView(context);
		conditionView.setPosition(conditionPosition);
		LayoutParams conditionParams = integerLayoutParamsMap.get(conditionView.getPosition());

		fuelView = new HexagonFuelWearView(context);
		fuelView.setPosition(fuelPosition);
		LayoutParams fuelParams = integerLayoutParamsMap.get(fuelView.getPosition());

		eccView = new HexagonPeccancyView(context);
		eccView.setPosition(peccPosition);
		LayoutParams peccParams = integerLayoutParamsMap.get(eccView.getPosition());

		messageView = new HexagonMessageView(context);
		messageView.setPosition(messagePosition);
		LayoutParams messageParams = integerLayoutParamsMap.get(messageView.getPosition());

		cellParams.clear();
		cellParams.add(hex1);
		cellParams.add(hex2);
		cellParams.add(hex3);
		cellParams.add(hex4);

		// These two decorative tiles are added before the cells so the cells are drawn over them.
		// They are not in cellParams, have no click listener, and are never animated.
		length = (int) getResources().getDimension(R.dimen.hexagon_extendw1);
		LayoutParams extendhex1Lp = new LayoutParams(length, length);
		// The tile's centre lands on hex4's drawn bottom edge, and its right edge on a quarter of
		// hex1's width.
		extendhex1Lp.topMargin = hex1.height - firstInset + (hex4.height - hex4Inset * 2) - length / 2 + baseTop;
		extendhex1Lp.leftMargin = (int) (Math.sin(Math.PI / 6) * hex1.width / 2) - length;
		RelativeLayout violateTile = new RelativeLayout(context);
		violateTile.setBackgroundResource(R.drawable.hex_bg_violate);
		addView(violateTile, extendhex1Lp);

		length = (int) getResources().getDimension(R.dimen.hexagon_extendw2);
		LayoutParams extendhex2Lp = new LayoutParams(length, length);
		// adjHeight here still holds hex3's value from above.
		extendhex2Lp.topMargin = hex1.height - firstInset + (hex4.height - hex4Inset * 2) + (hex3.height / 2 - adjHeight / 2) - length
				/ 2 + baseTop;
		extendhex2Lp.leftMargin = (int) (Math.sin(Math.PI / 6) * hex1.width / 2) + hex4.width / 2 + hex3.width / 2 + (int) (Math.sin(Math.PI / 6) * hex3.height / 2);
		RelativeLayout conditionTile = new RelativeLayout(context);
		conditionTile.setBackgroundResource(R.drawable.hex_bg_condition);
		addView(conditionTile, extendhex2Lp);

		// The cells are added after the tiles so they are drawn on top.
		addView(conditionView, conditionParams);
		addView(fuelView, fuelParams);
		addView(eccView, peccParams);
		addView(messageView, messageParams);

		raiseIfFirst(conditionPosition, conditionView);
		raiseIfFirst(fuelPosition, fuelView);
		raiseIfFirst(peccPosition, eccView);
		raiseIfFirst(messagePosition, messageView);

		int width = (int) getResources().getDimension(R.dimen.hex_cicle_progress);
		LayoutParams lp = new LayoutParams(width, width);
		lp.leftMargin = hex1.width - width * 5 / 4;
		circleProgressView = new HexCircleProgressView(context);

		addView(circleProgressView, lp);
		conditionView.bindConditionPanel(circleProgressView);

		circleProgressView.setOnClickListener(this);
		conditionView.setOnClickListener(this);
		fuelView.setOnClickListener(this);
		eccView.setOnClickListener(this);
		messageView.setOnClickListener(this);
	}

	public HexagonConditionView getConditionView() {
		return conditionView;
	}

	public HexagonFuelWearView getFuelView() {
		return fuelView;
	}

	/**
	 * Returns null on the basic layout; the jump and move methods ignore a null cell.
	 */
	public HexagonPositionView getPositionView() {
		return positionView;
	}

	public HexagonPeccancyView getEccView() {
		return eccView;
	}

	public HexagonMessageView getMessageView() {
		return messageView;
	}

	public void setListener(LayoutListener listener) {
		this.listener = listener;
	}

	/**
	 * Animates the cell one slot ahead. Unlike moveForward it posts no follow-up task, so anything
	 * applied after the move comes only from the animation listener.
	 */
	public void jumpForward(HexagonCell cell) {
		if (cell != null) {
			int index = getAdjacentCellIndex(cell, true);
			animateTo(cell, cellParams.get(index));
		}
	}

	public void moveForward(HexagonCell cell) {
		if (cell != null) {
			LayoutParams currentParams = (LayoutParams) cell.getLayoutParams();
			int index = getAdjacentCellIndex(cell, true);
			LayoutParams targetParams = cellParams.get(index);
			animateMove(cell, currentParams, targetParams);
			// The follow-up task gets the target slot and params, and is posted on this view's
			// queue 20 ms after the animation's length.
			postDelayed(new PropertyLayoutAnimatedTask(this, index, cell, targetParams), animDuration + 20);
		}
	}

	public void jumpBackward(HexagonCell cell) {
		if (cell != null) {
			int index = getAdjacentCellIndex(cell, false);
			animateTo(cell, cellParams.get(index));
		}
	}

	public void moveBackward(HexagonCell cell) {
		if (cell != null) {
			LayoutParams currentParams = (LayoutParams) cell.getLayoutParams();
			int index = getAdjacentCellIndex(cell, false);
			LayoutParams targetParams = cellParams.get(index);
			animateMove(cell, currentParams, targetParams);
			// Unlike moveForward, this posts a PropertyLayoutTask through handler, which is bound
			// to the looper of the thread that built the layout.
			handler.postDelayed(new PropertyLayoutTask(this, index, cell, targetParams), animDuration + 20);
		}
	}

	public void saveState() {
		// Needs the cells the constructor creates, so it cannot run on a layout built in edit
		// mode. commit writes synchronously, and the next construction reads these keys back.
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putInt(HexagonConditionView.TAG, conditionView.getPosition());
		editor.putInt(HexagonFuelWearView.TAG, fuelView.getPosition());
		editor.putInt(HexagonPeccancyView.TAG, eccView.getPosition());
		editor.putInt(HexagonMessageView.TAG, messageView.getPosition());
		// The position cell is saved only on pro devices where it exists; on basic devices its key
		// is left untouched.
		if (MyApplication.isProDevice() && positionView!=null) {
			editor.putInt(HexagonPositionView.TAG, positionView.getPosition());
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		// The circle is not a HexagonCell, so after notifying the listener it leaves at the check
		// below.
		if (v instanceof HexCircleProgressView) {
			if (listener != null) {
				listener.onScoreClick();
			}
		}

		if (!(v instanceof HexagonCell)) {
			return;
		}
		// Entries from earlier moves are dropped here, and the animations started below add new
		// ones.
		runningAnimations.clear();
		int position = ((HexagonCell) v).getPosition();
		// A click on the slot 0 cell reports which cell type it is and rotates nothing.
		if (position == 0) {
			if (listener != null) {
				if (v instanceof HexagonConditionView) {
					listener.onConditionClick();
				} else if (v instanceof HexagonFuelWearView) {
					listener.onFuelClick();
				} else if (v instanceof HexagonPeccancyView) {
					listener.onPeccancyClick();
				} else if (v instanceof HexagonMessageView) {
					listener.onMessageClick();
				}
				 else if (v instanceof HexagonPositionView) {
					listener.onPositionClick();
				}
			}
		} else if (position == 1) {
			jumpBackward(getConditionView());
			jumpBackward(getFuelView());
			jumpBackward(getPositionView());
			jumpBackward(getEccView());
			jumpBackward(getMessageView());
		} else if (position == 2) {
			moveBackward(getConditionView());
			moveBackward(getFuelView());
			moveBackward(getPositionView());
			moveBackward(getEccView());
			moveBackward(getMessageView());
		} else if (position == 3) {
			// With 4 slots, forward from 3 wraps to 0, so the clicked cell targets the front. With
			// 5 slots it targets slot 4 instead, using the animated move.
			if (!MyApplication.isProDevice()) {
				jumpForward(getConditionView());
				jumpForward(getFuelView());
				jumpForward(getEccView());
				jumpForward(getMessageView());
			} else {
				moveForward(getConditionView());
				moveForward(getFuelView());
				moveForward(getPositionView());
				moveForward(getEccView());
				moveForward(getMessageView());
			}

		} else if (position == 4) {
			jumpForward(getConditionView());
			jumpForward(getFuelView());
			jumpForward(getPositionView());
			jumpForward(getEccView());
			jumpForward(getMessageView());
		}
	}

}
