/*
 * Moves one cell from its current params to the cellParams entry for the index that
 * getAdjacentIndex returns with true, by calling animateMove. It differs from PropertyLayoutTask
 * only in that flag.
 */
package com.tordalia.v360.view;

import android.widget.RelativeLayout;

class PropertyLayoutAnimatedTask implements Runnable {
    final HexagonPropertyLayout layout;
    private final HexagonCell child;
    private final int index;
    private final RelativeLayout.LayoutParams params;

    PropertyLayoutAnimatedTask(HexagonPropertyLayout layout, int index, HexagonCell child, RelativeLayout.LayoutParams params) {
        this.layout = layout;
        this.index = index;
        this.child = child;
        this.params = params;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams newParams = HexagonPropertyLayout.cellParams.get(layout.getAdjacentIndex(this.index, true));
        layout.animateMove(this.child, this.params, newParams);
    }
}
