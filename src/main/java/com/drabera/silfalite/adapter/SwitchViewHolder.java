/*
 * Binds a switch settings row. On a tap of the row, it flips the boolean preference named by the
 * item's key, shows the new state on the toggle and refreshes the list, the same flow as the
 * checkbox row.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;
import com.drabera.silfalite.util.AppUtils;

class SwitchViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    final SettingsAdapter owner;

    RelativeLayout root;

    TextView titleView, subtitleView;

    SwitchCompat toggle;

    public SwitchViewHolder(SettingsAdapter adapter, View itemView) {
        super (itemView);

        this.owner = adapter;

        this.root = (RelativeLayout) itemView.findViewById(R.id.list_root_container);
        this.titleView = (TextView) itemView.findViewById(R.id.settings_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.settings_summary);
        this.toggle = (SwitchCompat) itemView.findViewById(R.id.settings_toggle);

        root.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Object item = owner.items.get(e());
        if (item instanceof SwitchItem) {
            SwitchItem switchItem = (SwitchItem) item;
            if (switchItem.key != null) {
                switch (v.getId()) {
                    case R.id.list_root_container:
                        // The stored value decides the new state and defaults to false, so the
                        // first tap on an unset key saves true.
                        boolean currentlyChecked = owner.preferences.getBoolean(switchItem.key, false);
                        toggle.setChecked(!currentlyChecked);
                        // The saved value is the negated stored value, not a value read back from
                        // the toggle.
                        owner.preferencesEditor.putBoolean(switchItem.key, !currentlyChecked).apply();
                        // When AppUtils.isHoneycomb() is false, the adapter removes the items that
                        // carry this key; otherwise every row is rebound.
                        if (!AppUtils.isHoneycomb()) {
                            owner.removeItemsWithKey(switchItem.key);
                        } else {
                            owner.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

}
