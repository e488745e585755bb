package com.squareup.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the obfuscated Picasso Target: a = onBitmapFailed, b = onPrepareLoad.
 */
public interface Target {

    void onBitmapLoaded(Bitmap bitmap, ar from);

    void a(Drawable errorDrawable);

    void b(Drawable placeHolderDrawable);
}
