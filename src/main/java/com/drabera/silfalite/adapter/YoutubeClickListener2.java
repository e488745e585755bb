/*
 * Handles a tap on a YouTube cell: the item's "expandedUrl" goes under "videoUrl" in a Bundle sent
 * to the adapter's listener through onError with code 3.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

class YoutubeClickListener2 implements View.OnClickListener {
    final MediaViewHolder holder;
    final Map mediaInfo;

    YoutubeClickListener2(MediaViewHolder holder, Map mediaInfo) {
        this.holder = holder;
        this.mediaInfo = mediaInfo;
    }

    public void onClick(View view) {
        Bundle extras = new Bundle();
        extras.putString("videoUrl", (String)mediaInfo.get("expandedUrl"));
        if (holder.timelineAdapter.listener != null)
            holder.timelineAdapter.listener.onError(3, extras);
    }
}
