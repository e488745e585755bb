/*
 * ImageView that loads an image from a path through Picasso and shows a person icon while loading.
 * Profile images go through ImageTransformation. Other images are decoded as RGB_565, which uses
 * two bytes per pixel and has no alpha. A pending request is cancelled when the view leaves the
 * window.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.object.ImageTransformation;
import com.squareup.picasso.Picasso;

public class SquaredImageView extends ImageView {


    private Picasso picasso;

    public SquaredImageView(Context context) {
        super(context);
        initPicasso(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicasso(context);
    }



    private void initPicasso(Context context) {
        // Picasso.with returns the shared Picasso instance.
        picasso = Picasso.with(context);

    }

    public void loadImage(String path) {
        loadImage(path, false);
    }

    public void loadImage(String path, boolean isProfile) {
        if (isProfile) {

            picasso.load(path)
                    .transform(new ImageTransformation())
                    .placeholder(R.drawable.ic_person_white_18dp)
                    .into(this);
        } else {
            picasso.load(path)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.ic_person_white_18dp)
                    .into(this);
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops a finished load from writing into a detached view.
        if (picasso != null) {
            picasso.cancelRequest(this);
        }
    }


}
