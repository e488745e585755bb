/*
 * Caches a user row's layout, avatar, verified badge and two text views so SearchResultsAdapter
 * can rebind a reused view without finding them again.
 */
package com.drabera.silfalite.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.widget.SquaredImageView;

final class UserViewHolder {
    final SearchResultsAdapter adapter;
    
    RelativeLayout layout;
    SquaredImageView avatar;
    View verifiedBadge;
    TextView nameText;
    TextView screenNameText;
    
    UserViewHolder(SearchResultsAdapter adapter) {
        this.adapter = adapter;
    }
}
