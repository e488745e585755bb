/*
 * Writes the bitmap shown in imageView as a PNG named IMG_ plus the current time in milliseconds,
 * in the folder AppUtils.getPicturesFile gives for the app name, then asks the media scanner to
 * index it and shows a saved toast. Nothing happens when external storage is not mounted; a null
 * bitmap or an IOException shows the save-failed toast.
 */
package com.drabera.silfalite.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

// Save Image.
class SaveImageRunnable implements Runnable {
	final ImageZoomFragment owner;
	
	SaveImageRunnable (ImageZoomFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void run() {
		try {
			String imageName = "IMG_" + Calendar.getInstance().getTimeInMillis();
			String appName = owner.getString(R.string.app_name);
			
			String state = Environment.getExternalStorageState();
			
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// The drawable must be a BitmapDrawable, as setImageBitmap in the fragment
				// provides.
				Bitmap bitmap = ((BitmapDrawable) owner.imageView.getDrawable()).getBitmap();
				if (bitmap == null) {
					Toast.makeText(owner.l(), owner.getString(R.string.file_save_failed), Toast.LENGTH_SHORT).show();
				} else {
					File picture_dir = AppUtils.getPicturesFile(appName);
					File newFile = new File(picture_dir, imageName + ".png");
					FileOutputStream outputStream = new FileOutputStream(newFile);
					// The finally block closes the stream even when compress or flush throws.
					try {
						// PNG is lossless, so the quality value 100 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
						outputStream.flush();
					} finally {
						outputStream.close();
					}
					
					MediaScannerConnection.scanFile(owner.l(), new String[]{newFile.toString()}, null, new ScanCompletedListener(SaveImageRunnable.this));
					
					Toast.makeText(owner.l(), owner.getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (IOException e) {
			Toast.makeText(owner.l(), owner.getString(R.string.file_save_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
