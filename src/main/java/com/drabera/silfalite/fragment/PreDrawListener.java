/*
 * One-shot pre-draw hook for the plain display path: it fills offsetX, offsetY and contentRect
 * from the laid-out view so a later exit has geometry, then shows the view and unregisters itself.
 * Returning false cancels this frame's draw, so drawing starts on the next pass.
 */
package com.drabera.silfalite.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final ImageZoomFragment owner;
	final int[] targetRect;
	
	PreDrawListener (ImageZoomFragment fragment, int[] rect) {
		owner = fragment;
		targetRect = rect;
	}
	
	// Computes the zoom geometry once the image view is laid out, then shows it.
	@Override
	public boolean onPreDraw() {
		int[] newLocation = new int[2];
		owner.imageView.getLocationInWindow(newLocation);
		
		owner.offsetX = owner.preDrawLeft;
		owner.offsetY = owner.preDrawTop - newLocation[1];
		
		owner.contentRect = new int[]{targetRect[0], targetRect[1], (owner.screenSize[0] - targetRect[0]) / 2, (owner.screenSize[1] - targetRect[1] - owner.statusBarHeight) / 2};
		
		owner.imageView.setVisibility(View.VISIBLE);
		owner.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
		
		return false;
	}
}
