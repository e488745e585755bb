/*
 * Framework-animator twin of ZoomOutCompatListener: reports onExitAnimationStart and
 * onExitAnimationEnd around a redraw, and on end also returns the view to no layer, undoing the
 * hardware layer animateOut enabled.
 */
package com.drabera.silfalite.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ZoomOutListener extends AnimatorListenerAdapter {
	final ImageZoomFragment owner;
	
	ZoomOutListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.imageView.setLayerType(View.LAYER_TYPE_NONE, null);
		owner.imageView.postInvalidateOnAnimation();
		
		if (owner.listener != null) {
			owner.listener.onExitAnimationEnd();
		}
	}
	
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		owner.imageView.postInvalidateOnAnimation();
		
		if (owner.listener != null) {
			owner.listener.onExitAnimationStart();
		}
	}
}
