/*
 * Holds one action row's icon and label views, reused through the row's tag.
 */
package com.drabera.silfalite.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ActionDialogViewHolder {
    ImageView icon;
    TextView label;
}
