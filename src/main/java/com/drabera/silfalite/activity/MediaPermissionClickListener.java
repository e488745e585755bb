/*
 * Handles the media source dialog. Both choices request only the write external storage
 * permission, with code 2 for choice 0 and code 1 for choice 1, so the result can tell them apart.
 * Every choice then clears the editor's focus and hides the keyboard.
 */
package com.drabera.silfalite.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;

class MediaPermissionClickListener implements DialogInterface.OnClickListener {
    final TwitterTweetActivity activity;

    MediaPermissionClickListener(TwitterTweetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        switch (which) {
            case 0:
                // A false hasCamera shows an error toast. A true one with no camera feature on the
                // device does nothing, with no request and no toast.
                if (AppUtils.hasCamera()) {
                    if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        ActivityCompat.requestPermissions(activity, permissions, 2);
                    }
                } else {
                    Toast.makeText(activity, activity.getString(R.string.autocustomfilter_operator_nocamera_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                ActivityCompat.requestPermissions(activity, permissions, 1);
                break;
        }

        // This runs for every index, including ones outside 0 and 1.
        activity.tweetEditor.clearFocus();
        AppUtils.hideKeyboard(activity);
    }
}
