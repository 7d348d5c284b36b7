/*
 * Tracks one cell's move animation. At the start, it lets the cell adjust visibility for the
 * position it is leaving. At the end, it removes the cell from runningAnimations and posts a
 * PropertyAnimationEndTask to apply the final layout. The end task is posted with a 10 ms delay
 * through the layout's handler instead of running inline, so the layout change happens outside the
 * animation callback.
 */
package com.tordalia.v360.view;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class PropertyAnimationListener implements Animation.AnimationListener {
    final HexagonPropertyLayout layout;
    private final HexagonCell child;
    private final int oldIndex;
    private final int newIndex;
    private final RelativeLayout.LayoutParams params;

    PropertyAnimationListener(HexagonPropertyLayout layout, HexagonCell child, int oldIndex, int newIndex, RelativeLayout.LayoutParams params) {
        this.layout = layout;
        this.child = child;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
        this.params = params;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.child.postVisibilityUpdate(this.oldIndex, this.newIndex);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.layout.handler.postDelayed(new PropertyAnimationEndTask(this, this.child, this.newIndex, this.params, this.oldIndex), 10L);
        HexagonPropertyLayout.runningAnimations.remove(this.child);
    }
}
