/*
 * Follows the nineoldandroids zoom-in: at start it requests a redraw and reports
 * onEnterAnimationStart; at end it makes the image view fill its parent with no margins, refits
 * the image with fitImage, redraws and reports onIdle. The cast requires the view's layout params
 * to be FrameLayout.LayoutParams.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.view.ViewCompat;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ZoomInCompatListener extends AnimatorListenerAdapter {
	final ImageZoomFragment owner;
	
	ZoomInCompatListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.imageView.getLayoutParams();
		
		params.width = FrameLayout.LayoutParams.MATCH_PARENT;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		
		params.setMargins(0, 0, 0, 0);
		
		owner.imageView.setLayoutParams(params);
		owner.imageView.fitImage();
		
		ViewCompat.postInvalidateOnAnimation(owner.imageView);
		
		if (owner.listener != null) {
			owner.listener.onIdle();
		}
	}
	
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		ViewCompat.postInvalidateOnAnimation(owner.imageView);
		
		if (owner.listener != null) {
			owner.listener.onEnterAnimationStart();
		}
	}
}
