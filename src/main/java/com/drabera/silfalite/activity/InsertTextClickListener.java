/*
 * Applies the choices from a multi-choice dialog about a picked place. Each checked entry's text
 * is inserted into the editor followed by a space. When all place details exist, an optional entry
 * attaches the place to the tweet itself. The boolean array is the one filled as the user ticks
 * entries.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

class InsertTextClickListener implements DialogInterface.OnClickListener {
    final TwitterTweetActivity activity;
    final Bundle args;
    final boolean[] checked;

    InsertTextClickListener(TwitterTweetActivity activity, Bundle args, boolean[] checked) {
        this.activity = activity;
        this.args = args;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The meaning of each checked index depends on whether "location" exists. With it, 0 is
        // the name, 1 latLng, 2 link and 3 attach. Without it, 0 is latLng and 1 is link.
        if (args.containsKey("location")) {
            if (checked[0] && args.containsKey("location")) {
                // Inserts run in list order. For example, checks {true, false, true, false} insert
                // the name and then the link.
                activity.tweetEditor.insertText(args.getString("location") + " ");
            }
            if (checked[1] && args.containsKey("latLng")) {
                activity.tweetEditor.insertText(args.getString("latLng") + " ");
            }
            if (checked[2] && args.containsKey("link")) {
                activity.tweetEditor.insertText(args.getString("link") + " ");
            }
            // Attaching needs the name, latitude and longitude all present. It stores them on the
            // activity and shows locationButton with the name.
            if (checked[3] && args.containsKey("location") && args.containsKey("latitude") && args.containsKey("longitude")) {
                activity.locationName = args.getString("location");
                activity.latitude = args.getDouble("latitude");
                activity.longitude = args.getDouble("longitude");
                activity.locationButton.setText(args.getString("location"));
                activity.locationButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a name, the array is read from index 0 again, so it must match the shorter
            // list shown in that case.
            if (checked[0] && args.containsKey("latLng")) {
                activity.tweetEditor.insertText(args.getString("latLng") + " ");
            }
            if (checked[1] && args.containsKey("link")) {
                activity.tweetEditor.insertText(args.getString("link") + " ");
            }
        }

        // After the inserts the cursor moves to the end and the editor is focused again.
        activity.tweetEditor.setSelection(activity.tweetEditor.getText().length());
        activity.focusView(activity.tweetEditor, 0);
    }
}
