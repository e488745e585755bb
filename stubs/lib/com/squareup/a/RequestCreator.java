package com.squareup.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the obfuscated Picasso RequestCreator (its name never appears in the app); hands
 * every call on to the real com.squareup.picasso.RequestCreator 2.5.2.
 */
public class RequestCreator {

    /**
     * Picasso holds targets only weakly, so the adapter of each app target is held here until its
     * load ends.
     */
    private static final Map<Target, com.squareup.picasso.Target> TARGETS = new HashMap<>();

    final com.squareup.picasso.RequestCreator creator;

    RequestCreator(com.squareup.picasso.RequestCreator creator) {
        this.creator = creator;
    }

    /** tag. */
    public RequestCreator a(Object tag) {
        creator.tag(tag);
        return this;
    }

    /** get. */
    public Bitmap b() throws IOException {
        return creator.get();
    }

    public Bitmap get() throws IOException {
        return creator.get();
    }

    /** into. */
    public void a(ImageView target) {
        creator.into(target);
    }

    public RequestCreator config(Bitmap.Config config) {
        creator.config(config);
        return this;
    }

    public void into(final Target target) {
        com.squareup.picasso.Target adapter = TARGETS.get(target);
        if (adapter == null) {
            adapter = new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                    TARGETS.remove(target);
                    target.onBitmapLoaded(bitmap, ar.valueOf(from.name()));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    TARGETS.remove(target);
                    target.a(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    target.b(placeHolderDrawable);
                }
            };
            TARGETS.put(target, adapter);
        }
        creator.into(adapter);
    }
}
