/*
 * Starts TwitterVideoActivity in a new task for the variant picked in the list built by
 * VideoVariantsDialogRunnable. It passes the variant's URL and a repeat flag in a params bundle
 * and uses no transition animation.
 */
package com.drabera.silfalite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class VideoVariantSelectListener implements DialogInterface.OnClickListener {

    final VideoVariantsDialogRunnable parent;
    final CharSequence[] urls;

    VideoVariantSelectListener(VideoVariantsDialogRunnable varianRun, CharSequence[] charSequence) {
        parent = varianRun;
        urls = charSequence;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        // urls follows the order of the dialog items, so which selects the matching link.
        bundle.putString("videoUrl", urls[which].toString());
        // repeat is true only when sourceType is exactly video, and a missing sourceType gives
        // false.
        bundle.putBoolean("repeat", "video".equals(parent.bundle.getString("sourceType")));

        Intent intent = new Intent(parent.activity, TwitterVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", bundle);

        parent.activity.startActivity(intent);
        parent.activity.overridePendingTransition(0, 0);
    }
}
