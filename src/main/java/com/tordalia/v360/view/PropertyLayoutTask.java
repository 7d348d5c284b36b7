/*
 * Works like PropertyLayoutAnimatedTask but calls getAdjacentIndex with false. It then animates
 * the cell from its current params to the params stored in cellParams for that index.
 */
package com.tordalia.v360.view;

import android.widget.RelativeLayout;

class PropertyLayoutTask implements Runnable {
    final HexagonPropertyLayout layout;
    private final HexagonCell child;
    private final int index;
    private final RelativeLayout.LayoutParams params;

    PropertyLayoutTask(HexagonPropertyLayout layout, int i, HexagonCell child, RelativeLayout.LayoutParams params) {
        this.layout = layout;
        this.index = i;
        this.child = child;
        this.params = params;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams newParams = HexagonPropertyLayout.cellParams.get(layout.getAdjacentIndex(this.index, false));
        layout.animateMove(this.child, this.params, newParams);
    }
}
