/*
 * Binds a spinner settings row. Whenever a selection is made, it stores the selected index, not
 * the entry text, as an int preference under the item's key.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;

class SpinnerViewHolder extends RecyclerView.ViewHolder
        implements AdapterView.OnItemSelectedListener {

    final SettingsAdapter owner;

    RelativeLayout root;

    TextView titleView, subtitleView;

    AppCompatSpinner spinner;

    public SpinnerViewHolder(SettingsAdapter adapter, View itemView) {
        super (itemView);

        this.owner = adapter;

        this.root = (RelativeLayout) itemView.findViewById(R.id.list_root_container);
        this.titleView = (TextView) itemView.findViewById(R.id.settings_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.settings_summary);
        this.spinner = (AppCompatSpinner) itemView.findViewById(R.id.settings_spinner);

        spinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item is found by e() in the adapter's items when the selection fires; items that are
        // not a SpinnerItem, or that have a null key, store nothing.
        Object item = this.owner.items.get(e());
        if (item instanceof SpinnerItem) {
            SpinnerItem spinnerItem = (SpinnerItem) item;
            if (spinnerItem.key != null) {
                // The index is saved as it is, so picking the third entry stores 2, and reading it
                // back depends on the entries keeping the same order.
                owner.preferencesEditor.putInt(spinnerItem.key, position).apply();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

}
