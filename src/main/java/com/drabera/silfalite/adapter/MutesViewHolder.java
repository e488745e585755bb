/*
 * Caches one mute row's root layout, keyword text and checkbox, plus the adapter that created it.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MutesViewHolder {
    final MutesCursorAdapter owner;

    LinearLayout rootLayout;
    TextView keywordText;
    AppCompatCheckBox enabledCheckBox;

    MutesViewHolder(MutesCursorAdapter owner) {
        this.owner = owner;
    }
}
