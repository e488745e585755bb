/*
 * Receives the Picasso result for the direct load paths: on success it hides the progress bar,
 * passes the bitmap to showImage and marks the image loaded; on failure it hides the progress bar
 * and shows a short unable-to-load toast.
 */
package com.drabera.silfalite.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageLoadTarget implements Target {
	final ImageZoomFragment owner;
	
	ImageLoadTarget (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
		owner.progressBar.setVisibility(View.GONE);
		owner.showImage(bitmap);
		owner.imageLoaded = true;
	}
	
	
	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
	}
	
	
	@Override
	public void onBitmapFailed(Drawable drawable) {
		owner.progressBar.setVisibility(View.GONE);
		Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.unable_load_image), Toast.LENGTH_SHORT).show();
	}
}
