/*
 * Holds the loading row of a timeline: it keeps a reference to its TimelineAdapter2 and looks up
 * the progress bar view once, when the holder is created.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.drabera.silfalite.R;

final class LoadingViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;
    final TimelineAdapter2 adapter;

    public LoadingViewHolder(TimelineAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
    }

}
