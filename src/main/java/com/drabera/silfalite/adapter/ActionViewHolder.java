/*
 * Holds the title and summary views of an action row in the settings list. On a tap of the row, it
 * looks up the item at e() in the settings adapter's items and passes that item's key and extras
 * to the adapter's listener.
 */
package com.drabera.silfalite.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.silfalite.R;

class ActionViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    final SettingsAdapter owner;

    RelativeLayout root;

    TextView titleView, subtitleView;

    ActionViewHolder(SettingsAdapter adapter, View itemView) {
        super (itemView);

        this.owner = adapter;

        this.root = (RelativeLayout) itemView.findViewById(R.id.list_root_container);
        this.titleView = (TextView) itemView.findViewById(R.id.settings_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.settings_summary);

        root.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Object item = owner.items.get(e());
        // Items that are not an ActionItem, items with a null key and a missing listener all make
        // the tap a no-op.
        if (item instanceof ActionItem) {
            ActionItem actionItem = (ActionItem) item;
            if (actionItem.key != null) {
                switch (v.getId()) {
                    case R.id.list_root_container:
                        if (owner.listener != null) {
                            owner.listener.a(actionItem.key, actionItem.extras);
                        }
                        break;
                }
            }
        }
    }

}
