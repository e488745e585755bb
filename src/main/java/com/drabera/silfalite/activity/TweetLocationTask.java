/*
 * Turns a device Location into a place name for the tweet, off the main thread. In the background
 * it stores the coordinates on the activity and asks Geocoder for one address, which is kept only
 * if it has a second address line. onPostExecute then shows that line on the location button and
 * always hides the progress layout.
 */
package com.drabera.silfalite.activity;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.List;

class TweetLocationTask extends AsyncTask<Location, Integer, Address> {

    final TwitterTweetActivity activity;

    TweetLocationTask(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    protected Address geocodeLocation(Location... locations) {
        Address address = null;

        if (isCancelled()) {
            return address;
        } else {
            // Only the first location passed to execute is used.
            if (locations != null) {
                Location location = locations[0];

                try {
                    // The coordinates are written before geocoding, so they stay set even when no
                    // address is found or the lookup throws.
                    activity.latitude = location.getLatitude();
                    activity.longitude = location.getLongitude();

                    Geocoder geocoder = new Geocoder(activity);
                    List<Address> locationAddress = geocoder.getFromLocation(activity.latitude, activity.longitude, 1);

                    // no address known for this position
                    if (locationAddress == null || locationAddress.isEmpty())
                        return address;

                    Address getAddress = locationAddress.get(0);
                    int maxLine = getAddress.getMaxAddressLineIndex();
                    if (maxLine > 0)
                        return locationAddress.get(0);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return address;
        }
    }

    protected void showAddressLine(Address address) {
        if (address != null) {
            activity.locationName = address.getAddressLine(1);
            if (activity.locationName != null) {
                activity.locationButton.setText(activity.locationName);
                activity.locationButton.setVisibility(View.VISIBLE);
            }
        }
        activity.progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected Address doInBackground(Location... locations) {
        return geocodeLocation(locations);
    }

    @Override
    protected void onPostExecute(Address address) {
        showAddressLine(address);
    }
}
