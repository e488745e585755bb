package com.drabera.silfalite.activity;

import com.drabera.silfalite.fragment.ImageZoomFragment;

/**
 * Pairs a page fragment with the tag used to find it again.
 */
class PhotoFragmentEntry {

    final TwitterPhotoActivity activity;

    private ImageZoomFragment fragment;
    private String tag;

    public PhotoFragmentEntry(TwitterPhotoActivity activity, ImageZoomFragment fragment, String tag) {
        this.activity = activity;
        this.fragment = fragment;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public ImageZoomFragment getFragment() {
        return fragment;
    }
}
