/*
 * Plain field holder for a selectable row's two layouts, title view and checkbox; it has no
 * behaviour of its own.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class SelectableItemHolder{
    LinearLayout bodyLayout, headerLayout;
    TextView titleView;
    AppCompatCheckBox checkBox;
}
