package com.drabera.silfalite.fragment;

// Falls back to showing the image without the zoom animation when loading takes too long.
class HideProgressRunnable implements Runnable {
	final ImageZoomFragment owner;
	
	HideProgressRunnable (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.onEnterWithoutAnimation();
		}
		
		owner.imageZoom = false;
	}
}
