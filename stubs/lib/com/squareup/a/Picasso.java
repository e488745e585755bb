package com.squareup.a;

import android.content.Context;

/**
 * Stand-in for the un-obfuscated Picasso alias in the obfuscated package; hands every call on to
 * the real com.squareup.picasso.Picasso 2.5.2.
 */
public class Picasso extends al {

    Picasso(com.squareup.picasso.Picasso picasso) {
        super(picasso);
    }

    public static Picasso with(Context context) {
        return new Picasso(com.squareup.picasso.Picasso.with(context));
    }

    public RequestCreator load(String path) {
        return a(path);
    }
}
