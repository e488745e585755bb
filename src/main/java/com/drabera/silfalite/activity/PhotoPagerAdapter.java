/*
 * Supplies one ImageZoomFragment for each entry in the photo activity's photoList and caches every
 * fragment it creates in fragmentHolders. Each cached fragment is stored under a tag that ends in
 * its page position. A page request checks that cache first, so a position gets at most one
 * fragment during the adapter's life. The page count is read from photoList on every call.
 */
package com.drabera.silfalite.activity;

import android.support.v4.app.Fragment;

import com.drabera.silfalite.fragment.ImageZoomFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PhotoPagerAdapter extends android.support.v4.app.av {

    final TwitterPhotoActivity activity;

    private List<PhotoFragmentEntry> fragmentHolders = new ArrayList<>();

    public PhotoPagerAdapter(TwitterPhotoActivity activity, android.support.v4.app.ai fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    // -2 marks every page as changed so it gets recreated
    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public Fragment a(int position) {
        final Map photoMap = (Map) activity.photoList.get(position);
        Map imageMap = null;

        // preDrawInfos may be null or shorter than photoList, and pages past its end get a null
        // image map.
        if (activity.preDrawInfos != null && activity.preDrawInfos.size() > position) {
            imageMap = (Map) activity.preDrawInfos.get(position);
        }

        // find fragment in list
        Fragment fragment = findFragment(position);
        if (fragment == null) {
            // Only the page at the activity's starting position gets the animating flag, and only
            // while animating is true; for example, with position 2, page 2 animates and pages 0
            // and 1 do not.
            fragment = ImageZoomFragment.newInstance(activity.accountId,
                    (String) photoMap.get("expandedUrl"),
                    (String) photoMap.get("mediaUrl"),
                    position, imageMap, activity.position == position && activity.animating,
                    activity.isImageZoom);
            fragmentHolders.add(new PhotoFragmentEntry(activity, (ImageZoomFragment) fragment, "silfa:fragment:TwitterPhotoDetailFragment:" + position));
        }
        return fragment;
    }

    @Override
    public int b() {
        return activity.photoList.size();
    }

    public ImageZoomFragment findFragment(int position) {
        String fragmentTag = "silfa:fragment:TwitterPhotoDetailFragment:" + position;

        if (fragmentHolders != null && !fragmentHolders.isEmpty()) {
            for (PhotoFragmentEntry fragment : fragmentHolders) {
                if (fragment.getTag().equals(fragmentTag)) {
                    return fragment.getFragment();
                }
            }
        }
        return null;
    }
}
