/*
 * Shows each mute row from a cursor as a keyword with an enabled checkbox. newView inflates the
 * row and stores a MutesViewHolder in its tag, and bindView then reads the cursor's keyword and
 * enabled columns into those cached views. bindView therefore only works on views that newView
 * created.
 */
package com.drabera.silfalite.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;

public class MutesCursorAdapter extends CursorAdapter {

    public MutesCursorAdapter(Context context, Cursor dataCursor, boolean autoRequery) {
        super(context, dataCursor, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are looked up by name on every bind, so the cursor must provide keyword and
        // enabled.
        String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
        int enabled = cursor.getInt(cursor.getColumnIndex("enabled"));

        MutesViewHolder holder = (MutesViewHolder) view.getTag();
        holder.keywordText.setText(keyword);
        // Only the value 1 checks the box, and 0 or any other number leaves it unchecked.
        holder.enabledCheckBox.setChecked(enabled == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_mute, parent, false);
        MutesViewHolder viewHolder = new MutesViewHolder(this);
        viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
        viewHolder.keywordText = (TextView) convertView.findViewById(R.id.title);
        viewHolder.enabledCheckBox = (AppCompatCheckBox) convertView.findViewById(R.id.enabled_checkbox);
        convertView.setTag(viewHolder);

        return convertView;
    }
}
