package com.tordalia.v360.animation;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class ProgressUpdateListener implements AnimatorUpdateListener {
	final CustomProgressView view;

	ProgressUpdateListener( CustomProgressView view ) {
		this.view = view;
	}

	/**
	 * Copies view.animator.getAnimatedValue() onto the image level and to progressListener, which may be null.
	 */
	@Override
	public void onAnimationUpdate( ValueAnimator animation ) {
		int level = (Integer) view.animator.getAnimatedValue();
		view.setImageLevel( level );
		if(view.progressListener!=null)view.progressListener.onProgress(level);
	}
}
