/*
 * Opens the viewer for a video thumbnail in the media grid: when the media map has "variants" it
 * is sent with sourceType "video" to the adapter's listener as viewer 2, as for animated GIFs;
 * otherwise the click is ignored.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

class VideoClickListener implements View.OnClickListener {
    final TweetViewHolder2 holder;
    final Map media;

    VideoClickListener(TweetViewHolder2 holder, Map media) {
        this.holder = holder;
        this.media = media;
    }

    public void onClick(View v) {
        if (media.containsKey("variants")) {
            Bundle bundle = new Bundle();
            bundle.putString("variants", (String) media.get("variants"));
            bundle.putString("sourceType", "video");
            if (holder.adapter.listener != null)
                holder.adapter.listener.openViewer(2, bundle);
        }
    }
}
