/*
 * Holds the title, subtitle, image, container and divider views of a profile row in the search
 * adapter, plus the owning adapter.
 */
package com.drabera.silfalite.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.widget.SquaredImageView;

final class ProfileViewHolder {

    final SearchAdapter owner;

    TextView title, subtitle;

    SquaredImageView image;

    RelativeLayout container;

    View divider;

    ProfileViewHolder(SearchAdapter adapter) {
        this.owner = adapter;
    }

}
