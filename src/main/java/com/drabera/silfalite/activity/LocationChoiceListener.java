/*
 * Handles the two location choices for a tweet. Choice 0 asks for fine and coarse location
 * permission. Choice 1 shows a map search fragment that is looked up under a fixed tag.
 */
package com.drabera.silfalite.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.drabera.silfalite.fragment.MapSearchFragment;

class LocationChoiceListener implements DialogInterface.OnClickListener {

    final TwitterTweetActivity activity;

    LocationChoiceListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                // Request code 3 identifies this request when the permission result returns to the
                // activity.
                ActivityCompat.requestPermissions(activity, permissions, 3);
                break;
            case 1:
                //select avail location from a map search view
                activity.mapOpen = true;
                // A null result for the tag creates a MapSearchFragment for accountId under that
                // tag. Otherwise, the instance already found under the tag is used instead of a
                // new one.
                if (activity.fragmentManager.a("silfa:fragment:TwitterMapSelectorFragment") == null) {
                    activity.fragmentManager.a().a(MapSearchFragment.newInstance(activity.accountId, null), "silfa:fragment:TwitterMapSelectorFragment").b();
                } else {
                    activity.fragmentManager.a().c(activity.fragmentManager.a("silfa:fragment:TwitterMapSelectorFragment")).b();
                }
                break;
        }
    }
}
