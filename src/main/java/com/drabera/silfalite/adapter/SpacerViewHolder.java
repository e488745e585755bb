/*
 * Holds the blank spacer row's view; the adapter's bindView sets that view's height from the value
 * given to setSpacerHeight on every bind.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabera.silfalite.R;

final class SpacerViewHolder extends RecyclerView.ViewHolder {
    final TimelineAdapter2 adapter;
    public View spacerView;

    public SpacerViewHolder(TimelineAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.spacerView = itemView.findViewById(R.id.view_spacer);
    }
}
