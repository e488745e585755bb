/*
 * Handles a tap on an animated-GIF cell in the media grid: if the item's map holds "variants",
 * that string and a "sourceType" of "video" go in a Bundle sent to the adapter's listener through
 * onError with code 2.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

class GifClickListener2 implements View.OnClickListener {
    final MediaViewHolder holder;
    final Map mediaInfo;

    GifClickListener2(MediaViewHolder holder, Map mediaInfo) {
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
