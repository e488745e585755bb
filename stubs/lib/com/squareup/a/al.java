package com.squareup.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated Picasso class (al); hands every call on to the real
 * com.squareup.picasso.Picasso 2.5.2.
 */
public class al {

    final com.squareup.picasso.Picasso picasso;

    al(com.squareup.picasso.Picasso picasso) {
        this.picasso = picasso;
    }

    /** with. */
    public static al a(Context context) {
        return new al(com.squareup.picasso.Picasso.with(context));
    }

    /** load. */
    public RequestCreator a(String path) {
        return new RequestCreator(picasso.load(path));
    }

    /** cancelTag. */
    public void a(Object tag) {
        picasso.cancelTag(tag);
    }
}
