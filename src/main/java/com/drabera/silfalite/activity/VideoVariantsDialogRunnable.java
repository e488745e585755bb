/*
 * Builds the list of video variants for a status and shows it as a dialog on HomeActivity. The
 * serialized variants string in the bundle becomes a list of maps. Each map gives a title from
 * videoType, plus a size when present, and a link from videoUrl. The titles and links are kept in
 * two parallel lists that VideoVariantSelectListener reads by the picked position.
 */
package com.drabera.silfalite.activity;

import android.os.Bundle;
import android.text.format.Formatter;

import com.drabera.silfalite.object.SerializationHelper;

import java.util.ArrayList;
import java.util.HashMap;

class VideoVariantsDialogRunnable implements Runnable {

    final HomeActivity activity;
    final Bundle bundle;

    VideoVariantsDialogRunnable(HomeActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        String videoString = bundle.getString("variants");
        ArrayList videoList = (ArrayList) SerializationHelper.deserialize(videoString);
        ArrayList titles;
        ArrayList links;
        android.support.v7.a.t builder;

        builder = new android.support.v7.a.t(activity);
        titles = new ArrayList();
        links = new ArrayList();

        for (int i = 0; i < videoList.size(); i++) {
            HashMap video = (HashMap) videoList.get(i);

            if (video.containsKey("videoSize")) {
                String videoSize = (String) video.get("videoSize");
                // videoSize holds a byte count as text, which is turned into a short size label in
                // parentheses after the type; a key present with a null value adds nothing.
                if (videoSize != null)
                    videoSize = " (" + Formatter.formatShortFileSize(activity, Long.valueOf(videoSize).longValue()) + ")";
                else
                    videoSize = "";

                String variantType = (String) video.get("videoType");
                titles.add(variantType + videoSize);
            } else {
                titles.add(video.get("videoType"));
            }

            links.add(video.get("videoUrl"));
        }

        CharSequence[] items1 = new CharSequence[titles.size()];
        CharSequence[] links1 = new CharSequence[links.size()];

        titles.toArray(items1);
        links.toArray(links1);

        builder.a(items1, new VideoVariantSelectListener(this, links1));
        builder.b().show();
    }
}
