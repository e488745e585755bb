/*
 * Handles a tap on a video cell, sending the same Bundle as GifClickListener2: if the item's map
 * holds "variants", that string plus a "sourceType" of "video" goes to the adapter's listener
 * through onError with code 2.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

class VideoClickListener2 implements View.OnClickListener {
    final MediaViewHolder holder;
    final Map mediaInfo;

    VideoClickListener2(MediaViewHolder holder, Map mediaInfo) {
        this.holder = holder;
        this.mediaInfo = mediaInfo;
    }

    public void onClick(View view) {
        if (mediaInfo.containsKey("variants")) {
            Bundle extras = new Bundle();
            extras.putString("variants", (String)mediaInfo.get("variants"));
            extras.putString("sourceType", "video");
            if (holder.timelineAdapter.listener != null)
                holder.timelineAdapter.listener.onError(2, extras);
        }
    }
}
