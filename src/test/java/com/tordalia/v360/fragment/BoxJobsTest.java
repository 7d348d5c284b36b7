/*
 * Checks the box tab's tool grid: its default order of three tools, a long-press drag that moves
 * the first tool to the end, that a newly built tab keeps that order, and which screen each cell
 * starts. openBox builds the tab and stores it in tabs, from which opened reads the started
 * screen, so opened always refers to the tab built last; touch sends synthetic events at a cell's
 * centre to drive the drag.
 */
package com.tordalia.v360.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.v360.Servers;
import com.tordalia.v360.activity.HotRecommendActivity;
import com.tordalia.v360.activity.MainTabActivity;
import com.tordalia.v360.business.countdown.CountDownActivity;
import com.tordalia.v360.business.motorcade.ui.HallActivity;
import com.tordalia.v360c.R;

import org.askerov.dynamicgid.DynamicGridView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J19: the tools of the box tab, dragged into a new order that the next start keeps, each opening its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxJobsTest {
	/**
	 * The activity most recently built by openBox; opened asks its shadow for started screens.
	 */
	private MainTabActivity tabs;

	private DynamicGridView openBox() {
		// Extra value 1 opens the main screen on the box tab, and idling the main looper lets the
		// grid lay out its children before they are read.
		tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra(MainTabActivity.EXTRA_CURRENT_TAB, 1))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (DynamicGridView) tabs.findViewById(R.id.dynamic_grid);
	}

	private static List<String> titles(DynamicGridView grid) {
		List<String> titles = new ArrayList<String>();
		// Titles are read from laid-out children in child order, so the list reflects what the
		// grid shows at that moment.
		for (int i = 0; i < grid.getChildCount(); i++)
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
		return titles;
	}

	private static void touch(DynamicGridView grid, int action, int cell) {
		View child = grid.getChildAt(cell);
		// Each event lands on the centre of the cell in the grid's own coordinates, so a move at
		// cell 2 is over the last tool.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				child.getLeft() + child.getWidth() / 2, child.getTop() + child.getHeight() / 2, 0);
		grid.dispatchTouchEvent(event);
		// The event came from the pool through obtain, so it is handed back once dispatched.
		event.recycle();
	}

	private String opened(DynamicGridView grid, int cell) {
		// The cell index serves as both position and id; the looper is idled so any start posted
		// by the click has happened before it is read.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		// Null means the click started no screen.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void toolsAreDraggedIntoAnOrderKeptForTheNextStartAndOpenTheirScreens() throws Exception {
		DynamicGridView grid = openBox();
		List<String> first = titles(grid);
		assertEquals(Arrays.asList(tabs.getString(R.string.box_motorcade), tabs.getString(R.string.box_countdown),
				tabs.getString(R.string.box_hotrecommend)), first);

		// A long press starts edit mode with the pressed tool faded; dragging it over the last cell moves it there.
		touch(grid, MotionEvent.ACTION_DOWN, 0);
		// The clock is moved past the long-press timeout plus 200 ms so the press counts as long
		// and edit mode begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		assertEquals(0.5f, grid.getChildAt(0).getAlpha(), 0);
		touch(grid, MotionEvent.ACTION_MOVE, 1);
		// The drag passes over cell 1 before reaching cell 2, so the held tool crosses each
		// neighbour in turn.
		touch(grid, MotionEvent.ACTION_MOVE, 2);
		touch(grid, MotionEvent.ACTION_UP, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// The first tool ends last: with the default order motorcade, countdown, hot recommend
		// this becomes countdown, hot recommend, motorcade.
		List<String> dragged = Arrays.asList(first.get(1), first.get(2), first.get(0));
		assertEquals(dragged, titles(grid));
		// The dropped tool is back at full alpha, showing edit mode ended.
		assertEquals(1f, grid.getChildAt(2).getAlpha(), 0);
		// Letting go ends edit mode without opening the tool.
		assertNull(shadowOf(tabs).getNextStartedActivity());

		// A newly built tab stands for the next start, so it must show the dragged order, putting
		// countdown in cell 0.
		grid = openBox();
		assertEquals(dragged, titles(grid));
		assertEquals(CountDownActivity.class.getName(), opened(grid, 0));
		assertEquals(HotRecommendActivity.class.getName(), opened(grid, 1));
		// The motorcade hall opens once the chat card has a nickname.
		MyCardManager.setCardKey(Servers.newPhone());
		Card card = new Card();
		card.setNickName("老王");
		MyCardManager.getInstance().saveCardAndNotify(tabs, card);
		assertEquals(HallActivity.class.getName(), opened(grid, 2));
	}
}
