/*
 * Opens the viewer for a YouTube thumbnail in the media grid by sending the media map's
 * "expandedUrl" as videoUrl to the adapter's listener as viewer 3, with no check for the key
 * first.
 */
package com.drabera.silfalite.adapter;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

class YoutubeClickListener implements View.OnClickListener {
    final TweetViewHolder2 holder;
    final Map entities;

    YoutubeClickListener(TweetViewHolder2 holder, Map entities) {
        this.holder = holder;
        this.entities = entities;
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", (String) entities.get("expandedUrl"));
        if (holder.adapter.listener != null)
            holder.adapter.listener.openViewer(3, bundle);
    }
}
