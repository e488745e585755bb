/*
 * Fetches the image synchronously through Picasso on a background thread, then decides on the main
 * thread how to show it. A non-null bitmap cancels the pending 200 ms fallback and zooms in when
 * firstLayout and imageZoom are both still true, or otherwise shows it plainly, and then clears
 * firstLayout. A null bitmap, which an IOException also produces, falls back to an asynchronous
 * Picasso load into the fragment's loadTarget.
 */
package com.drabera.silfalite.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.drabera.silfalite.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;

class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
	final ImageZoomFragment owner;
	
	LoadImageTask (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		
		try {
			bitmap = Picasso.with(owner.l()).load(owner.mediaUrl).get();
		} catch (IOException ignored) {
		}
		return bitmap;
	}
	
	
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		onBitmapLoaded(bitmap);
	}
	
	
	protected void onBitmapLoaded(Bitmap bitmap) {
		if (bitmap != null) {
			owner.handler.removeCallbacks(owner.progressRunnable);
			owner.progressBar.setVisibility(View.GONE);
			
			// imageZoom is already false here if HideProgressRunnable fired before the fetch
			// finished.
			if (owner.firstLayout && owner.imageZoom) {
				if (AppUtils.isHoneycomb()) {
					owner.animateIn(bitmap);
				} else {
					owner.animateInCompat(bitmap);
				}
				owner.imageLoaded = true;
				
			} else {
				if (owner.listener != null) {
					owner.listener.onEnterWithoutAnimation();
				}
				owner.showImage(bitmap);
			}
			
			owner.firstLayout = false;
		} else {
			if (owner.listener != null) {
				owner.listener.onEnterWithoutAnimation();
			}
			
			Picasso.with(owner.l()).load(owner.mediaUrl).config(Bitmap.Config.RGB_565).into(owner.loadTarget);
		}
	}
}
