/*
 * Framework-animator twin of ZoomInCompatListener: start redraws and reports
 * onEnterAnimationStart; end reports onIdle first, then resets the view to fill its parent without
 * margins, refits the image and drops the hardware layer animateIn enabled. The compat listener
 * reports onIdle after the layout change instead of before.
 */
package com.drabera.silfalite.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

class ZoomInListener extends AnimatorListenerAdapter {
	final ImageZoomFragment owner;
	
	ZoomInListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if (owner.listener != null) {
			owner.listener.onIdle();
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.imageView.getLayoutParams();
		
		params.width = FrameLayout.LayoutParams.MATCH_PARENT;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		
		params.setMargins(0, 0, 0, 0);
		
		owner.imageView.setLayoutParams(params);
		owner.imageView.fitImage();
		owner.imageView.setLayerType(View.LAYER_TYPE_NONE, null);
		owner.imageView.postInvalidateOnAnimation();
		
	}
	
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		owner.imageView.postInvalidateOnAnimation();
		
		if (owner.listener != null) {
			owner.listener.onEnterAnimationStart();
		}
	}
}
