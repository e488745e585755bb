/*
 * Handles a tap on the image: if zoom is on and orientation is unchanged it runs the exit
 * animation chosen by AppUtils.isHoneycomb(), otherwise it reports exit end at once.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

import com.drabera.silfalite.util.AppUtils;

class ImageClickListener implements View.OnClickListener {
	final ImageZoomFragment owner;
	
	ImageClickListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (!owner.orientationChanged && owner.imageZoom) {
			if (AppUtils.isHoneycomb()) {
				owner.animateOut();
			} else {
				owner.animateOutCompat();
			}
		} else {
			if (owner.listener != null) {
				owner.listener.onExitAnimationEnd();
			}
		}
	}
}
