/*
 * Reports the nineoldandroids zoom-out: onExitAnimationStart when it begins and onExitAnimationEnd
 * when it finishes, requesting a redraw at each point. Unlike the zoom-in listeners it leaves the
 * view's layout params as they are.
 */
package com.drabera.silfalite.fragment;

import android.support.v4.view.ViewCompat;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ZoomOutCompatListener extends AnimatorListenerAdapter {
	final ImageZoomFragment owner;
	
	ZoomOutCompatListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		ViewCompat.postInvalidateOnAnimation(owner.imageView);
		
		if (owner.listener != null) {
			owner.listener.onExitAnimationEnd();
		}
	}
	
	
	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		ViewCompat.postInvalidateOnAnimation(owner.imageView);
		
		if (owner.listener != null) {
			owner.listener.onExitAnimationStart();
		}
	}
}
