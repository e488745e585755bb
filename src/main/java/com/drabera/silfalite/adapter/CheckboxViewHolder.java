/*
 * Binds a checkbox settings row. On a tap of the row, it flips the boolean preference named by the
 * item's key, shows the new state on the checkbox and refreshes the settings list.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;

class CheckboxViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    final SettingsAdapter owner;

    RelativeLayout root;

    TextView titleView, subtitleView;

    AppCompatCheckBox checkBox;

    public CheckboxViewHolder(SettingsAdapter adapter, View itemView) {
        super (itemView);

        this.owner = adapter;

        this.root = (RelativeLayout) itemView.findViewById(R.id.list_root_container);
        this.titleView = (TextView) itemView.findViewById(R.id.settings_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.settings_summary);
        this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.settings_checkbox);

        root.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Object item = owner.items.get(e());
        if (item instanceof CheckboxItem) {
            CheckboxItem checkboxItem = (CheckboxItem) item;
            if (checkboxItem.key != null) {
                switch (v.getId()) {
                    case R.id.list_root_container:
                        // The new state comes from the stored preference, not from the widget, so
                        // a box shown out of step still toggles the saved value; an unset key
                        // counts as false, so the first tap stores true.
                        boolean currentlyChecked = owner.preferences.getBoolean(checkboxItem.key, false);
                        checkBox.setChecked(!currentlyChecked);
                        // The value saved is read back from the checkbox just set, and apply()
                        // writes it in the background.
                        owner.preferencesEditor.putBoolean(checkboxItem.key, checkBox.isChecked()).apply();
                        // When AppUtils.isHoneycomb() is false, the adapter's removeItemsWithKey
                        // is called with this key; otherwise every row is rebound through
                        // notifyDataSetChanged.
                        if (!AppUtils.isHoneycomb()) {
                            owner.removeItemsWithKey(checkboxItem.key);
                        } else {
                            owner.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

}
