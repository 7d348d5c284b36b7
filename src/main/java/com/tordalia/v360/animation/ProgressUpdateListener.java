package com.tordalia.v360.animation;

import com.d.a.o;
import com.d.a.v;

class ProgressUpdateListener implements v {
	final CustomProgressView view;

	ProgressUpdateListener( CustomProgressView view ) {
		this.view = view;
	}

	/**
	 * Copies view.animator.f() onto the image level and to progressListener, which may be null.
	 */
	@Override
	public void a( o animation ) {
		Integer value = (Integer) view.animator.f();
		int level = value.intValue();
		view.setImageLevel( level );
		if(view.progressListener!=null)view.progressListener.onProgressChanged(level);
	}
}
