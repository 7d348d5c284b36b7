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
		Integer value = (Integer) view.animator.getAnimatedValue();
		int level = value.intValue();
		view.setImageLevel( level );
		if(view.progressListener!=null)view.progressListener.onProgress(level);
	}
}
