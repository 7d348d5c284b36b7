/*
 * Finishes one cell move after its animation. It records the new position on the cell, applies the
 * target layout params through the owning layout, raises the cell if it became the front cell, and
 * then calls onStateChanged. Setting the position first means that onStateChanged, and any
 * getPosition call it makes, sees the new index.
 */
package com.tordalia.v360.view;

import android.widget.RelativeLayout;

class PropertyAnimationEndTask implements Runnable {
    final PropertyAnimationListener owner;
    private final HexagonCell child;
    private final int newIndex;
    private final RelativeLayout.LayoutParams params;
    private final int oldIndex;

    PropertyAnimationEndTask(PropertyAnimationListener listener, HexagonCell child, int newIndex, RelativeLayout.LayoutParams params, int oldIndex) {
        this.owner = listener;
        this.child = child;
        this.newIndex = newIndex;
        this.params = params;
        this.oldIndex = oldIndex;
    }

    @Override
    public void run() {
        this.child.setPosition(this.newIndex);
        this.owner.layout.updateViewLayout(this.child, this.params);
        if (this.newIndex == 0) {
            this.owner.layout.bringChildToFront(this.child);
        }
        this.child.onStateChanged(this.oldIndex, this.newIndex);
    }
}
