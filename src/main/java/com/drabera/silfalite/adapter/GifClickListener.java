/*
 * Opens the viewer for an animated GIF thumbnail in the media grid: a click sends the media map's
 * "variants" string, with sourceType "video", to the adapter's listener as viewer 2; without
 * "variants" or a listener nothing happens.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * Click listener/handler for displaying and playing GIF's in the video-view screen.
 */
class GifClickListener implements View.OnClickListener {
    final TweetViewHolder2 holder;
    final Map media;

    GifClickListener(TweetViewHolder2 holder, Map mediaOrLinks) {
        this.holder = holder;
        this.media = mediaOrLinks;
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
