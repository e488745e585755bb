/*
 * Opens the options dialog on long press only while the image view is not zoomed; returning false
 * leaves the long press unconsumed.
 */
package com.drabera.silfalite.fragment;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
	final ImageZoomFragment owner;
	
	ImageLongClickListener (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public boolean onLongClick(View v) {
		if (!owner.imageView.isZoomed()) {
			owner.showOptionsDialog();
		}
		return false;
	}
}
